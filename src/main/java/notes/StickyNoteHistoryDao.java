package notes;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface StickyNoteHistoryDao {
    /**
     * Saving a text again replaces its row, so its time is renewed.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(StickyNoteHistory history);

    @Query("DELETE FROM sticky_note_history WHERE timestamp < :cutoff")
    void deleteOlderThan(long cutoff);

    @Query("SELECT text FROM sticky_note_history WHERE text NOT IN (:texts) ORDER BY timestamp DESC")
    List<String> getNotesExcept(List<String> texts);
}
