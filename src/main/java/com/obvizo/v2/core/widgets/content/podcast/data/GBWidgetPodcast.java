/*
 * Widget item for one podcast episode: setGBSound keeps the GBSound in the inherited mItem, which
 * getItem() returns, and build() passes the builder to the protected constructor.
 */
package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing a podcast episode.
 */
public class GBWidgetPodcast extends GBWidgetItem {

	protected GBWidgetPodcast(Builder builder) {
		super(builder);
	}

	public static class Builder extends GBWidgetItem.Builder {

		public Builder(String widgetId, int widgetType) {
			super(widgetId, widgetType);
		}

		public Builder setGBSound(GBSound sound) {
			mItem = sound;
			return this;
		}

		@Override
		public GBWidgetPodcast build() {
			return new GBWidgetPodcast(this);
		}
	}
}
