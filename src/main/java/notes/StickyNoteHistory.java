package notes;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One past note in table sticky_note_history; a text is kept once, stamped with its latest save.
 */
@Entity(tableName = "sticky_note_history")
public final class StickyNoteHistory {
    @PrimaryKey
    @NonNull
    private final String text;
    private final long timestamp;

    public StickyNoteHistory(@NonNull String text) {
        this.text = text;
        this.timestamp = System.currentTimeMillis();
    }

    @NonNull
    public final String getText() {
        return text;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
