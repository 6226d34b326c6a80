/*
 * Widget item for one article: the builder's setArticle puts the article in the inherited mItem,
 * which getItem() later returns, and build() passes the builder to the protected constructor.
 */
package com.obvizo.v2.core.widgets.content.articles.data;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item showing an article.
 */
public class GBWidgetArticle extends GBWidgetItem {

	protected GBWidgetArticle(Builder builder) {
		super(builder);
	}

	public static class Builder extends GBWidgetItem.Builder {

		public Builder(String widgetId, int widgetType) {
			super(widgetId, widgetType);
		}

		public Builder setArticle(GBArticle article) {
			mItem = article;
			return this;
		}

		@Override
		public GBWidgetArticle build() {
			return new GBWidgetArticle(this);
		}
	}
}
