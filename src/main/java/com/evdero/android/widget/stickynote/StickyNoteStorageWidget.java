/*
 * Specializes the shared note repository for home-screen widgets: after a note is saved it
 * refreshes that widget, and when widgets are removed it passes their stored notes to the history
 * and deletes their entries in one batch.
 */
package com.evdero.android.widget.stickynote;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdero.stickynotecommon.StickyNoteRepository;

public final class StickyNoteStorageWidget extends StickyNoteRepository {
	@Override
	protected void onNoteSaved(int appWidgetId) {
		StickyNoteWidgetProvider.Companion.requestWidgetUpdate(getContext(), appWidgetId);
	}

	// Moves the notes of removed widgets to the history and drops their entries.
	public final void deleteWidgetNotes(int[] appWidgetIds) {
		SharedPreferences.Editor editor = getPreferences().edit();
		for (int id : appWidgetIds) {
			String key = Companion.keyForIndex(id);
			if (getPreferences().contains(key)) {
				String note = getPreferences().getString(key, null);
				if (note != null) {
					saveToHistory(note);
				}

				editor.remove(key);
			}
		}

		// All removals are written together by one asynchronous apply after the loop.
		editor.apply();
	}
	
	public StickyNoteStorageWidget(Context context) {
		super(context);
	}
}
