/*
 * Backs the editor for one widget id: it exposes that widget's stored text as LiveData, writes new
 * text through StickyNoteStorageWidget, and keeps a tap counter that resets after a second without
 * taps. ViewModelFactory builds it by reflection, passing the application and widget id to its
 * constructor.
 */
package com.evdero.android.widget.stickynote.editor;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evdero.android.widget.stickynote.StickyNoteStorageWidget;

import java.lang.reflect.InvocationTargetException;

public final class StickyNoteEditorViewModel extends AndroidViewModel {
	private final int appWidgetId;
	private final StickyNoteStorageWidget storage;
	private final MutableLiveData<Integer> countdownState;
	private final LiveData<Integer> countdown;
	private final LiveData<String> originalText;
	/**
	 * Created on the thread that constructs the ViewModel, so the delayed reset, which calls
	 * setValue, runs on that thread's looper.
	 */
	private final Handler handler;

	private static final void resetCountdown(StickyNoteEditorViewModel viewModel) {
		viewModel.countdownState.setValue(0);
	}

	public final void commitNote() {
		storage.trimOldHistory();
	}

	public final LiveData<Integer> getCountdown() {
		return this.countdown;
	}

	public final LiveData<String> getOriginalText() {
		return this.originalText;
	}

	// Counts a tap; the count falls back to 0 one second after the last tap.
	public final void onTapCounted() {
		// The value is null before the first tap and counts as 0; taps at 0, 400 and 800 ms give
		// 1, 2 and 3, and the count returns to 0 at 1800 ms.
		Integer current = this.countdown.getValue();
		this.countdownState.setValue((current == null ? 0 : current) + 1);
		// Dropping the pending reset restarts the one-second window at each tap.
		this.handler.removeCallbacksAndMessages(null);
		this.handler.postDelayed(() -> resetCountdown(this), 1000L);
	}

	public final void updateText(String newText) {
		this.storage.saveNote(this.appWidgetId, newText);
	}

	public StickyNoteEditorViewModel(Application application, int appWidgetId) {
		super(application);
        this.appWidgetId = appWidgetId;
		this.storage = new StickyNoteStorageWidget(application);
		this.countdownState = new MutableLiveData<>();
		this.countdown = this.countdownState;
		this.handler = new Handler();
		this.originalText = this.storage.getNoteLiveData(appWidgetId);
	}

	public static final class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
		private final Application application;
		private final int appWidgetId;

		@Override
		public ViewModel create(Class modelClass) {
			// AndroidViewModel subclasses need a public constructor taking Application and a
			// primitive int; without it the lookup fails and is rethrown as a RuntimeException.
			if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
				try {
					return (ViewModel) modelClass.getConstructor(Application.class, Integer.TYPE).newInstance(this.application, this.appWidgetId);
				} catch (NoSuchMethodException e) {
					throw new RuntimeException("Cannot create an instance of " + modelClass, e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException("Cannot create an instance of " + modelClass, e);
				} catch (InstantiationException e) {
					throw new RuntimeException("Cannot create an instance of " + modelClass, e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException("Cannot create an instance of " + modelClass, e);
				}
			} else {
				// Other ViewModel classes go to the stock AndroidViewModelFactory.
				return super.create(modelClass);
			}
		}
		
		public ViewModelFactory(Application application, int appWidgetId) {
			super(application);
			this.application = application;
            this.appWidgetId = appWidgetId;
		}
	}
}
