package com.obvizo.recyclerindicator;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of {@link GBRecyclerViewIndicator}s: one view type per indicator class, the
 * UI parameters parsed once per class and UI params id, and the grid column of each row worked out
 * from the indicators' view widths.
 */
public class GBBaseRecyclerAdapter extends RecyclerView.Adapter<GBRecyclerViewHolder> {

	/** Told when a cell is tapped. */
	public interface OnClickRecyclerAdapterViewListener {
		/**
		 * position is the holder's adapter position at tap time. It is -1
		 * (RecyclerView.NO_POSITION) if the row was removed meanwhile.
		 */
		void onItemClick(View containerView, GBRecyclerViewIndicator indicator, int position);
	}

	private final Context mContext;
	private List<GBRecyclerViewIndicator> mIndicators = new ArrayList<GBRecyclerViewIndicator>();
	private int[] mColumns = new int[0];
	/**
	 * The index in this list is the view type. Types are only added and setIndicators never clears
	 * them, so a type number stays valid for holders already made.
	 */
	private final List<Class<?>> mViewTypes = new ArrayList<Class<?>>();
	/**
	 * Same index as mViewTypes: the first indicator seen of each class. It makes and sets up every
	 * cell of that type.
	 */
	private final List<GBRecyclerViewIndicator> mViewTypePrototypes = new ArrayList<GBRecyclerViewIndicator>();
	private final Map<String, Object> mUIParams = new HashMap<String, Object>();
	private OnClickRecyclerAdapterViewListener mListener;

	public GBBaseRecyclerAdapter(Context context, List<? extends GBRecyclerViewIndicator> indicators) {
		mContext = context;
		setIndicators(indicators);
	}

	/** Replaces the rows and refreshes the list. */
	public void setIndicators(List<? extends GBRecyclerViewIndicator> indicators) {
		// Copied, so later changes to the caller's list do not reach the adapter.
		mIndicators = new ArrayList<GBRecyclerViewIndicator>(indicators);
		// A row is full when the widths reach 1; a cell that does not fit starts the next row.
		mColumns = new int[mIndicators.size()];
		float rowWidth = 0f;
		int column = 0;
		for (int i = 0; i < mIndicators.size(); i++) {
			float width = mIndicators.get(i).getViewWidth();
			// The 0.001 slack lets float widths that add up to 1, such as three thirds, share a
			// row. Widths 1, 0.5, 0.5, 0.5 give columns 0, 0, 1, 0.
			if (rowWidth + width > 1.001f) {
				rowWidth = 0f;
				column = 0;
			}
			mColumns[i] = column++;
			rowWidth += width;
		}
		notifyDataSetChanged();
	}

	public GBRecyclerViewIndicator getIndicator(int position) {
		return mIndicators.get(position);
	}

	public int getGBItemsCount() {
		return mIndicators.size();
	}

	public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
		mListener = listener;
	}

	/** Span sizes for a GridLayoutManager of spanCount spans, from each row's view width. */
	public GridLayoutManager.SpanSizeLookup getSpanSizeLookup(final int spanCount) {
		return new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Width 0.5 with 2 spans gives 1 and width 1 gives 2. The result is kept within
				// 1..spanCount, so a width of 0 still takes one span.
				int span = Math.round(mIndicators.get(position).getViewWidth() * spanCount);
				return Math.max(1, Math.min(spanCount, span));
			}
		};
	}

	@Override
	public int getItemCount() {
		return mIndicators.size();
	}

	@Override
	public int getItemViewType(int position) {
		GBRecyclerViewIndicator indicator = mIndicators.get(position);
		int type = mViewTypes.indexOf(indicator.getClass());
		if (type < 0) {
			type = mViewTypes.size();
			mViewTypes.add(indicator.getClass());
			mViewTypePrototypes.add(indicator);
		}
		return type;
	}

	@SuppressWarnings("unchecked")
	@Override
	public GBRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		GBRecyclerViewIndicator prototype = mViewTypePrototypes.get(viewType);
		GBRecyclerViewHolder holder = new GBRecyclerViewHolder(prototype.getViewCell(mContext, parent));
		// A new cell is set up with the UI params of its type's prototype, not those of the row it
		// will show.
		prototype.initCell(holder, getUIParams(prototype));
		return holder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(final GBRecyclerViewHolder holder, int position) {
		final GBRecyclerViewIndicator indicator = mIndicators.get(position);
		indicator.refreshCell(holder, this, getUIParams(indicator), position, mColumns[position]);
		// Set after refreshCell, so it replaces any click listener the indicator put on the cell
		// view.
		if (mListener != null) {
			holder.getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onItemClick(v, indicator, holder.getAdapterPosition());
				}
			});
		}
	}

	/**
	 * Parsed once per class and UI params id. Indicators with no id are keyed with "null" and
	 * share one result within their class. A null result is cached too and never parsed again.
	 */
	private Object getUIParams(GBRecyclerViewIndicator indicator) {
		String key = indicator.getClass().getName() + "#" + indicator.getUIParamsId();
		if (!mUIParams.containsKey(key))
			mUIParams.put(key, indicator.getUIParameters(indicator.getUIJsonString()));
		return mUIParams.get(key);
	}
}
