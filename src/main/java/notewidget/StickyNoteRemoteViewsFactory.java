package notewidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.evdero.android.widget.stickynote.R;
import com.evdero.stickynotecommon.StickyNoteRepository;

/**
 * Gives the widget's list its one row: the note of the widget named by the intent's appWidgetId.
 * An empty note gives no row, so the provider's empty view shows.
 */
public final class StickyNoteRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	private final Context context;
	private final int appWidgetId;
	private String noteText = "";

	public StickyNoteRemoteViewsFactory(Context context, Intent intent) {
		this.context = context;
		this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
		noteText = StickyNoteRepository.Companion.getNoteText(appWidgetId, context);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getCount() {
		return noteText.isEmpty() ? 0 : 1;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.sticky_note_widget_item);
		row.setTextViewText(R.id.widget_note_text, noteText);
		// Fills in the provider's pending-intent template, so a tap opens the editor.
		row.setOnClickFillInIntent(R.id.widget_note_text, new Intent());
		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
