/*
 * Widget item for one video: setVideo stores the GBVideo in the inherited mItem, which getItem()
 * reads back, and build() creates a GBWidgetVideo from the builder.
 */
package com.obvizo.v2.core.widgets.content.videos.data;

import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing a video.
 */
public class GBWidgetVideo extends GBWidgetItem {

	protected GBWidgetVideo(Builder builder) {
		super(builder);
	}

	public static class Builder extends GBWidgetItem.Builder {

		public Builder(String widgetId, int widgetType) {
			super(widgetId, widgetType);
		}

		public Builder setVideo(GBVideo video) {
			mItem = video;
			return this;
		}

		@Override
		public GBWidgetVideo build() {
			return new GBWidgetVideo(this);
		}
	}
}
