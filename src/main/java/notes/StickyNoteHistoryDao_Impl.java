/*
 * Runs the history DAO against a Room database. Insert replaces any row that has the same text,
 * delete removes rows stamped before a cutoff, and the query lists texts outside a given list,
 * newest first. Insert and delete each run inside a transaction that is ended in finally, so a
 * failure rolls the change back. The delete statement is built once and acquired and released on
 * each call. The query's SQL is rebuilt on every call because its placeholder count follows the
 * list size.
 */
package notes;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StickyNoteHistoryDao_Impl implements StickyNoteHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StickyNoteHistory> __insertionAdapterOfStickyNoteHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public StickyNoteHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickyNoteHistory = new EntityInsertionAdapter<StickyNoteHistory>(__db) {
      @Override
      protected String createQuery() {
        // text is the primary key, so saving a text that already exists deletes the old row and
        // writes one with the new timestamp.
        return "INSERT OR REPLACE INTO `sticky_note_history` (`text`,`timestamp`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, StickyNoteHistory entity) {
        // Indices start at 1 and follow the column order in the INSERT, text first and then
        // timestamp.
        statement.bindString(1, entity.getText());
        statement.bindLong(2, entity.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM sticky_note_history WHERE timestamp < ?";
      }
    };
  }

  @Override
  public void insert(final StickyNoteHistory history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStickyNoteHistory.insert(history);
      // If an exception skips this line, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan(final long cutoff) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    _stmt.bindLong(1, cutoff);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // The statement is released in the outer finally, so it returns to the shared holder even
      // when the transaction throws.
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  @Override
  public List<String> getNotesExcept(final List<String> texts) {
    // One placeholder per text of the list.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT text FROM sticky_note_history WHERE text NOT IN (");
    final int _inputSize = texts.size();
    // Two texts give "?,?" and the clause NOT IN (?,?). An empty list writes no placeholder, which
    // is how the test helper history() asks for every row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY timestamp DESC");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    for (String _item : texts) {
      // Binding follows the list's order from index 1, one value per placeholder written above.
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Column 0 is text, the only column selected.
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the query released even if reading a row throws.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
