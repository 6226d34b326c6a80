package com.obvizo.v2.core.common.utils;

import android.webkit.WebViewClient;

/**
 * The app's WebViewClient: pages stay in the web view they were opened in. Screens override
 * onPageFinished and shouldOverrideUrlLoading to add their own handling.
 */
public class CustomWebViewClient extends WebViewClient {
}
