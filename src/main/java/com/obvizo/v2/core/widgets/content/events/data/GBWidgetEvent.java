/*
 * Widget item for one event: setGBEvent stores the event in the inherited mItem, which getItem()
 * reads back, and build() returns a GBWidgetEvent made from the builder.
 */
package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing an event.
 */
public class GBWidgetEvent extends GBWidgetItem {

	protected GBWidgetEvent(Builder builder) {
		super(builder);
	}

	public static class Builder extends GBWidgetItem.Builder {

		public Builder(String widgetId, int widgetType) {
			super(widgetId, widgetType);
		}

		public Builder setGBEvent(GBEvent event) {
			mItem = event;
			return this;
		}

		@Override
		public GBWidgetEvent build() {
			return new GBWidgetEvent(this);
		}
	}
}
