package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a {@link GBBaseRecyclerAdapter}: it holds the row's data, makes the cell view of its
 * kind (one view type per indicator class) and fills it.
 *
 * @param <V> the cell view
 * @param <D> the data shown by the cell
 * @param <P> the UI parameters of the cell, parsed once per UI params id by {@link #getUIParameters(String)}
 */
public abstract class GBRecyclerViewIndicator<V extends View, D, P> {

	private final D mData;
	/**
	 * Null until setUIParams is called. The adapter then keys the parsed params by the class and
	 * "null".
	 */
	private String mUIParamsId;
	private String mUIJsonString;

	public GBRecyclerViewIndicator(D data) {
		mData = data;
	}

	/** Makes a new cell view; called once per recycled view. */
	public abstract V getViewCell(Context context, ViewGroup parent);

	/** Sets up a new cell view with the UI parameters; per-row content goes in refreshCell. */
	public abstract void initCell(GBRecyclerViewHolder<V> holder, P uiParams);

	/** Shows this row's data in the (maybe recycled) cell. column is the cell's index in its grid row. */
	public abstract void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, P uiParams, int position, int column);

	/** Parses the UI parameters given with {@link #setUIParams(String, String)} (null when none were given). */
	public abstract P getUIParameters(String uiJsonString);

	/** Part of the row width the cell takes, 1 = the whole row. */
	public float getViewWidth() {
		// A full row: in a grid of n spans the cell takes all n and sits in a row of its own.
		return 1f;
	}

	public D getObjectData() {
		return mData;
	}

	/** Id of the UI parameters: indicators of one class with the same id share one parsed P. */
	public String getUIParamsId() {
		return mUIParamsId;
	}

	/** Gives the indicator its UI parameters (a JSON string) under an id; returns this. */
	public GBRecyclerViewIndicator<V, D, P> setUIParams(String uiParamsId, String uiJsonString) {
		mUIParamsId = uiParamsId;
		mUIJsonString = uiJsonString;
		// Returns this so the call can be chained after the constructor.
		return this;
	}

	/**
	 * Package-private. The adapter reads it to pass to getUIParameters, once per class and id.
	 */
	String getUIJsonString() {
		return mUIJsonString;
	}
}
