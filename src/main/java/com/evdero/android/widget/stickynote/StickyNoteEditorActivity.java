/*
 * Lets the user edit the text of one sticky-note widget. onCreate reads the widget id from the
 * launching intent, loads that widget's saved text (or a default message) from private preferences
 * keyed by the id as a string, and shows it. onPause writes the text back, then asks the widget to
 * reload its list and redraw. When the host is the lock screen, the editor window shows over it.
 */
package com.evdero.android.widget.stickynote;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

public class StickyNoteEditorActivity extends Activity {
	
	/**
	 * Falls back to INVALID_APPWIDGET_ID when the intent carries no id.
	 */
	private int widgetId;
	private SharedPreferences preferences;
	private String noteKey;
	private EditText noteEditor;
	
	public static String intToString(int i) {
		return Integer.toString(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		preferences = getSharedPreferences("StickyNoteEditorActivity", MODE_PRIVATE);
		noteEditor = (EditText) getLayoutInflater().inflate(R.layout.editor_layout, null);
		Intent intent = getIntent();
		widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		noteKey = intToString(widgetId);
		noteEditor.setText(preferences.getString(noteKey, getString(R.string.note_default_message)), TextView.BufferType.EDITABLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// A missing host category yields -1, which never equals the keyguard category.
			Bundle appWidgetOptions = intent.getBundleExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS);
			boolean isKeyguardWidget = (appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1) == AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
			if (isKeyguardWidget)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		setContentView(noteEditor);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(noteKey, noteEditor.getText().toString());
		// apply writes in the background, so pausing is not delayed.
		editor.apply();
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Reloads the note_list data; the broadcast below reruns the provider's update for this id
		// only.
		appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.note_list);

		Intent updateWidget = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(this, StickyNoteWidgetProvider.class);
        updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        sendBroadcast(updateWidget);
	}

}
