package com.evdero.stickynotecommon;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Holds the app's AsyncTasks until finish() runs them off the main thread, which Room requires.
 */
public final class BackgroundWork {
    private static final ExecutorService THREAD = Executors.newSingleThreadExecutor();
    private static final List<Runnable> pending = new ArrayList<>();

    private BackgroundWork() {}

    public static void hold() {
        pending.clear();
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
    }

    /** Runs the held tasks, then delivers what they posted to the main looper. */
    public static void finish() throws Exception {
        do {
            while (!pending.isEmpty()) {
                THREAD.submit(pending.remove(0)).get();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (!pending.isEmpty());
    }

    public static <T> T call(Callable<T> work) throws Exception {
        return THREAD.submit(work).get();
    }

    public static StickyNoteDatabase database() {
        return StickyNoteDatabase.Companion.getDatabase(RuntimeEnvironment.getApplication());
    }

    /** The history's texts, newest first. */
    public static List<String> history() throws Exception {
        return call(() -> database().historyDao().getNotesExcept(new ArrayList<>()));
    }

    public static void addPastNote(String text, long ageMillis) throws Exception {
        call(() -> {
            database().getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO sticky_note_history (text, timestamp) VALUES (?, ?)",
                new Object[] {text, System.currentTimeMillis() - ageMillis});
            return null;
        });
    }

    /** The database is one instance for the whole run: each test starts from an empty history. */
    public static void clearHistory() throws Exception {
        hold();
        call(() -> {
            database().clearAllTables();
            return null;
        });
    }
}
