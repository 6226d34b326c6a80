/*
 * Scroll changes are handed to every registered callback after WebView has handled them.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView that tells its listeners each time it scrolls.
 */
public class ObservableWebView extends WebView {

	/**
	 * Called with the new horizontal and vertical scroll positions.
	 */
	public interface OnScrollChangedCallback {
		void onScroll(int l, int t);
	}

	private final List<OnScrollChangedCallback> mOnScrollChangedCallbacks = new ArrayList<OnScrollChangedCallback>();

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallbacks.add(callback);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Calling super first lets WebView finish its own scroll handling before the callbacks
		// run.
		super.onScrollChanged(l, t, oldl, oldt);
		// Callbacks run in the order they were added, and one added twice runs twice; the old
		// positions are not passed on.
		for (OnScrollChangedCallback callback : mOnScrollChangedCallbacks) {
			callback.onScroll(l, t);
		}
	}
}
