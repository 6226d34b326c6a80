/*
 * Widget item for one place: setPlace keeps the GBMaps in the inherited mItem, which getItem()
 * returns, and build() turns the builder into a GBWidgetMap.
 */
package com.obvizo.v2.core.widgets.content.maps.data;

import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing a place.
 */
public class GBWidgetMap extends GBWidgetItem {

	protected GBWidgetMap(Builder builder) {
		super(builder);
	}

	public static class Builder extends GBWidgetItem.Builder {

		public Builder(String widgetId, int widgetType) {
			super(widgetId, widgetType);
		}

		public Builder setPlace(GBMaps place) {
			mItem = place;
			return this;
		}

		@Override
		public GBWidgetMap build() {
			return new GBWidgetMap(this);
		}
	}
}
