/*
 * Carries a row of child widget items plus its banner settings: page dots on or off, the
 * horizontal swipe effect and the row height in pixels. The nested Builder gathers the values, and
 * the protected constructor copies them once into final fields, so the item only exposes getters
 * afterwards. The Builder overrides each inherited setter only to return its own type, so a chain
 * that mixes base and banner setters still ends in a build() that returns a banner item.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row holding other widget items side by side, at a given height, swiped freely or page by page,
 * with or without page dots.
 */
public class GBWidgetBannerItem extends GBWidgetItem {

	/**
	 * Same list object the builder held, not a copy, so later changes to the caller's list show
	 * here.
	 */
	private final List<GBWidgetItem> mWidgetItemsList;
	private final boolean mDisplayPagerIndicator;
	/**
	 * NONE unless set; WidgetItemIndicator uses full-width pages only for PAGER_EFFECT.
	 */
	private final GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect;
	/**
	 * 0 when setWidgetHeight was never called.
	 */
	private final int mWidgetHeight;

	protected GBWidgetBannerItem(Builder builder) {
		super(builder);
		mWidgetItemsList = builder.mWidgetItemsList;
		mDisplayPagerIndicator = builder.mDisplayPagerIndicator;
		mSwipeHorizontalEffect = builder.mSwipeHorizontalEffect;
		mWidgetHeight = builder.mWidgetHeight;
	}

	public List<GBWidgetItem> getWidgetItemsList() {
		return mWidgetItemsList;
	}

	public boolean isDisplayPagerIndicator() {
		return mDisplayPagerIndicator;
	}

	public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
		return mSwipeHorizontalEffect;
	}

	/** Height of the row in pixels. */
	public int getWidgetHeight() {
		return mWidgetHeight;
	}

	/** Its setters, the base ones included, return this builder, so build() gives a banner item. */
	public static class Builder extends GBWidgetItem.Builder {
		/**
		 * Empty by default, so a banner built without setWidgetItemsList has no pages instead of a
		 * null list.
		 */
		private List<GBWidgetItem> mWidgetItemsList = new ArrayList<GBWidgetItem>();
		private boolean mDisplayPagerIndicator;
		private GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;
		private int mWidgetHeight;

		public Builder(String widgetId, int widgetType) {
			super(widgetId, widgetType);
		}

		public Builder setWidgetItemsList(List<GBWidgetItem> widgetItemsList) {
			mWidgetItemsList = widgetItemsList;
			return this;
		}

		public Builder setDisplayPagerIndicator(boolean displayPagerIndicator) {
			mDisplayPagerIndicator = displayPagerIndicator;
			return this;
		}

		public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect swipeHorizontalEffect) {
			mSwipeHorizontalEffect = swipeHorizontalEffect;
			return this;
		}

		public Builder setWidgetHeight(int widgetHeight) {
			mWidgetHeight = widgetHeight;
			return this;
		}

		/**
		 * The overrides below only narrow the return type; the values themselves are stored in the
		 * base builder.
		 */
		@Override
		public Builder setId(String id) {
			super.setId(id);
			return this;
		}

		@Override
		public Builder setSpanWidth(float spanWidth) {
			super.setSpanWidth(spanWidth);
			return this;
		}

		@Override
		public Builder setParentWidgetSectionId(String parentWidgetSectionId) {
			super.setParentWidgetSectionId(parentWidgetSectionId);
			return this;
		}

		@Override
		public Builder setShowBorderTop(boolean showBorderTop) {
			super.setShowBorderTop(showBorderTop);
			return this;
		}

		@Override
		public Builder setShowBorderBottom(boolean showBorderBottom) {
			super.setShowBorderBottom(showBorderBottom);
			return this;
		}

		/**
		 * The base setter keeps nothing, so this value is dropped as well.
		 */
		@Override
		public Builder setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
			super.setShouldBeginUnderNavbar(shouldBeginUnderNavbar);
			return this;
		}

		@Override
		public Builder setClickListener(View.OnClickListener clickListener) {
			super.setClickListener(clickListener);
			return this;
		}

		@Override
		public GBWidgetBannerItem build() {
			return new GBWidgetBannerItem(this);
		}
	}
}
