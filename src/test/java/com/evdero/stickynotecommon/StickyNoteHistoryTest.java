/*
 * Tests the repository's history rules and the history screen against the Room database that the
 * whole run shares. Past notes are written directly with timestamps backdated by a given age.
 * Repository calls queue tasks that finish() runs in order on one background thread, after which
 * the results posted to the main looper are delivered. The cases cover resaving a text, trimming
 * rows older than a day, listing saved notes before past ones, restoring the note in view to the
 * clipboard, and the store button.
 */
package com.evdero.stickynotecommon;

import static com.evdero.stickynotecommon.BackgroundWork.addPastNote;
import static com.evdero.stickynotecommon.BackgroundWork.finish;
import static com.evdero.stickynotecommon.BackgroundWork.history;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.evdero.android.widget.stickynote.R;
import com.evdero.stickynotecommon.history.StickyNoteHistoryActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class StickyNoteHistoryTest {
    /**
     * One day is 86,400,000 ms.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private final Application context = RuntimeEnvironment.getApplication();
    private StickyNoteRepository repository;

    @Before
    public void setUp() throws Exception {
        BackgroundWork.clearHistory();
        repository = new StickyNoteRepository(context);
    }

    @Test
    public void savingATextAgainKeepsOneRowWithANewTime() throws Exception {
        addPastNote("Milk", 2 * DAY);
        // The queued save runs before the queued trim, so the two-day-old "Milk" row is replaced
        // by one stamped now, and the trim leaves exactly one row.
        repository.saveNote(1, "Milk");
        repository.trimOldHistory();
        finish();
        assertEquals(List.of("Milk"), history());
    }

    @Test
    public void trimDropsNotesOlderThanOneDay() throws Exception {
        addPastNote("Stale", DAY + 60_000);
        // The two rows sit one minute on either side of the one-day cutoff, so only "Stale" falls
        // before it.
        addPastNote("Fresh", DAY - 60_000);
        repository.trimOldHistory();
        finish();
        assertEquals(List.of("Fresh"), history());
    }

    @Test
    public void allNotesAreSavedNotesThenOtherPastNotesNewestFirst() throws Exception {
        addPastNote("Older", 2_000);
        // "Older" is 2 s old and "Newer" is 1 s old, so newest first puts "Newer" ahead. "Saved"
        // leads the list as a saved note.
        addPastNote("Newer", 1_000);
        repository.saveNote(1, "Saved");
        LiveData<List<String>> notes = repository.getAllNotes();
        finish();
        // The LiveData value is only set once finish() has run the load and idled the main looper.
        assertEquals(List.of("Saved", "Newer", "Older"), notes.getValue());
        assertEquals(List.of("Saved", "Newer", "Older"), history());
    }

    @Test
    public void historyScreenPagesNotesAndRestoresTheOneInView() throws Exception {
        addPastNote("Past", 60_000);
        repository.saveNote(1, "Saved A");
        repository.saveNote(2, "Saved B");
        finish();
        StickyNoteHistoryActivity activity = Robolectric.buildActivity(StickyNoteHistoryActivity.class).setup().get();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // Before the load finishes there are no notes, so restore is disabled.
        assertFalse(menu.findItem(R.id.restore_note).isEnabled());

        finish();
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.restore_note).isEnabled());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list holds three notes: the two saved ones, then "Past".
        assertEquals(3, list.getAdapter().getItemCount());
        list.scrollToPosition(2);
        // Idling lays out the scroll, so position 2, "Past", is the note in view when restore
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(menu.findItem(R.id.restore_note));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Past", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void storeButtonSendsTheListingToTheStoreApp() {
        StickyNoteHistoryActivity activity = Robolectric.buildActivity(StickyNoteHistoryActivity.class).setup().get();
        Button button = activity.findViewById(R.id.action_button);
        assertEquals(activity.getString(R.string.store_button), button.getText().toString());
        button.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The view intent is bound to that store package, and its data URI ends in the "details"
        // segment.
        assertEquals("com.android.vending", sent.getPackage());
        assertEquals("details", sent.getData().getLastPathSegment());
    }
}
