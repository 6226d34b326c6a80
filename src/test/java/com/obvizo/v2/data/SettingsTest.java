/*
 * Checks the Settings getters, and the static readers in NavbarSettings, WidgetsSettings,
 * GBLinksManager and GBApplication, against settings JSON. The first test calls no init and checks
 * the values loaded at app start. Every other test calls Settings.init(JSON) first, because the
 * settings are static and must replace whatever an earlier test set. The tests cover nested key
 * paths, defaults for absent keys and for values of the wrong kind, derived values, and the
 * density conversion of margins.
 */
package com.obvizo.v2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.WidgetsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Section s holds well-formed values. Section bad holds values of the wrong kind: an unknown
	 * service, a numeric template, titlefont as a string, and subsections as an object. Widget w
	 * points at s, and linkcolor is not a colour.
	 */
	private static final String JSON = "{'baseUrl':'http://host:1/api//','sandbox':true,'modules':['LOYALTY'],"
			+ "'appflyer':{'devkey':'k1'},"
			+ "'sections':{'s':{'service':'video','margin':{'top':10},'titlefont':{'size':30,'color':'#80FF0000'},"
			+ "'article':{'images':[{'id':'a','imageurl':'u0'},{'imageurl':'u1'}]},"
			+ "'fields':{'f':{'placeholder':'Time','defaulttime':'01/02/2020 10:00'}},"
			+ "'sorting':{'targets':{'enabled':['x','y']},'template':'CAPSULE','tabs':{'x':{'title':'X!'}}},"
			+ "'search':{'advancedsearch':{'filtericon':{'imageurl':'i.png','colored':true}}},"
			+ "'mapbuttonbackgroundcolorgradient':{'startcolor':'#0000FF'},"
			+ "'navbar':{'buttoniconcolor':'#00FF00'},"
			+ "'linkcolor':'blue-ish','listbackgroundopacity':'0.5','isrtl':'true'},"
			+ "'bad':{'service':'NOPE','sorting':{'template':7},'titlefont':'big','subsections':{'title':'x'}}},"
			+ "'widgets':{'w':{'sectionid':'s','header':{'enabled':true}}}}";

	@Test
	public void appStartLoadsTheShippedSettings() {
		assertEquals(SettingsConstants.Service.ABOUT, Settings.getGbsettingsSectionsService("about"));
		assertEquals(SettingsConstants.Service.USERS, Settings.getGbsettingsSectionsService("members"));
		assertEquals("http://127.0.0.1:18080", GBLinksManager.getAppBaseURL());
		assertFalse(GBApplication.isSandboxApp());
		assertEquals("", GBApplication.getSandboxDirPrefix());
	}

	@Test
	public void gettersFollowTheKeyPath() {
		Settings.init(JSON);
		assertEquals(SettingsConstants.Service.VIDEO, Settings.getGbsettingsSectionsService("s"));
		// With false the margin is the raw value; the xhdpi test reads the same key in pixels.
		assertEquals(10, Settings.getGbsettingsSectionsMarginTop("s", false));
		assertEquals(30, Settings.getGbsettingsSectionsTitlefontSize("s"));
		// The colour string is read alpha first, so #80FF0000 gives the ARGB int 0x80FF0000.
		assertEquals(0x80FF0000, Settings.getGbsettingsSectionsTitlefontColor("s"));
		assertEquals(2, Settings.getGbsettingsSectionsArticleImagesCount("s"));
		// The index is zero-based, so 1 is the second image, u1.
		assertEquals("u1", Settings.getGbsettingsSectionsArticleImagesImageurl("s", 1));
		assertEquals("01/02/2020 10:00", Settings.getGbsettingsSectionsFieldsDefaulttime("s", "f"));
		assertEquals(Arrays.asList("x", "y"), Settings.getGbsettingsSectionsSortingTargetsEnabled("s"));
		assertEquals(SettingsConstants.TabTemplate.CAPSULE, Settings.getGbsettingsSectionsSortingTemplate("s"));
		assertEquals("k1", Settings.getGbsettingsAppflyerDevkey());
		// The navbar colour #00FF00 equals Color.GREEN.
		assertEquals(Color.GREEN, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor("s"));
		assertEquals("s", WidgetsSettings.getGbsettingsWidgetsSectionid("w"));
		assertTrue(WidgetsSettings.getGbsettingsWidgetsHeaderEnabled("w"));
		GBSettingsImage icon = Settings.getGbsettingsSectionsSearchAdvancedsearchFiltericon("s");
		assertEquals("i.png", icon.getImageUrl());
		assertTrue(icon.isColored());
		// strings stand for numbers and booleans
		assertEquals(0.5f, Settings.getGbsettingsSectionsListbackgroundopacity("s"), 0f);
		// The string 'true' reads as true, and '0.5' reads as 0.5f.
		assertTrue(Settings.getGbsettingsSectionsIsrtl("s"));
	}

	@Test
	public void absentKeysGiveTheDefaults() {
		Settings.init(JSON);
		// An unknown section gives null rather than throwing; a null section id does the same.
		assertNull(Settings.getGbsettingsSectionsService("nosuch"));
		assertEquals(0, Settings.getGbsettingsSectionsMarginBottom("s", false));
		// When the section is missing, colour defaults to white, opacity to 1 and link colour to
		// 0.
		assertEquals(Color.WHITE, Settings.getGbsettingsSectionsListbackgroundcolor("nosuch"));
		assertEquals(1f, Settings.getGbsettingsSectionsListbackgroundopacity("nosuch"), 0f);
		assertEquals(0, Settings.getGbsettingsSectionsLinkcolor("nosuch"));
		// Image 1 has no id, so its index is returned as a string; image 0 would give "a".
		assertEquals("1", Settings.getGbsettingsSectionsArticleImagesId("s", 1));
		// Index 5 is past the two images and gives an empty string.
		assertEquals("", Settings.getGbsettingsSectionsArticleImagesImageurl("s", 5));
		assertTrue(Settings.getGbsettingsSectionsSortingTargetsEnabled("nosuch").isEmpty());
		assertEquals(SettingsConstants.TabTemplate.MATERIAL, Settings.getGbsettingsSectionsSortingTemplate("nosuch"));
		// Only tab x has a title, so tab y falls back to its own key.
		assertEquals("y", Settings.getGbsettingsSectionsSortingTabsTitle("s", "y"));
		assertNull(Settings.getGbsettingsSectionsCustomcss("s"));
		assertNull(NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage("s"));
		assertNull(Settings.getGbsettingsFlurry());
		assertNull(Settings.getGbsettingsSectionsService(null));
	}

	@Test
	public void valuesOfTheWrongKindGiveTheDefaults() {
		Settings.init(JSON);
		// 'blue-ish' does not parse as a colour and gives 0, the same as an absent key.
		assertEquals(0, Settings.getGbsettingsSectionsLinkcolor("s"));
		assertNull(Settings.getGbsettingsSectionsService("bad"));
		assertEquals(SettingsConstants.TabTemplate.MATERIAL, Settings.getGbsettingsSectionsSortingTemplate("bad"));
		// Because titlefont is a string rather than an object, the size falls back to 22.
		assertEquals(22, Settings.getGbsettingsSectionsTitlefontSize("bad"));
		assertEquals(0, Settings.getGbsettingsSectionsSubsectionsCount("bad"));

		// Text that is not JSON does not throw: the base URL becomes empty and no module is
		// present.
		Settings.init("not json");
		assertEquals("", GBLinksManager.getAppBaseURL());
		assertFalse(Settings.isModulePresent(SettingsConstants.ModuleType.GEOPUSH));
	}

	@Test
	public void derivedValues() {
		Settings.init(JSON);
		// a gradient without end colour ends on its start colour
		GBSettingsGradient gradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient("s");
		// The start colour #0000FF equals Color.BLUE.
		assertEquals(Color.BLUE, gradient.getEndColor());
		// A required field appends " *" to its placeholder. An unknown field gives an empty string
		// even when it is required, with no lone star.
		assertEquals("Time *", Settings.getGbsettingsSectionsFieldsPlaceholder("s", "f", true));
		assertEquals("Time", Settings.getGbsettingsSectionsFieldsPlaceholder("s", "f", false));
		assertEquals("", Settings.getGbsettingsSectionsFieldsPlaceholder("s", "g", true));
		assertTrue(Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY));
		assertFalse(Settings.isModulePresent(SettingsConstants.ModuleType.GEOPUSH));
		assertEquals("http://host:1/api", GBLinksManager.getAppBaseURL());
		// 'sandbox': true gives the directory prefix "sandbox_".
		assertEquals("sandbox_", GBApplication.getSandboxDirPrefix());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void marginsInPixelsUseTheDensity() {
		Settings.init(JSON);
		// xhdpi has a density of 2, so the top margin of 10 becomes 10 × 2 = 20 pixels.
		assertEquals(20, Settings.getGbsettingsSectionsMarginTop("s", true));
	}
}
