package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.data.Settings;

import org.apache.commons.lang3.StringUtils;

/**
 * The app's links: the backend's base URL, and the links the app handles itself.
 */
public class GBLinksManager {

	private static GBLinksManager mInstance;

	/**
	 * Made on the first call. Synchronized so that two threads never make two instances.
	 */
	public static synchronized GBLinksManager instance() {
		if (mInstance == null) {
			mInstance = new GBLinksManager();
		}
		return mInstance;
	}

	/** The backend's base URL, settings "baseUrl" without a trailing slash. */
	public static String getAppBaseURL() {
		String url = Settings.getString("", "baseUrl");
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * Handles the app's own links (arannau://sectionId and obvizo://sectionId open that section),
	 * tel:, mailto: (with its subject and body), sms: and intent: links. Returns false for every
	 * other link, which the caller then handles.
	 */
	public boolean processInternalLink(String url, GBLinkContextBundle context) {
		Activity activity = context.getActivity();
		if (url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || url.startsWith("obvizo://")) {
			String sectionId = Uri.parse(url).getHost();
			if (sectionId == null || Settings.get("sections", sectionId) == null) {
				return false;
			}
			Intent intent = new Intent(activity, HomeRootActivity.class);
			intent.putExtra("sectionId", sectionId);
			activity.startActivity(intent);
			return true;
		}
		if (url.startsWith("tel:")) {
			// The whole url, "tel:" included, is passed on.
			IntentUtils.dialNumber(activity, url);
			return true;
		}
		if (url.startsWith("mailto:")) {
			MailTo mailTo = MailTo.parse(url);
			// MailTo gives null for a missing subject or body. defaultString turns that into "".
			IntentUtils.sendMail(activity, StringUtils.defaultString(mailTo.getSubject()), StringUtils.defaultString(mailTo.getBody()), mailTo.getTo());
			return true;
		}
		if (url.startsWith("sms:")) {
			IntentUtils.sendSMS(activity, url, "");
			return true;
		}
		if (url.startsWith("intent:")) {
			IntentUtils.processIntentUri(activity, url);
			return true;
		}
		return false;
	}
}
