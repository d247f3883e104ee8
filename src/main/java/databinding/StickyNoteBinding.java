/*
 * Inflates the sticky_note layout and keeps its FrameLayout root together with the EditText found
 * in it. inflate is the only way to build an instance, because the constructor is private.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evdero.android.widget.stickynote.R;

/**
 * View binding of layout sticky_note.
 */
public final class StickyNoteBinding {
    private final FrameLayout rootView;
    public final EditText editText;

    private StickyNoteBinding(FrameLayout rootView, EditText editText) {
        this.rootView = rootView;
        this.editText = editText;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static StickyNoteBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.sticky_note, null, false);
        // The cast requires the layout's root to be a FrameLayout, and editText is null if the
        // layout has no edit_text id.
        return new StickyNoteBinding((FrameLayout) root, root.findViewById(R.id.edit_text));
    }
}
