/*
 * Widget item for one photo: setGBPhoto stores it in the inherited mItem, from which
 * WidgetContentView loads the photo URL rather than a thumbnail, and build() returns a
 * GBWidgetPhoto.
 */
package com.obvizo.v2.core.widgets.content.photos.data;

import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing a photo.
 */
public class GBWidgetPhoto extends GBWidgetItem {

	protected GBWidgetPhoto(Builder builder) {
		super(builder);
	}

	public static class Builder extends GBWidgetItem.Builder {

		public Builder(String widgetId, int widgetType) {
			super(widgetId, widgetType);
		}

		public Builder setGBPhoto(GBPhoto photo) {
			mItem = photo;
			return this;
		}

		@Override
		public GBWidgetPhoto build() {
			return new GBWidgetPhoto(this);
		}
	}
}
