package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of a widget that shows the items of one section: it fetches them through
 * {@link DataManager} and lets the subclass turn them into widget items.
 */
public abstract class WidgetLoaderContent extends WidgetLoader implements IDataManager.ItemsListener {

	private static final String TAG = WidgetLoaderContent.class.getSimpleName();

	/** Most items the widget shows (all when the setting is absent). */
	protected int mNbItems = Integer.MAX_VALUE;
	/** Section whose items the widget shows. */
	protected String mParentSectionWidgetId;
	protected boolean mHeaderEnabled;
	/** Set by banner-like loaders (their header row keeping only vertical margins); the home's header rows look alike for every widget. */
	protected boolean mHeaderOnlyVerticalMargins;

	/**
	 * Reads no settings: no item cap, header off, section null.
	 */
	public WidgetLoaderContent() {
		super();
	}

	public WidgetLoaderContent(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
		// A missing nbitems setting means no cap.
		mNbItems = Settings.getInt(Integer.MAX_VALUE, "widgets", widgetId, "nbitems");
		mHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId);
		// Without a sectionid setting, this is the widget id itself.
		mParentSectionWidgetId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
	}

	/** Turns the section's items into mWidgetItems, then calls notifyDataRefreshed(). */
	public abstract void createGBWidgetItemsFromDataList(List<GBItem> items);

	@Override
	public void load() {
		// The result comes back through itemsRetrieved or itemsFailed.
		DataManager.instance().loadItems(mParentSectionWidgetId, this);
	}

	@Override
	public void itemsRetrieved(List<GBItem> items) {
		createGBWidgetItemsFromDataList(items);
	}

	@Override
	public void itemsFailed(String message) {
		GBLog.w(TAG, "Items of " + mParentSectionWidgetId + " not loaded: " + message);
		// A failure rebuilds from an empty list, so the listener still hears and items from an
		// earlier load do not linger.
		createGBWidgetItemsFromDataList(new ArrayList<GBItem>());
	}

	public String getParentSectionWidgetId() {
		return mParentSectionWidgetId;
	}

	public boolean isHeaderEnabled() {
		return mHeaderEnabled;
	}

	/**
	 * Whether the widget item at position starts under the navbar. The lists of HomeRootActivity sit
	 * below its title bar, never under it, so full-screen banners leave the navbar's height free.
	 */
	protected boolean isUnderNavbarEnabled(int position) {
		return false;
	}
}
