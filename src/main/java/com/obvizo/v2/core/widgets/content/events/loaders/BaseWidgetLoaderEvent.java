package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the event loaders: they show only the events that have not ended yet.
 */
public abstract class BaseWidgetLoaderEvent extends WidgetLoaderContent {

	public BaseWidgetLoaderEvent() {
		super();
	}

	public BaseWidgetLoaderEvent(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	/**
	 * Drops the events that have ended (an event without an end date ends at its start date);
	 * other items are kept.
	 */
	protected List<GBItem> filterOldEvents(List<GBItem> items) {
		// Event dates are in seconds, so the millisecond clock is divided by 1000.
		long now = System.currentTimeMillis() / 1000;
		// A new list in the same order; the given list is left as it was.
		List<GBItem> result = new ArrayList<GBItem>();
		for (GBItem item : items) {
			if (item instanceof GBEvent) {
				GBEvent event = (GBEvent) item;
				// An end date of zero or less counts as none.
				long end = event.getEndDate() > 0 ? event.getEndDate() : event.getStartDate();
				// Only ends strictly before now are dropped, so an event ending this very second
				// stays.
				if (end < now)
					continue;
			}
			result.add(item);
		}
		return result;
	}
}
