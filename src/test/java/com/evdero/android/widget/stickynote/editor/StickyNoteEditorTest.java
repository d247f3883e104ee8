/*
 * Tests the editor activities that a widget tap opens. They cover loading and saving the note
 * under the widget's id in SharedPreferences and sending the provider an update broadcast only
 * when the text changed. They also cover showing over the lock screen only when the host category
 * is 2, the keyguard category, as opposed to 1, the home screen. A countdown of quick double taps
 * opens the history screen. Each test starts from a fresh widget and an empty history, with
 * background tasks held until finish().
 */
package com.evdero.android.widget.stickynote.editor;

import static com.evdero.stickynotecommon.BackgroundWork.finish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.evdero.android.widget.stickynote.R;
import com.evdero.android.widget.stickynote.StickyNoteWidgetProvider;
import com.evdero.stickynotecommon.BackgroundWork;
import com.evdero.stickynotecommon.history.StickyNoteHistoryActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickyNoteEditorTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("StickyNoteEditorActivity", 0);

    private int widgetId;

    @Before
    public void setUp() throws Exception {
        BackgroundWork.clearHistory();
        widgetId = shadowOf(AppWidgetManager.getInstance(context))
            .createWidget(StickyNoteWidgetProvider.class, R.layout.sticky_note_widget);
    }

    /** The intent the widget's tap sends. */
    private Intent widgetTap(Class<? extends Activity> editor, int category) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, category);
        // The extra keys equal the values of AppWidgetManager.EXTRA_APPWIDGET_ID and
        // EXTRA_APPWIDGET_OPTIONS, so the intent looks like the one the provider builds.
        return new Intent(context, editor).putExtra("appWidgetId", widgetId).putExtra("appWidgetOptions", options);
    }

    private List<Intent> updatesSent() {
        List<Intent> updates = shadowOf(context).getBroadcastIntents();
        // Keeps only update broadcasts sent to the provider whose first id is this widget, so
        // other broadcasts do not change the counts.
        updates.removeIf(intent -> !(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
            && StickyNoteWidgetProvider.class.getName().equals(intent.getComponent().getClassName())
            && intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0] == widgetId));
        return updates;
    }

    private static boolean showsOverLockScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0;
    }

    @Test
    public void editedNoteIsSavedOnPauseAndRedrawsTheWidget() throws Exception {
        prefs.edit().putString(String.valueOf(widgetId), "Before").commit();
        ActivityController<StickyNoteEditorActivity> editor =
            Robolectric.buildActivity(StickyNoteEditorActivity.class, widgetTap(StickyNoteEditorActivity.class, 1)).setup();
        EditText text = editor.get().findViewById(R.id.edit_text);
        assertEquals("Before", text.getText().toString());
        // Pausing with the text unchanged must send no update. finish() runs any held task first,
        // so a late broadcast would still be counted.
        editor.pause();
        finish();
        assertEquals(0, updatesSent().size());

        editor.resume();
        text.setText("After");
        editor.pause();
        finish();
        assertEquals("After", prefs.getString(String.valueOf(widgetId), null));
        // The saved text also lands in the history, once finish() has run the held insert.
        assertEquals(List.of("After"), BackgroundWork.history());
        assertEquals(1, updatesSent().size());
    }

    @Test
    public void editorShowsOverTheLockScreenOnlyForAKeyguardWidget() {
        // Category 2 sets FLAG_SHOW_WHEN_LOCKED, while category 1 leaves it clear.
        assertTrue(showsOverLockScreen(Robolectric.buildActivity(StickyNoteEditorActivity.class,
            widgetTap(StickyNoteEditorActivity.class, 2)).setup().get()));
        assertFalse(showsOverLockScreen(Robolectric.buildActivity(StickyNoteEditorActivity.class,
            widgetTap(StickyNoteEditorActivity.class, 1)).setup().get()));
    }

    private static void doubleTap(EditText text) {
        long time = SystemClock.uptimeMillis();
        // Two down/up pairs at one point, 100 ms apart, each up 50 ms after its down, form one
        // double tap.
        for (long at : new long[] {time, time + 100}) {
            text.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Idling 400 ms lets the gesture timeouts pass, so the next call starts a new gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void fiveQuickDoubleTapsOpenTheHistory() {
        StickyNoteEditorActivity editor = Robolectric.buildActivity(StickyNoteEditorActivity.class,
            widgetTap(StickyNoteEditorActivity.class, 1)).setup().get();
        EditText text = editor.findViewById(R.id.edit_text);
        doubleTap(text);
        assertNull(ShadowToast.getTextOfLatestToast());
        doubleTap(text);
        // The second double tap shows "3". Each later tap counts down, and the fifth opens the
        // history.
        assertEquals("3", ShadowToast.getTextOfLatestToast());
        // A pause of over a second starts the count again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        doubleTap(text);
        // After the reset, the first double tap shows no toast, so the count stays at the earlier
        // "3".
        assertEquals(1, ShadowToast.shownToastCount());
        for (String left : new String[] {"3", "2", "1"}) {
            doubleTap(text);
            assertEquals(left, ShadowToast.getTextOfLatestToast());
        }
        // Within this run the double taps go: 567 first, the loop's three show 3, 2 and 1, and
        // this fifth opens the history and finishes the editor.
        doubleTap(text);
        assertEquals(StickyNoteHistoryActivity.class.getName(),
            shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void plainEditorShowsSavesAndHonoursTheKeyguard() {
        // A second activity with the same simple name, in the parent package. Its content view's
        // first child is the EditText.
        Class<com.evdero.android.widget.stickynote.StickyNoteEditorActivity> plain =
            com.evdero.android.widget.stickynote.StickyNoteEditorActivity.class;
        ActivityController<?> editor = Robolectric.buildActivity(plain, widgetTap(plain, 2)).setup();
        EditText text = (EditText) ((ViewGroup) editor.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.note_default_message), text.getText().toString());
        assertTrue(showsOverLockScreen(editor.get()));

        text.setText("Plain note");
        // No finish() is called, so this editor's prefs write and update broadcast must already
        // have happened during pause.
        editor.pause();
        assertEquals("Plain note", prefs.getString(String.valueOf(widgetId), null));
        assertEquals(1, updatesSent().size());
    }
}
