/*
 * Builds each widget's RemoteViews as a list backed by StickyNoteWidgetService, with taps on the
 * container or on list items opening StickyNoteEditorActivity for that widget id.
 * Companion.requestWidgetUpdate, used on option changes and by the storage after a save, reloads
 * the list data and then broadcasts ACTION_APPWIDGET_UPDATE back to this provider, so onUpdate
 * rebuilds the views. Deleting widgets hands their ids to StickyNoteStorageWidget to clear their
 * notes.
 */
package com.evdero.android.widget.stickynote;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import com.evdero.android.widget.stickynote.editor.StickyNoteEditorActivity;

/**
 * A widget provider for displaying sticky note content on the home screen.
 *
 * Responsible for initializing the RemoteViews, handling empty-state display,
 * binding the RemoteViewsService, and responding to widget lifecycle events
 * such as updates and deletions.
 *
 * Tapping the widget launches the sticky note editor activity.
 */
public final class StickyNoteWidgetProvider extends AppWidgetProvider {
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		Companion.requestWidgetUpdate(context, appWidgetId);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		StickyNoteStorageWidget storage = new StickyNoteStorageWidget(context);
		storage.deleteWidgetNotes(appWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			Intent editIntent = new Intent(context, StickyNoteEditorActivity.class);
			editIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// The host options go along so the editor can tell whether the widget sits on the lock
			// screen.
			editIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, appWidgetManager.getAppWidgetOptions(appWidgetId))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			// Unique data keeps the PendingIntent of each widget distinct.
			editIntent.setData(Uri.parse(editIntent.toUri(Intent.URI_INTENT_SCHEME)));
			// FLAG_CANCEL_CURRENT replaces an existing matching PendingIntent so its extras are
			// current; FLAG_IMMUTABLE is only added from API 23, where it exists.
			int flags = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? 
				PendingIntent.FLAG_CANCEL_CURRENT :
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, editIntent, flags);

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.sticky_note_widget);
			remoteViews.setInt(R.id.note_container, "setBackgroundColor", ResourcesCompat.getColor(context.getResources(), R.color.widget_background, null));
			Intent remoteIntent = new Intent(context, StickyNoteWidgetService.class);
			remoteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// The same data trick on the service intent keeps the intents for different widgets
			// from comparing equal, so each widget gets its own list factory.
			remoteIntent.setData(Uri.parse(remoteIntent.toUri(Intent.URI_INTENT_SCHEME)));
			remoteViews.setRemoteAdapter(R.id.note_list, remoteIntent);
			// empty_view is shown in place of the list while the adapter has no items.
			remoteViews.setEmptyView(R.id.note_list, R.id.empty_view);
			remoteViews.setOnClickPendingIntent(R.id.note_container, pendingIntent);
			// List items use the editor intent as their click template.
			remoteViews.setPendingIntentTemplate(R.id.note_list, pendingIntent);

			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	public static final class Companion {
		private Companion() {}

		// Reloads the widget's list data and asks the provider to redraw the widget.
		public void requestWidgetUpdate(Context context, int appWidgetId) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.note_list);
			
			// The explicit broadcast carries only this id, so onUpdate rebuilds just this widget.
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setClass(context, StickyNoteWidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{ appWidgetId });
			context.sendBroadcast(intent);
		}
	}

    /**
     * A single instance lets callers write StickyNoteWidgetProvider.Companion.requestWidgetUpdate.
     */
    public static final Companion Companion = new Companion();
}
