/*
 * Reads the navbar settings of a section, each getter passing Settings a key path that starts with
 * sections, the section id and navbar. The image getters read an icon image and the colour getters
 * pass a colour constant along with their path.
 */
package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

/**
 * Settings of a section's navbar: sections[sectionId].navbar in settings.json.
 */
public class NavbarSettings {

	/**
	 * Shared by the menu button, back button, search bar tint and button icon getters, so changing
	 * it changes all four.
	 */
	private static final int DEFAULT_ICON_COLOR = 0xFF212121;

	/** null when the section has no menu button image. */
	public static GBSettingsImage getGbsettingsSectionsNavbarMenubuttonIconImage(String sectionId) {
		return Settings.getImage("sections", sectionId, "navbar", "menubutton", "icon", "image");
	}

	public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
		// The background alone uses its own colour constant rather than the shared icon one.
		return Settings.getColor(0xFFF5F5F5, "sections", sectionId, "navbar", "backgroundcolor");
	}

	public static int getGbsettingsSectionsNavbarMenubuttonIconcolor(String sectionId) {
		return Settings.getColor(DEFAULT_ICON_COLOR, "sections", sectionId, "navbar", "menubutton", "iconcolor");
	}

	/** null when the section has no back button image. */
	public static GBSettingsImage getGbsettingsSectionsNavbarBackbuttonIconImage(String sectionId) {
		return Settings.getImage("sections", sectionId, "navbar", "backbutton", "icon", "image");
	}

	public static int getGbsettingsSectionsNavbarBackbuttonIconcolor(String sectionId) {
		return Settings.getColor(DEFAULT_ICON_COLOR, "sections", sectionId, "navbar", "backbutton", "iconcolor");
	}

	public static int getGbsettingsSectionsNavbarSearchbarTintcolor(String sectionId) {
		return Settings.getColor(DEFAULT_ICON_COLOR, "sections", sectionId, "navbar", "searchbar", "tintcolor");
	}

	public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
		return Settings.getColor(DEFAULT_ICON_COLOR, "sections", sectionId, "navbar", "buttoniconcolor");
	}
}
