/*
 * Edits the note of the widget whose id arrives in the launch intent: text comes from the
 * ViewModel's LiveData, and onPause saves it if it differs from what was loaded, then calls
 * commitNote. Double taps in the text field feed the ViewModel's tap counter, whose value drives
 * countdown toasts and the jump to the note history. When the host options name the lock screen
 * category, the window may show over the keyguard.
 */
package com.evdero.android.widget.stickynote.editor;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.evdero.stickynotecommon.history.StickyNoteHistoryActivity;

import databinding.StickyNoteBinding;

import java.util.Objects;

public final class StickyNoteEditorActivity extends FragmentActivity {
	public static final Companion Companion = new Companion();
	private StickyNoteBinding binding;
	private StickyNoteEditorViewModel viewModel;
	private String originalText;

	/**
	 * Returning the detector's result means events it does not claim still reach the EditText.
	 */
	private static final boolean consumeTouchEvent(GestureDetectorCompat detector, View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, the id is INVALID_APPWIDGET_ID.
		int appWidgetId = this.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		StickyNoteEditorViewModel.ViewModelFactory factory = new StickyNoteEditorViewModel.ViewModelFactory(this.getApplication(), appWidgetId);
		this.viewModel = new ViewModelProvider(this, factory).get(StickyNoteEditorViewModel.class);

		// Observing before binding is assigned works because LiveData delivers values only once
		// the activity is started, after onCreate has inflated the layout.
		this.viewModel.getOriginalText().observe(this, newText -> {
			this.originalText = newText;
			this.binding.editText.setText(this.originalText, TextView.BufferType.EDITABLE);
		});

		// Quick double taps count up; the fifth one opens the note history.
		this.viewModel.getCountdown().observe(this, count -> {
			// Counts 2, 3 and 4 toast 3, 2 and 1; a single tap shows nothing.
			if (2 <= count && count < 5) {
				Toast.makeText(this, String.valueOf(5 - count), Toast.LENGTH_SHORT)
					.show();
			} else if (count == 5) {
				this.startActivity(new Intent(this, StickyNoteHistoryActivity.class));
				// Finishing still runs onPause, so pending edits are saved.
				this.finish();
			}
		});

		// Opened from a lock screen widget: show over the keyguard.
		Bundle bundle = this.getIntent().getBundleExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS);
		if (bundle != null) {
			// -1 stands for a missing category and never matches the keyguard value.
			int category = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1);
			if (AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD == category) {
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}
		}

		this.binding = StickyNoteBinding.inflate(this.getLayoutInflater());
		this.setContentView(this.binding.getRoot());

		GestureDetectorCompat detector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener());
		detector.setOnDoubleTapListener(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent event) {
				viewModel.onTapCounted();
				return false;
			}
		});

		this.binding.editText.setOnTouchListener((view, event) -> consumeTouchEvent(detector, view, event));
	}

	@Override
	protected void onPause() {
		super.onPause();
		String newText = this.binding.editText.getText().toString();

		// If no note has loaded, originalText is null, so any text, even an empty one, is saved.
		if (!Objects.equals(this.originalText, newText)) {
			this.viewModel.updateText(newText);
		}

		// Runs on every pause, whether or not the text changed.
		this.viewModel.commitNote();
	}

	public static final class Companion {
		private Companion() {
		}
	}
}
