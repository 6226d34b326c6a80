package com.obvizo.v2.data;

import android.graphics.Color;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's configuration, read from assets/settings.json (see init).
 * A getter's name after "getGbsettings" is its key path, one level per capitalised word, lower-cased:
 * getGbsettingsSectionsTitlefontSize(id) reads sections[id].titlefont.size. Every getter has a
 * default for an absent key.
 */
public class Settings {

	private static final String TAG = Settings.class.getSimpleName();

	/**
	 * Replaced whole by init. Until then every getter gives its default.
	 */
	private static JSONObject mRoot = new JSONObject();

	/**
	 * Replaces the settings with the given JSON text. Text that is not a JSON object leaves empty
	 * settings, so every getter gives its default.
	 */
	public static void init(String json) {
		try {
			mRoot = new JSONObject(json);
		} catch (JSONException e) {
			GBLog.e(TAG, "settings.json is not readable", e);
			mRoot = new JSONObject();
		}
	}

	/* ---------- Generic look-ups ---------- */

	/**
	 * Walks the path from the top level: a String key goes into an object, an Integer index into
	 * an array. Gives null as soon as a step is missing, of the wrong kind, or JSON null.
	 */
	public static Object get(Object... path) {
		// Starts at the root, so an empty path gives the whole root object.
		Object node = mRoot;
		for (Object key : path) {
			// A String key on an array, or an Integer on an object, ends the walk with null. An
			// int index is boxed to Integer by the varargs.
			if (key instanceof String && node instanceof JSONObject) {
				node = ((JSONObject) node).opt((String) key);
			} else if (key instanceof Integer && node instanceof JSONArray) {
				// An index out of range gives null.
				node = ((JSONArray) node).opt((Integer) key);
			} else {
				return null;
			}
			if (node == null || node == JSONObject.NULL) {
				return null;
			}
		}
		return node;
	}

	/**
	 * The default comes only when the path leads nowhere or to JSON null.
	 */
	public static String getString(String defaultValue, Object... path) {
		Object value = get(path);
		// Any other value gives its text: the number 12 gives "12", and an object gives its JSON.
		return value != null ? value.toString() : defaultValue;
	}

