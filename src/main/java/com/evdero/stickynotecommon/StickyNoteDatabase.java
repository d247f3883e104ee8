/*
 * Lazily builds a single Room database named sticky_note_database and exposes its history DAO.
 * Callers reach it through Companion.getDatabase, which caches the instance in a static field.
 */
package com.evdero.stickynotecommon;

import android.content.Context;

import notes.StickyNoteHistoryDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class StickyNoteDatabase extends RoomDatabase {
    private static StickyNoteDatabase INSTANCE;
    public static final Companion Companion = new Companion();

    public abstract StickyNoteHistoryDao historyDao();

    public static final class Companion {
        private Companion() {}

        public final StickyNoteDatabase getDatabase(Context context) {
            // The first call builds and caches the database; later calls return the cached
            // instance and ignore their context argument.
            if (INSTANCE == null) {
                INSTANCE =
                    Room.databaseBuilder(
                        context,
                        StickyNoteDatabase.class,
                        "sticky_note_database"
                    ).build();
            }

            return INSTANCE;
        }
    }
}
