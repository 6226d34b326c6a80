package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating buttons of a screen: a main button and, above it, a menu of secondary buttons that
 * the main button opens and closes. A tap on a secondary button reaches the menu listener with an
 * indicator whose getUIParamsId() is the button's id. When the screen gives the main button its
 * own listener, the main button does that instead of opening the menu.
 */
public class FloatingButtonContainerView extends LinearLayout {

	/** Fills the menu: add the buttons, then cleanAndCommit replaces the old ones with them. */
	public class FloatingSecondaryEditor {
		/**
		 * After a commit this list belongs to the adapter, so a new list is started rather than
		 * clearing this one.
		 */
		private List<SecondaryButtonIndicator> mPending = new ArrayList<SecondaryButtonIndicator>();

		public void addSecondaryFloatingButton(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params) {
			mPending.add(new SecondaryButtonIndicator(params));
		}

		public void cleanAndCommit() {
			// Committing with no buttons empties the menu.
			mMenuAdapter.setIndicators(mPending);
			mPending = new ArrayList<SecondaryButtonIndicator>();
		}
	}

	private GBRecyclerView mMenu;
	private GBBaseRecyclerAdapter mMenuAdapter;
	private FloatingButtonView mMainButton;
	private OnClickListener mMainListener;

	public FloatingButtonContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	/** Makes the main button, with an empty closed menu above it. */
	public void initUI(String sectionId, FloatingButtonView.FloatingButtonUIParameters mainButton) {
		// initUI may run again; the old menu, its buttons and its menu listener go away. Call it
		// before setOnMenuClickListener and before any commit, both of which use the adapter made
		// here.
		removeAllViews();
		mMenu = new GBRecyclerView(getContext());
		mMenu.setLayoutManager(new LinearLayoutManager(getContext()));
		mMenuAdapter = new GBBaseRecyclerAdapter(getContext(), new ArrayList<GBRecyclerViewIndicator>());
		mMenu.setAdapter(mMenuAdapter);
		mMenu.setVisibility(GONE);
		// The menu is added before the main button so it sits above the button in this vertical
		// layout.
		addView(mMenu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mMainButton = new FloatingButtonView(getContext());
		mMainButton.initUI(mainButton);
		mMainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it may be set before or after initUI.
				if (mMainListener != null) {
					mMainListener.onClick(v);
				} else {
					mMenu.setVisibility(mMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
				}
			}
		});
		int size = getResources().getDimensionPixelSize(R.dimen.floating_button_size);
		addView(mMainButton, new LayoutParams(size, size));
	}

	public void setOnMenuClickListener(GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener listener) {
		mMenuAdapter.setOnClickRecyclerAdapterViewListener(listener);
	}

	public void setOnMainFloatingButtonListener(OnClickListener listener) {
		mMainListener = listener;
	}

	public FloatingSecondaryEditor getFloatingSecondaryEditor() {
		return new FloatingSecondaryEditor();
	}

	public void closeMenu() {
		// The menu is null until initUI has run.
		if (mMenu != null) {
			mMenu.setVisibility(GONE);
		}
	}

	/** A menu row: one secondary button, under the UI params id of its button id. */
	private static class SecondaryButtonIndicator extends GBRecyclerViewIndicator<FloatingButtonSecondaryContainerView, FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters, Void> {

		SecondaryButtonIndicator(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params) {
			super(params);
			// The id becomes the UI params id, so the menu listener can tell buttons apart; ids
			// should differ.
			setUIParams(String.valueOf(params.mFloatingButtonUIParams.mUniqueId), null);
		}

		@Override
		public FloatingButtonSecondaryContainerView getViewCell(Context context, ViewGroup parent) {
			return new FloatingButtonSecondaryContainerView(context);
		}

		@Override
		public void initCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> holder, Void uiParams) {
		}

		@Override
		public void refreshCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> holder, GBBaseRecyclerAdapter adapter, Void uiParams, int position, int column) {
			// The cell is set up at every bind, since a recycled cell may still show another
			// button.
			holder.getView().initUI(getObjectData());
		}

		@Override
		public Void getUIParameters(String uiJsonString) {
			return null;
		}
	}
}
