/*
 * Builds an article from its JSON object, reading "content" after the shared item fields.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * An article: its HTML content.
 */
public class GBArticle extends GBItem {

	private static final long serialVersionUID = 1L;

	private String mContent;

	public GBArticle(JSONObject json) {
		super(json);
		// When "content" is absent this is an empty string, not null.
		mContent = json.optString("content");
	}

	/** HTML. */
	public String getContent() {
		return mContent;
	}
}
