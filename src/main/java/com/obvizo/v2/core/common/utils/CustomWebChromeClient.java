package com.obvizo.v2.core.common.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * The app's WebChromeClient: passes the page's console messages to the log.
 */
public class CustomWebChromeClient extends WebChromeClient {

	private static final String TAG = CustomWebChromeClient.class.getSimpleName();

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		GBLog.d(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
		// Returning true marks the message as handled, so WebView does not log it a second time.
		return true;
	}
}
