/*
 * Inflates the history screen's layout with no parent and keeps its LinearLayout root together
 * with the list and button looked up in it by id. Callers can build an instance only through
 * inflate, because the constructor is private. They read the views from the fields and pass
 * getRoot to the activity as its content.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evdero.android.widget.stickynote.R;

/**
 * View binding of layout activity_sticky_note_history.
 */
public final class ActivityStickyNoteHistoryBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final Button actionButton;

    private ActivityStickyNoteHistoryBinding(LinearLayout rootView, RecyclerView recyclerView, Button actionButton) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityStickyNoteHistoryBinding inflate(LayoutInflater inflater) {
        // With a null parent and false, the layout's own root comes back unattached. The cast
        // fails with ClassCastException unless that root is a LinearLayout, and findViewById
        // yields null for an id the layout lacks.
        View root = inflater.inflate(R.layout.activity_sticky_note_history, null, false);
        return new ActivityStickyNoteHistoryBinding((LinearLayout) root,
            root.findViewById(R.id.recycler_view), root.findViewById(R.id.action_button));
    }
}
