package com.obvizo.v2.core.widgets;

/**
 * A row showing its places (the items of its list) together on one map, at a given height.
 */
public class GBWidgetMapViewItem extends GBWidgetBannerItem {

	/**
	 * Adds no field; only its type matters, sending it to MapViewIndicator rather than
	 * BannerIndicator.
	 */
	protected GBWidgetMapViewItem(Builder builder) {
		super(builder);
	}

	public static class Builder extends GBWidgetBannerItem.Builder {

		public Builder(String widgetId, int widgetType) {
			super(widgetId, widgetType);
		}

		@Override
		public GBWidgetMapViewItem build() {
			return new GBWidgetMapViewItem(this);
		}
	}
}
