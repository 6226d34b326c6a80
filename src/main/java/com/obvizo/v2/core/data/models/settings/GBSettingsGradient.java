/*
 * Holds a gradient's two int colours, set once in the constructor and returned unchanged by the
 * getters.
 */
package com.obvizo.v2.core.data.models.settings;

/**
 * A two-colour gradient of the settings: {"startcolor": "#..", "endcolor": "#.."}.
 */
public class GBSettingsGradient {

	private int mStartColor;
	private int mEndColor;

	public GBSettingsGradient(int startColor, int endColor) {
		mStartColor = startColor;
		mEndColor = endColor;
	}

	public int getStartColor() {
		return mStartColor;
	}

	public int getEndColor() {
		return mEndColor;
	}
}
