/*
 * Shows the view model's note list as a horizontal carousel that moves one page at a time, and
 * lets the user restore the note on screen. Each LiveData update swaps in a new adapter and
 * refreshes the options menu, whose restore item is enabled only while the list is non-empty. An
 * action button opens a store listing. It is labelled as an upgrade for two specific package names
 * and as a store link otherwise.
 */
package com.evdero.stickynotecommon.history;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import java.util.List;

import databinding.ActivityStickyNoteHistoryBinding;

import notes.R;

import viewmodel.StickyNoteHistoryViewModel;

public final class StickyNoteHistoryActivity extends AppCompatActivity {
    public static final class StickyNoteAdapter extends RecyclerView.Adapter<StickyNoteAdapter.NoteViewHolder> {
        private final List<String> stickyNotes;

        public StickyNoteAdapter(List<String> stickyNotes) {
            this.stickyNotes = stickyNotes;
        }

        public static final class NoteViewHolder extends RecyclerView.ViewHolder {
            private final TextView textView;

            public NoteViewHolder(View view) {
                super(view);
                // requireViewById throws if the inflated item layout lacks note_text, so a layout
                // mismatch fails when the view holder is created.
                textView = ViewCompat.requireViewById(view, R.id.note_text);
            }

            public final TextView getTextView() {
                return textView;
            }
        }

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoteViewHolder(
                LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.history_note_item, parent, false)
            );
        }

        @Override
        public int getItemCount() {
            return stickyNotes.size();
        }

        @Override
        public void onBindViewHolder(NoteViewHolder holder, int position) {
            holder.getTextView().setText(stickyNotes.get(position));
        }
    }

    private static void updateNotes(StickyNoteHistoryActivity activity, List<String> notes) {
        // Builds a new adapter for each update instead of notifying changes. Passing true removes
        // and recycles the current views, so none from the old list stay visible.
        activity.binding.recyclerView.swapAdapter(new StickyNoteAdapter(notes), true);
        // Re-runs onPrepareOptionsMenu so the restore item's enabled state follows the new list.
        activity.invalidateOptionsMenu();
    }

    private void setActionButton(int text, View.OnClickListener clickListener) {
        binding.actionButton.setText(text);
        binding.actionButton.setOnClickListener(clickListener);
    }

    private static void openStoreListing(StickyNoteHistoryActivity activity, View view) {
        // setPackage limits the view intent to the store app's package rather than letting any
        // handler open the link.
        activity.startActivity(
            new Intent(Intent.ACTION_VIEW)
                .setPackage("com.android.vending")
                .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sampledev.android.widget.stickynoteplus"))
        );
    }

    private LinearLayoutManager layoutManager;
    private StickyNoteHistoryViewModel viewModel;
    private ActivityStickyNoteHistoryBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityStickyNoteHistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // With the PagerSnapHelper below, one note fills the view at a time, so the first visible
        // position is the note being looked at.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);

        SnapHelper recyclerViewSnapHelper = new PagerSnapHelper();
        recyclerViewSnapHelper.attachToRecyclerView(binding.recyclerView);

        viewModel = new ViewModelProvider(this).get(StickyNoteHistoryViewModel.class);
        viewModel.getNotes().observe(this, notes -> updateNotes(this, notes));

        String packageName = getPackageName();
        // Only the two listed package names get the upgrade label; every other package name gets
        // the store label.
        int actionButtonTextId =
            "com.sampledev.android.widget.stickynote".equals(packageName)
                || "com.sampledev.android.widget.stickynote.debug".equals(packageName)
                ? R.string.upgrade_button
                : R.string.store_button;

        setActionButton(
            actionButtonTextId,
            view -> openStoreListing(this, view)
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.restore_note) {
            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing is
            // laid out, and the view model receives that value unchanged.
            viewModel.restoreNote(layoutManager.findFirstVisibleItemPosition());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu != null ? menu.findItem(R.id.restore_note) : null;
        if (item != null) {
            // Before the first load posts, getValue is null and the restore item stays disabled.
            List<String> notes = viewModel.getNotes().getValue();
            item.setEnabled(notes != null && !notes.isEmpty());
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
