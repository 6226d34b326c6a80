package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the {@link GBWidgetItem}s of one widget and tells its listener each time they change.
 */
public abstract class WidgetLoader {

	/** Told when a loader has rebuilt its widget items. */
	public interface WidgetLoaderListener {
		void onWidgetItemsRefreshed(WidgetLoader loader);
	}

	protected Context mContext;
	protected String mWidgetId;
	protected WidgetLoaderListener mListener;
	/**
	 * Starts empty, so getWidgetItems() gives an empty list before the first refresh.
	 */
	protected List<GBWidgetItem> mWidgetItems = new ArrayList<GBWidgetItem>();

	/**
	 * Leaves context, widget id and listener null: notifyDataRefreshed then does nothing, and
	 * startActivityWithAnim needs a context set first.
	 */
	public WidgetLoader() {
	}

	public WidgetLoader(Context context, String widgetId, WidgetLoaderListener listener) {
		mContext = context;
		mWidgetId = widgetId;
		mListener = listener;
	}

	/** Starts building the widget items; the listener hears when they are there. */
	public abstract void load();

	public List<GBWidgetItem> getWidgetItems() {
		return mWidgetItems;
	}

	public String getWidgetId() {
		return mWidgetId;
	}

	/** Tells the listener that mWidgetItems was rebuilt. */
	protected void notifyDataRefreshed() {
		// Without a listener a rebuild goes unreported.
		if (mListener != null)
			mListener.onWidgetItemsRefreshed(this);
	}

	/** Starts an activity from the loader's context with the given transition. */
	protected void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
		if (mContext instanceof Activity) {
			// The transition is set right after startActivity so that it applies to this launch.
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(enterAnim, exitAnim);
		} else {
			// Outside an activity there is no task to join and no transition to run.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
