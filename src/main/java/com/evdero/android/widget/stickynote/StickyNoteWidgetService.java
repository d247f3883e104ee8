package com.evdero.android.widget.stickynote;

import android.content.Intent;
import android.widget.RemoteViewsService;

import notewidget.StickyNoteRemoteViewsFactory;

/**
 * A RemoteViewsService that provides the RemoteViewsFactory for the sticky note widget.
 *
 * Called by the system when a widget list view needs data.
 * Supplies a {@link StickyNoteRemoteViewsFactory} instance to the widget host
 * to generate the content of the widget list.
 */
public final class StickyNoteWidgetService extends RemoteViewsService{
	/**
	 * The intent carries the appWidgetId set in onUpdate, and its data URI is unique to each
	 * widget.
	 */
	@Override
	public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The application context keeps the factory from holding on to the service.
		return new StickyNoteRemoteViewsFactory(this.getApplicationContext(), intent);
	}
}