	public static int getInt(int defaultValue, Object... path) {
		Object value = get(path);
		if (value instanceof Number) {
			// A fractional number is truncated: 12.7 gives 12.
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				// Surrounding spaces are allowed: " 15 " gives 15, while "15.5" gives the default.
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static float getFloat(float defaultValue, Object... path) {
		Object value = get(path);
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		if (value instanceof String) {
			try {
				return Float.parseFloat(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/** true/false, or the strings "true"/"false". */
	public static boolean getBoolean(boolean defaultValue, Object... path) {
		Object value = get(path);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// The strings must be lower case: "TRUE" gives the default.
		if ("true".equals(value)) {
			return true;
		}
		if ("false".equals(value)) {
			return false;
		}
		return defaultValue;
	}

	/** A colour written "#RRGGBB" or "#AARRGGBB"; an absent or unparsable one gives the default. */
	public static int getColor(int defaultValue, Object... path) {
		Object value = get(path);
		// A number here gives the default, since only strings are parsed.
		if (value instanceof String) {
			try {
				return Color.parseColor(((String) value).trim());
			} catch (IllegalArgumentException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	/** The strings of an array; empty (never null) when absent. */
	public static List<String> getStringList(Object... path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				// Elements that are not strings are taken as their text.
				list.add(array.optString(i));
			}
		}
		return list;
	}

	/** The length of an array; 0 when absent. */
	public static int getCount(Object... path) {
		Object value = get(path);
		return value instanceof JSONArray ? ((JSONArray) value).length() : 0;
	}

	/** An enum from its constant's name; the default when absent or unknown. */
	public static <E extends Enum<E>> E getEnum(Class<E> type, E defaultValue, Object... path) {
		String name = getString(null, path);
		if (name == null) {
			return defaultValue;
		}
		try {
			// Case and surrounding spaces do not matter: " grid_headline " gives GRID_HEADLINE.
			return Enum.valueOf(type, name.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}

	/** An image object {"imageurl": "...", "colored": true}; null when absent. */
	public static GBSettingsImage getImage(Object... path) {
		Object value = get(path);
		if (!(value instanceof JSONObject)) {
			return null;
		}
		JSONObject image = (JSONObject) value;
		// An image without "imageurl" gives a null URL, not "".
		return new GBSettingsImage(image.optString("imageurl", null), image.optBoolean("colored", false));
	}

	/* ---------- Top level ---------- */

	/** Whether the module's name is in the top-level "modules" array. */
	public static boolean isModulePresent(SettingsConstants.ModuleType module) {
		// Compared exactly, unlike getEnum, so the names must be upper case in the array.
		return getStringList("modules").contains(module.name());
	}

	/** Where StatsManager posts its ping (the stats server's /statsapi/stats/v2/). */
	public static String getStatsPingUrl() {
		// "" when absent, not null.
		return getString("", "statsPingUrl");
	}

	/**
	 * These top-level ids and keys give null when absent, so an unset one can be told apart from
	 * an empty one.
	 */
	public static String getGbsettingsFlurry() {
		return getString(null, "flurry");
	}

	public static String getGbsettingsGoogleanalytics() {
		return getString(null, "googleanalytics");
	}

	public static String getGbsettingsCountlyappkey() {
		return getString(null, "countlyappkey");
	}

	public static String getGbsettingsCountlyapihost() {
		return getString(null, "countlyapihost");
	}

	public static String getGbsettingsGoogleconversionid() {
		return getString(null, "googleconversionid");
	}

	public static String getGbsettingsGoogleconversionpagesviewsandroid() {
		return getString(null, "googleconversionpagesviewsandroid");
	}

	public static String getGbsettingsAttaginfositeid() {
		return getString(null, "attaginfositeid");
	}

	public static String getGbsettingsAttaginfosubdomain() {
		return getString(null, "attaginfosubdomain");
	}

	public static String getGbsettingsAppflyerDevkey() {
		return getString(null, "appflyer", "devkey");
	}

	/** null when the app has no Facebook app id (no app-events reporting). */
	public static String getGbsettingsFacebookAppid() {
		return getString(null, "facebook", "appid");
	}

	/* ---------- Sections ---------- */

	public static String getGbsettingsSectionsTitle(String sectionId) {
		return getString("", "sections", sectionId, "title");
	}

	/** Colour of a sound section's player controls (text, buttons, seek bar). */
	public static int getGbsettingsSectionsPlayercolor(String sectionId) {
		return getColor(Color.parseColor("#FF9800"), "sections", sectionId, "playercolor");
	}

	/** Background of the mini player of a sound of the section. */
	public static int getGbsettingsSectionsMiniplayerbackgroundcolor(String sectionId) {
		return getColor(Color.parseColor("#202020"), "sections", sectionId, "miniplayerbackgroundcolor");
	}

	/** null for a section without a service (the home section, which shows widgets). */
	public static SettingsConstants.Service getGbsettingsSectionsService(String sectionId) {
		// An unknown service name also gives null.
		return getEnum(SettingsConstants.Service.class, null, "sections", sectionId, "service");
	}

	/** Colour of a section's category control and sorting tabs. */
	public static int getGbsettingsSectionsTintcolor(String sectionId) {
		return getColor(Color.parseColor("#1E88E5"), "sections", sectionId, "tintcolor");
	}

	public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) {
		return getEnum(SettingsConstants.TemplateType.class, SettingsConstants.TemplateType.CLASSIC, "sections", sectionId, "template");
	}

	/** The widget ids of a (home) section, in display order. */
	public static List<String> getGbsettingsSectionsWidgets(String sectionId) {
		return getStringList("sections", sectionId, "widgets");
	}

	/** The margins are in dp; inPixels converts them with the screen density. */
	public static int getGbsettingsSectionsMarginTop(String sectionId, boolean inPixels) {
		return margin(sectionId, "top", inPixels);
	}

	public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean inPixels) {
		return margin(sectionId, "bottom", inPixels);
	}

	public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean inPixels) {
		return margin(sectionId, "left", inPixels);
	}

	public static int getGbsettingsSectionsMarginRight(String sectionId, boolean inPixels) {
		return margin(sectionId, "right", inPixels);
	}

	private static int margin(String sectionId, String side, boolean inPixels) {
		int margin = getInt(0, "sections", sectionId, "margin", side);
		// Truncated to whole pixels: 5 dp at density 1.5 gives 7 px.
		return inPixels ? (int) (margin * GBApplication.getAppResources().getDisplayMetrics().density) : margin;
	}

	public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
		return getBoolean(false, "sections", sectionId, "isrtl");
	}

	public static int getGbsettingsSectionsArticleImagesCount(String sectionId) {
		return getCount("sections", sectionId, "article", "images");
	}

	public static String getGbsettingsSectionsArticleImagesId(String sectionId, int index) {
		// An image without an id takes its index as id: images[2] gives "2".
		return getString(String.valueOf(index), "sections", sectionId, "article", "images", index, "id");
	}

	public static String getGbsettingsSectionsArticleImagesImageurl(String sectionId, int index) {
		return getString("", "sections", sectionId, "article", "images", index, "imageurl");
	}

	public static boolean getGbsettingsSectionsOpenlinkoncustombrowser(String sectionId) {
		return getBoolean(false, "sections", sectionId, "openlinkoncustombrowser");
	}

	public static String getGbsettingsSectionsArticleContent(String sectionId) {
		return getString("", "sections", sectionId, "article", "content");
	}

	public static String getGbsettingsSectionsArticleTitle(String sectionId) {
		return getString("", "sections", sectionId, "article", "title");
	}

	/** null when the section has no custom CSS. */
	public static String getGbsettingsSectionsCustomcss(String sectionId) {
		return getString(null, "sections", sectionId, "customcss");
	}

	public static String getGbsettingsSectionsTitlefontFonttype(String sectionId) {
		return getString("sans-serif", "sections", sectionId, "titlefont", "fonttype");
	}

	public static int getGbsettingsSectionsTitlefontSize(String sectionId) {
		return getInt(22, "sections", sectionId, "titlefont", "size");
	}

	public static int getGbsettingsSectionsTitlefontColor(String sectionId) {
		return getColor(0xFF212121, "sections", sectionId, "titlefont", "color");
	}

	/** A font file URL; "" when the section uses the system font. */
	public static String getGbsettingsSectionsTitlefontUrl(String sectionId) {
		return getString("", "sections", sectionId, "titlefont", "url");
	}

	/** A CSS text-align value. */
	public static String getGbsettingsSectionsTitlealign(String sectionId) {
		return getString("left", "sections", sectionId, "titlealign");
	}

	public static String getGbsettingsSectionsSubtitlefontFonttype(String sectionId) {
		return getString("sans-serif", "sections", sectionId, "subtitlefont", "fonttype");
	}

	public static int getGbsettingsSectionsSubtitlefontSize(String sectionId) {
		return getInt(17, "sections", sectionId, "subtitlefont", "size");
	}

	public static int getGbsettingsSectionsSubtitlefontColor(String sectionId) {
		return getColor(0xFF616161, "sections", sectionId, "subtitlefont", "color");
	}

	public static String getGbsettingsSectionsSubtitlefontUrl(String sectionId) {
		return getString("", "sections", sectionId, "subtitlefont", "url");
	}

	public static String getGbsettingsSectionsTextfontFonttype(String sectionId) {
		return getString("sans-serif", "sections", sectionId, "textfont", "fonttype");
	}

	public static int getGbsettingsSectionsTextfontColor(String sectionId) {
		return getColor(0xFF212121, "sections", sectionId, "textfont", "color");
	}

	public static int getGbsettingsSectionsTextfontSize(String sectionId) {
		return getInt(15, "sections", sectionId, "textfont", "size");
	}

	public static String getGbsettingsSectionsTextfontUrl(String sectionId) {
		return getString("", "sections", sectionId, "textfont", "url");
	}

	/** 0 when unset (the caller then uses the subtitle colour). */
	public static int getGbsettingsSectionsLinkcolor(String sectionId) {
		// Since 0 is also fully transparent black, an explicit "#00000000" reads the same as
		// unset.
		return getColor(0, "sections", sectionId, "linkcolor");
	}

	public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) {
		return getColor(Color.WHITE, "sections", sectionId, "listbackgroundcolor");
	}

	/** From 0 (transparent) to 1 (opaque). */
	public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) {
		// Not clamped: the value comes back as written.
		return getFloat(1f, "sections", sectionId, "listbackgroundopacity");
	}

	public static int getGbsettingsSectionsBordercolor(String sectionId) {
		return getColor(0xFFE0E0E0, "sections", sectionId, "bordercolor");
	}

	public static int getGbsettingsSectionsSeparatorcolor(String sectionId) {
		return getColor(0xFFE0E0E0, "sections", sectionId, "separatorcolor");
	}

	/** solid, dashed, dotted or none (see UiUtils.borderTypeForCss). */
	public static String getGbsettingsSectionsSeparatortype(String sectionId) {
		return getString("solid", "sections", sectionId, "separatortype");
	}

	public static GBSettingsImage getGbsettingsSectionsSearchAdvancedsearchFiltericon(String sectionId) {
		return getImage("sections", sectionId, "search", "advancedsearch", "filtericon");
	}

	/** Written in the Languages.getGB_DATEHOUR() pattern; "" for none. */
	public static String getGbsettingsSectionsFieldsDefaulttime(String moduleId, String fieldId) {
		return getString("", "sections", moduleId, "fields", fieldId, "defaulttime");
	}

	/** A required field's placeholder ends with " *"; "" for none. */
	public static String getGbsettingsSectionsFieldsPlaceholder(String moduleId, String fieldId, boolean isRequired) {
		String placeholder = getString("", "sections", moduleId, "fields", fieldId, "placeholder");
		// "Name" gives "Name *". An empty placeholder stays empty even when the field is required.
		return isRequired && placeholder.length() > 0 ? placeholder + " *" : placeholder;
	}

	/**
	 * A gradient object {"startcolor": "#..", "endcolor": "#.."}, which ends on its start colour
	 * when it has no end colour; null when the map button has a plain background colour.
	 */
	public static GBSettingsGradient getGbsettingsSectionsMapbuttonbackgroundcolorgradient(String sectionId) {
		// A gradient key holding a string or a number also gives null.
		if (!(get("sections", sectionId, "mapbuttonbackgroundcolorgradient") instanceof JSONObject)) {
			return null;
		}
		// A gradient without a start colour starts transparent. With only a start of "#FF0000",
		// both ends are that colour.
		int start = getColor(Color.TRANSPARENT, "sections", sectionId, "mapbuttonbackgroundcolorgradient", "startcolor");
		return new GBSettingsGradient(start, getColor(start, "sections", sectionId, "mapbuttonbackgroundcolorgradient", "endcolor"));
	}

	public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String sectionId) {
		return getColor(0xFF1565C0, "sections", sectionId, "mapbuttonbackgroundcolor");
	}

	public static int getGbsettingsSectionsMapbuttoniconcolor(String sectionId) {
		return getColor(Color.WHITE, "sections", sectionId, "mapbuttoniconcolor");
	}

	public static boolean getGbsettingsSectionsSearchenabled(String sectionId) {
		return getBoolean(false, "sections", sectionId, "searchenabled");
	}

	public static boolean getGbsettingsSectionsMapenabled(String sectionId) {
		return getBoolean(false, "sections", sectionId, "mapenabled");
	}

	public static int getGbsettingsSectionsSubsectionsCount(String sectionId) {
		return getCount("sections", sectionId, "subsections");
	}

	public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int subsectionIndex) {
		return getString("", "sections", sectionId, "subsections", subsectionIndex, "title");
	}

	/** The enabled sorting names, in tab order; empty when the section has no sorting. */
	public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
		return getStringList("sections", sectionId, "sorting", "targets", "enabled");
	}

	public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId) {
		return getEnum(SettingsConstants.TabTemplate.class, SettingsConstants.TabTemplate.MATERIAL, "sections", sectionId, "sorting", "template");
	}

	public static int getGbsettingsSectionsSortingDefaulttabindex(String sectionId) {
		// Not checked against the number of enabled targets.
		return getInt(0, "sections", sectionId, "sorting", "defaulttabindex");
	}

	/** The tab title of a sorting name; the name itself when no title is set. */
	public static String getGbsettingsSectionsSortingTabsTitle(String sectionId, String sortingTarget) {
		// The sorting name is both the key under "tabs" and the fallback title.
		return getString(sortingTarget, "sections", sectionId, "sorting", "tabs", sortingTarget, "title");
	}
}
