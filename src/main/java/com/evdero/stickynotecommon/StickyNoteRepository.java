/*
 * Keeps the current note texts in a private SharedPreferences file, one string per integer index,
 * and records each saved text in the Room history table. Saving writes the preference, queues a
 * background history insert, then calls the onNoteSaved hook for subclasses. getAllNotes merges
 * both stores on a background task, current notes first and then history texts, and delivers the
 * result through LiveData. trimOldHistory removes history entries older than one day.
 */
package com.evdero.stickynotecommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import notes.R;
import notes.StickyNoteHistory;
import notes.StickyNoteHistoryDao;

public class StickyNoteRepository {
    public static final Companion Companion = new Companion();

    private static final String SHARED_PREFS_NAME = "StickyNoteEditorActivity";

    public static final class DeleteOldHistoryTask extends AsyncTask<Long, Unit, Unit> {
        private final StickyNoteHistoryDao historyDao;

        public DeleteOldHistoryTask(StickyNoteHistoryDao historyDao) {
            this.historyDao = historyDao;
        }

        @Override
        public Unit doInBackground(Long... params) {
            // params[0] is an age in milliseconds. With the one day (86,400,000 ms) passed by
            // trimOldHistory, a run at time T passes T - 86,400,000 as the cutoff.
            historyDao.deleteOlderThan(System.currentTimeMillis() - params[0]);
            return Unit.INSTANCE;
        }
    }

    private static final long oneDayMillis = TimeUnit.DAYS.toMillis(1L);

    public static final class InsertHistoryTask extends AsyncTask<StickyNoteHistory, Unit, Unit> {
        private final StickyNoteHistoryDao historyDao;

        public InsertHistoryTask(StickyNoteHistoryDao historyDao) {
            this.historyDao = historyDao;
        }

        @Override
        public Unit doInBackground(StickyNoteHistory... params) {
            historyDao.insert(params[0]);
            return Unit.INSTANCE;
        }
    }

    public static final class LoadNotesTask extends AsyncTask<Unit, Unit, Unit> {
        private final SharedPreferences sharedPreferences;
        private final StickyNoteHistoryDao historyDao;
        private final MutableLiveData<List<String>> notesLiveData;

        public LoadNotesTask(
            SharedPreferences sharedPreferences,
            StickyNoteHistoryDao historyDao,
            MutableLiveData<List<String>> notesLiveData
        ) {
            this.sharedPreferences = sharedPreferences;
            this.historyDao = historyDao;
            this.notesLiveData = notesLiveData;
        }

        @Override
        public Unit doInBackground(Unit... params) {
            List<String> notes = new ArrayList<>();
            List<String> savedNotes = new ArrayList<>();
            // Every String value in the file counts as a current note whatever its key; values of
            // other types are skipped.
            for (Object value : sharedPreferences.getAll().values()) {
                if (value instanceof String) {
                    savedNotes.add((String) value);
                }
            }
            notes.addAll(savedNotes);
            // savedNotes is passed so the DAO can leave out history entries that are already
            // current notes. The current notes always come first in the list.
            notes.addAll(historyDao.getNotesExcept(savedNotes));
            // Uses postValue because this runs off the main thread; observers receive the list
            // later on the main thread.
            notesLiveData.postValue(notes);
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {}

        protected final SharedPreferences getPreferences(Context context) {
            return context.getSharedPreferences(
                SHARED_PREFS_NAME,
                Context.MODE_PRIVATE
            );
        }

        public final String keyForIndex(int index) {
            // The key is the index written in decimal, e.g. index 3 is stored under "3".
            return String.valueOf(index);
        }

        public final String getNoteText(int index, Context context) {
            return getPreferences(context).getString(
                keyForIndex(index),
                context.getString(R.string.default_note_text)
            );
        }
    }

    private final Context context;
    private final StickyNoteHistoryDao historyDao;
    private final SharedPreferences prefs;

    public StickyNoteRepository(Context context) {
        this.context = context;
        historyDao = StickyNoteDatabase.Companion.getDatabase(context).historyDao();
        prefs = Companion.getPreferences(context);
    }

    protected final void saveToHistory(String text) {
        // The insert runs on AsyncTask's executor, so it may finish after saveNote has returned.
        new InsertHistoryTask(historyDao).execute(new StickyNoteHistory(text));
    }

    public final void trimOldHistory() {
        new DeleteOldHistoryTask(historyDao).execute(oneDayMillis);
    }

    public final LiveData<List<String>> getAllNotes() {
        MutableLiveData<List<String>> notesLiveData = new MutableLiveData<>();
        // The returned LiveData stays empty until the task posts. Each call starts a fresh load
        // into a new LiveData.
        new LoadNotesTask(prefs, historyDao, notesLiveData).execute();

        return notesLiveData;
    }

    protected void onNoteSaved(int index) {
        // For inheritors
    }

    protected final Context getContext() {
        return context;
    }

    protected final SharedPreferences getPreferences() {
        return prefs;
    }

    public final LiveData<String> getNoteLiveData(int index) {
        MutableLiveData<String> note = new MutableLiveData<>();
        // Read synchronously and set with setValue, so this must be called on the main thread.
        // Later saves do not update this LiveData.
        note.setValue(prefs.getString(Companion.keyForIndex(index), context.getString(R.string.default_note_text)));

        return note;
    }

    public final void saveNote(int index, String text) {
        // apply persists asynchronously, but the in-memory preference is already updated before
        // saveToHistory and onNoteSaved run.
        prefs.edit()
            .putString(Companion.keyForIndex(index), text)
            .apply();

        saveToHistory(text);
        onNoteSaved(index);
    }
}
