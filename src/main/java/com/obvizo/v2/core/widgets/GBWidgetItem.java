package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * One cell of a widget: its kind (the widget type), its width in a row, its borders, the section it
 * belongs to, its tap action and, for content cells, the item it shows. Made with {@link Builder}.
 */
public class GBWidgetItem {

	private final String mWidgetId;
	private final int mWidgetType;
	/**
	 * Null unless setId is called; it is separate from the widget id.
	 */
	private final String mId;
	private final float mSpanWidth;
	private final String mParentWidgetSectionId;
	private final boolean mShowBorderTop;
	private final boolean mShowBorderBottom;
	private final View.OnClickListener mClickListener;
	/**
	 * Null unless a subclass builder set mItem.
	 */
	private final GBItem mItem;

	/**
	 * Every field is final and copied once, so later builder calls never change an item already
	 * built.
	 */
	protected GBWidgetItem(Builder builder) {
		mWidgetId = builder.mWidgetId;
		mWidgetType = builder.mWidgetType;
		mId = builder.mId;
		mSpanWidth = builder.mSpanWidth;
		mParentWidgetSectionId = builder.mParentWidgetSectionId;
		mShowBorderTop = builder.mShowBorderTop;
		mShowBorderBottom = builder.mShowBorderBottom;
		mClickListener = builder.mClickListener;
		mItem = builder.mItem;
	}

	/** The widget the cell belongs to. */
	public String getWidgetId() {
		return mWidgetId;
	}

	public int getWidgetType() {
		return mWidgetType;
	}

	public String getId() {
		return mId;
	}

	public float getSpanWidth() {
		return mSpanWidth;
	}

	public String getParentWidgetSectionId() {
		return mParentWidgetSectionId;
	}

	public boolean isShowBorderTop() {
		return mShowBorderTop;
	}

	public boolean isShowBorderBottom() {
		return mShowBorderBottom;
	}

	public View.OnClickListener getClickListener() {
		return mClickListener;
	}

	/** The item a content cell shows, null for headers and containers. */
	public GBItem getItem() {
		return mItem;
	}

	/** Builder of a widget item; subclasses add one own setter and return their own item from build(). */
	public static class Builder {
		/**
		 * Widget id and type are fixed by the constructor; every other field is optional.
		 */
		private final String mWidgetId;
		private final int mWidgetType;
		private String mId;
		/**
		 * Defaults to the whole row.
		 */
		private float mSpanWidth = 1f;
		private String mParentWidgetSectionId;
		private boolean mShowBorderTop;
		private boolean mShowBorderBottom;
		private View.OnClickListener mClickListener;
		/** Set by the own setter of the item wrappers. */
		protected GBItem mItem;

		public Builder(String widgetId, int widgetType) {
			mWidgetId = widgetId;
			mWidgetType = widgetType;
		}

		public Builder setId(String id) {
			mId = id;
			return this;
		}

		/** Part of the row the cell takes: 1 = the whole row, 0.5 = half. */
		public Builder setSpanWidth(float spanWidth) {
			mSpanWidth = spanWidth;
			return this;
		}

		public Builder setParentWidgetSectionId(String parentWidgetSectionId) {
			mParentWidgetSectionId = parentWidgetSectionId;
			return this;
		}

		public Builder setShowBorderTop(boolean showBorderTop) {
			mShowBorderTop = showBorderTop;
			return this;
		}

		public Builder setShowBorderBottom(boolean showBorderBottom) {
			mShowBorderBottom = showBorderBottom;
			return this;
		}

		/** Whether the item starts under the navbar; no screen lays its list under a navbar, so it is not kept. */
		public Builder setShouldBeginUnderNavbar(boolean shouldBeginUnderNavbar) {
			return this;
		}

		public Builder setClickListener(View.OnClickListener clickListener) {
			mClickListener = clickListener;
			return this;
		}

		/**
		 * A subclass builder that does not override this still returns a plain GBWidgetItem, which
		 * create() then treats as a header or content cell by its type.
		 */
		public GBWidgetItem build() {
			return new GBWidgetItem(this);
		}
	}
}
