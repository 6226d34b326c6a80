package com.obvizo.v2.data;

/**
 * The enumerated values of the settings; settings.json writes them as their constant names.
 */
public class SettingsConstants {

	/** What a section shows. */
	public enum Service {
		ARTICLE, ABOUT, USERS, FORM, EVENT, MAPS, PHOTO, SOUND, SOUNDCLOUD, VIDEO
	}

	/** Optional modules listed in the top-level "modules" array. */
	public enum ModuleType {
		/**
		 * Matched by exact name against the "modules" strings, so they must be upper case there,
		 * unlike the other enums, which getEnum upper-cases.
		 */
		GEOPUSH, LOYALTY
	}

	/** Look of a sorting bar. */
	public enum TabTemplate {
		BLOCK, CAPSULE, MATERIAL
	}

	/** Side of a list cell's thumbnail. */
	public enum ThumbPosition {
		LEFT, RIGHT
	}

	/** A section's list template. */
	public enum TemplateType {
		CLASSIC, CLASSIC_HEADLINE, GRID, GRID_HEADLINE, SLIDESHOW
	}
}
