/*
 * Common parent of the map loaders that adds nothing to WidgetLoaderContent, so loading by
 * section, the item limit and the header setting all come from there.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

/**
 * Base of the map list and map view loaders.
 */
public abstract class WidgetLoaderMapBase extends WidgetLoaderContent {

	public WidgetLoaderMapBase() {
		super();
	}

	public WidgetLoaderMapBase(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}
}
