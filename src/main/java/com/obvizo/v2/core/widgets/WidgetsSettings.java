package com.obvizo.v2.core.widgets;

import com.obvizo.v2.data.Settings;

/**
 * Settings of the home widgets: widgets[widgetId] in settings.json.
 */
public class WidgetsSettings {

	/**
	 * Header is off when the setting is absent.
	 */
	public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) {
		return Settings.getBoolean(false, "widgets", widgetId, "header", "enabled");
	}

	/** The section whose items the widget shows; without one, the section whose id is the widget's (a section's own list). */
	public static String getGbsettingsWidgetsSectionid(String widgetId) {
		return Settings.getString(widgetId, "widgets", widgetId, "sectionid");
	}

	/**
	 * Absent means infos hidden; read only for the cells of the visual event banner.
	 */
	public static boolean getGbsettingsWidgetsShowinfos(String widgetId) {
		return Settings.getBoolean(false, "widgets", widgetId, "showinfos");
	}
}
