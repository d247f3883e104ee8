package viewmodel;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.evdero.stickynotecommon.StickyNoteRepository;

import java.util.List;

/**
 * The history screen's notes, loaded once: saved notes first, then past ones.
 */
public final class StickyNoteHistoryViewModel extends AndroidViewModel {
    private final LiveData<List<String>> notes;

    public StickyNoteHistoryViewModel(Application application) {
        super(application);
        notes = new StickyNoteRepository(application).getAllNotes();
    }

    public final LiveData<List<String>> getNotes() {
        return notes;
    }

    /**
     * The history screen knows no widget to write into, so the note goes to the clipboard.
     */
    public final void restoreNote(int position) {
        ClipboardManager clipboard = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", notes.getValue().get(position)));
    }
}
