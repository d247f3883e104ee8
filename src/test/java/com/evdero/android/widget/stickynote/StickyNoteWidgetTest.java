/*
 * Robolectric tests of the widget provider and its list service. Before each test the shared
 * history is cleared, the app's background tasks are held, and a new widget is created. That
 * widget's id, as a string, is the key of its note in the SharedPreferences file the editor
 * writes. Broadcasts go straight to the provider carrying that id, and the main looper is idled so
 * the provider finishes before the checks run. finish() runs the held tasks when a test reads the
 * history.
 */
package com.evdero.android.widget.stickynote;

import static com.evdero.stickynotecommon.BackgroundWork.finish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.evdero.android.widget.stickynote.editor.StickyNoteEditorActivity;
import com.evdero.stickynotecommon.BackgroundWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class StickyNoteWidgetTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The file name has to match the one the app uses, or the notes written here would never reach
     * the factory or the provider.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("StickyNoteEditorActivity", 0);
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        // clearHistory also calls hold, so any task the app starts waits until finish().
        BackgroundWork.clearHistory();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgetId = widgets.createWidget(StickyNoteWidgetProvider.class, R.layout.sticky_note_widget);
    }

    private void broadcast(String action, Bundle extras) {
        // putExtras runs after the id is put, so a bundle that carried its own appWidgetId would
        // override the widget's.
        context.sendBroadcast(new Intent(action).setClass(context, StickyNoteWidgetProvider.class)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).putExtras(extras));
        // Idling runs the queued receiver call, so the provider's work is done when broadcast
        // returns.
        shadowOf(context.getMainLooper()).idle();
    }

    @Test
    public void newWidgetShowsTheNoteColourAndOpensTheEditor() {
        View container = widgets.getViewFor(widgetId).findViewById(R.id.note_container);
        // A new widget is expected to show the widget_background colour as a plain ColorDrawable.
        assertEquals(context.getColor(R.color.widget_background), ((ColorDrawable) container.getBackground()).getColor());
        container.performClick();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(StickyNoteEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(widgetId, started.getIntExtra("appWidgetId", -1));
        // The editor receives both the widget id and the widget's options bundle.
        assertTrue(started.hasExtra("appWidgetOptions"));
    }

    @Test
    public void listRowShowsTheWidgetsNoteAndNoRowWhenEmpty() {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(StickyNoteWidgetService.class)
            .onGetViewFactory(new Intent(context, StickyNoteWidgetService.class).putExtra("appWidgetId", widgetId));
        factory.onCreate();
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        // With nothing stored, the row is expected to show the default note text rather than no
        // row.
        assertEquals(context.getString(R.string.default_note_text), rowText(factory));

        prefs.edit().putString(String.valueOf(widgetId), "Buy milk").commit();
        factory.onDataSetChanged();
        assertEquals("Buy milk", rowText(factory));

        prefs.edit().putString(String.valueOf(widgetId), "").commit();
        factory.onDataSetChanged();
        // An empty saved note gives a count of 0, which leaves the list with no row.
        assertEquals(0, factory.getCount());
    }

    private String rowText(RemoteViewsService.RemoteViewsFactory factory) {
        // apply inflates the RemoteViews into a real view, and the cast assumes the row's root is
        // the TextView.
        return ((TextView) factory.getViewAt(0).apply(context, null)).getText().toString();
    }

    @Test
    public void removedWidgetsNoteMovesToTheHistory() throws Exception {
        prefs.edit().putString(String.valueOf(widgetId), "Old note").commit();
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, new Bundle());
        // The note key is removed during the broadcast itself, but the history row only appears
        // once finish() runs the held write.
        assertFalse(prefs.contains(String.valueOf(widgetId)));
        finish();
        assertEquals(java.util.List.of("Old note"), BackgroundWork.history());
    }

    @Test
    public void resizedWidgetIsRebuilt() {
        // Each update then builds new views, so an update shows up as a different View object.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        View before = widgets.getViewFor(widgetId);
        Bundle options = new Bundle();
        options.putBundle(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new Bundle());
        // The broadcast carries an options bundle under EXTRA_APPWIDGET_OPTIONS, as a real resize
        // does.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED, options);
        assertNotSame(before, widgets.getViewFor(widgetId));
    }
}
