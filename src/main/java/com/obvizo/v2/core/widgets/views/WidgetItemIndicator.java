/*
 * Turns each GBWidgetItem into one row of a GBRecyclerView. create() picks the subclass from the
 * item's class and widget type. getViewCell gives a WidgetCellView, each subclass's initCell puts
 * its view into the cell's content, and refreshCell sets borders and the click listener before
 * refreshContent fills that view from the item. getViewWidth passes the item's span width to the
 * list, and banners build a nested horizontal list of ContentIndicator pages on every refresh,
 * with optional dots that follow the page in view.
 */
package com.obvizo.v2.core.widgets.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.GBWidgetMapViewItem;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row of the home list for one {@link GBWidgetItem}: a header, an item, a banner or a map, framed
 * by the item's borders, taking the item's span width and running its click listener on a tap.
 */
public abstract class WidgetItemIndicator extends GBRecyclerViewIndicator<WidgetCellView, GBWidgetItem, Void> {

	/** Widget type of the header row the home puts above a widget whose header is enabled. */
	public static final int TYPE_WIDGET_HEADER = 50;
	/** Widget types of the section headers of the highlight grids. */
	private static final List<Integer> HEADER_TYPES = Arrays.asList(TYPE_WIDGET_HEADER, 51, 52);
	/** Widget types of list rows: picture at the left. */
	private static final List<Integer> LIST_TYPES = Arrays.asList(16, 17, 18, 19, 27);
	/** Widget type of the cells of the visual event banner, whose widget's "showinfos" says whether they show the event's infos. */
	private static final int TYPE_EVENT_BANNER_VISUAL = 38;

	/**
	 * Package-private; code outside the package gets an indicator from create().
	 */
	WidgetItemIndicator(GBWidgetItem item) {
		super(item);
	}

	/** The indicator showing the item. */
	public static WidgetItemIndicator create(GBWidgetItem item) {
		// Map views are checked first because GBWidgetMapViewItem extends GBWidgetBannerItem; in
		// the other order every map would be shown as a banner.
		if (item instanceof GBWidgetMapViewItem)
			return new MapViewIndicator(item);
		if (item instanceof GBWidgetBannerItem)
			return new BannerIndicator(item);
		if (isHeader(item))
			return new HeaderIndicator(item);
		// Any other item is a normal cell: page width 0 keeps the list's own layout params.
		return new ContentIndicator(item, 0);
	}

	public static boolean isHeader(GBWidgetItem item) {
		// Decided by widget type alone; the item's class plays no part.
		return HEADER_TYPES.contains(item.getWidgetType());
	}

	@Override
	public WidgetCellView getViewCell(Context context, ViewGroup parent) {
		return new WidgetCellView(context);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<WidgetCellView> holder, GBBaseRecyclerAdapter adapter, Void uiParams, int position, int column) {
		WidgetCellView cell = holder.getView();
		GBWidgetItem item = getObjectData();
		// Set on every refresh so a recycled cell never keeps the borders or listener of the item
		// it showed before.
		cell.showBorders(item.isShowBorderTop(), item.isShowBorderBottom());
		cell.setOnClickListener(item.getClickListener());
		// The header, content and map subclasses read the view their initCell put at index 0 of
		// the content, so initCell must already have run on this holder.
		refreshContent(cell, item);
	}

	protected abstract void refreshContent(WidgetCellView cell, GBWidgetItem item);

	@Override
	public Void getUIParameters(String uiJsonString) {
		// No UI options are parsed; the Void parameter is always null.
		return null;
	}

	@Override
	public float getViewWidth() {
		// Fraction of the row: the builder's default of 1 fills it, and 0.5 takes half.
		return getObjectData().getSpanWidth();
	}

	/** The title of the item's section. */
	static class HeaderIndicator extends WidgetItemIndicator {

		HeaderIndicator(GBWidgetItem item) {
			super(item);
		}

		@Override
		public void initCell(GBRecyclerViewHolder<WidgetCellView> holder, Void uiParams) {
			TextView title = new TextView(holder.getView().getContext());
			int padding = title.getResources().getDimensionPixelSize(R.dimen.widget_common_padding);
			title.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
			title.setBackgroundColor(title.getResources().getColor(R.color.widget_header_background));
			title.setTextColor(title.getResources().getColor(R.color.widget_header_text));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			holder.getView().getContent().addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		/**
		 * The text comes from the settings title of the item's parent section, not from the item
		 * itself.
		 */
		@Override
		protected void refreshContent(WidgetCellView cell, GBWidgetItem item) {
			((TextView) cell.getContent().getChildAt(0)).setText(Settings.getGbsettingsSectionsTitle(item.getParentWidgetSectionId()));
		}
	}

	/** One item; pageWidth > 0 makes it a page of that width in a banner. */
	static class ContentIndicator extends WidgetItemIndicator {

		/**
		 * Width in pixels of a banner page; 0 for a cell in the main list.
		 */
		private final int mPageWidth;

		ContentIndicator(GBWidgetItem item, int pageWidth) {
			super(item);
			mPageWidth = pageWidth;
		}

		@Override
		public void initCell(GBRecyclerViewHolder<WidgetCellView> holder, Void uiParams) {
			holder.getView().getContent().addView(new WidgetContentView(holder.getView().getContext()),
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		@Override
		protected void refreshContent(WidgetCellView cell, GBWidgetItem item) {
			// Only banner pages get a fixed width and the strip's full height; list cells keep the
			// params their list gives them.
			if (mPageWidth > 0)
				cell.setLayoutParams(new RecyclerView.LayoutParams(mPageWidth, RecyclerView.LayoutParams.MATCH_PARENT));
			// Infos show for every type but 38; a type 38 cell shows them only when its widget's
			// showinfos setting is true, and that setting is false when absent. bind then puts the
			// picture at the left for LIST_TYPES and lets it fill the height on banner pages.
			boolean showInfo = item.getWidgetType() != TYPE_EVENT_BANNER_VISUAL || WidgetsSettings.getGbsettingsWidgetsShowinfos(item.getWidgetId());
			((WidgetContentView) cell.getContent().getChildAt(0)).bind(item.getItem(), LIST_TYPES.contains(item.getWidgetType()), mPageWidth > 0, showInfo);
		}
	}

	/** The banner's items side by side at its height: whole pages with the pager effect, else strips. */
	static class BannerIndicator extends WidgetItemIndicator {

		BannerIndicator(GBWidgetItem item) {
			super(item);
		}

		/**
		 * Nothing is added here because the strip and dots depend on the item, so refreshContent
		 * builds them on every refresh.
		 */
		@Override
		public void initCell(GBRecyclerViewHolder<WidgetCellView> holder, Void uiParams) {
		}

		@Override
		protected void refreshContent(WidgetCellView cell, GBWidgetItem item) {
			GBWidgetBannerItem banner = (GBWidgetBannerItem) item;
			Context context = cell.getContext();
			FrameLayout content = cell.getContent();
			// Removes the strip and dots from an earlier refresh of this recycled cell before new
			// ones are added.
			content.removeAllViews();
			// The fixed banner height replaces the weighted params that WidgetCellView gave the
			// content.
			content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, banner.getWidgetHeight()));
			boolean pages = banner.getSwipeHorizontalEffect() == GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT;
			int width = context.getResources().getDisplayMetrics().widthPixels;
			// With the pager effect each page is the screen width; otherwise a strip is 9/20 of
			// it, so 1080 px gives 486 px and a little over two strips fit.
			int pageWidth = pages ? width : width * 9 / 20;
			List<WidgetItemIndicator> pageIndicators = new ArrayList<WidgetItemIndicator>();
			for (GBWidgetItem page : banner.getWidgetItemsList())
				pageIndicators.add(new ContentIndicator(page, pageWidth));
			final GBRecyclerView strip = new GBRecyclerView(context);
			// The same swipe effect goes to the strip, so the paging matches the page widths
			// chosen above.
			strip.setHorizontalAdapter(new GBBaseRecyclerAdapter(context, pageIndicators), banner.getSwipeHorizontalEffect());
			content.addView(strip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// Dots are added after the strip so that the FrameLayout draws them on top of it.
			if (banner.isDisplayPagerIndicator())
				addDots(content, strip, pageIndicators.size());
		}

		/** One dot per page at the top; the dot of the page in view is highlighted. */
		private void addDots(FrameLayout content, final GBRecyclerView strip, int count) {
			Context context = content.getContext();
			final LinearLayout dots = new LinearLayout(context);
			int size = context.getResources().getDimensionPixelSize(R.dimen.widget_pager_dot);
			for (int i = 0; i < count; i++) {
				View dot = new View(context);
				// Each dot gets its own GradientDrawable, so selectDot can recolor one without
				// changing the others.
				GradientDrawable circle = new GradientDrawable();
				circle.setShape(GradientDrawable.OVAL);
				dot.setBackground(circle);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				// Half a dot of space on each side and a full dot above and below: with 8 px dots
				// that gives 8 px between dots and 8 px from the top.
				params.setMargins(size / 2, size, size / 2, size);
				dots.addView(dot, params);
			}
			// The first page is highlighted before any scroll happens.
			selectDot(dots, 0);
			content.addView(dots, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
			strip.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// Relies on the strip's layout manager being a LinearLayoutManager; the
					// position is read on every state change but used only once scrolling stops.
					int page = ((LinearLayoutManager) strip.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
					// NO_POSITION when no page is fully visible, and the previous dot then stays
					// lit; stopping on the third page gives 2 and lights the third dot.
					if (newState == RecyclerView.SCROLL_STATE_IDLE && page != RecyclerView.NO_POSITION)
						selectDot(dots, page);
				}
			});
		}

		static void selectDot(LinearLayout dots, int page) {
			// Recolors every dot; a page outside 0 to count-1 leaves all of them unselected.
			for (int i = 0; i < dots.getChildCount(); i++)
				((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(dots.getResources().getColor(
						i == page ? R.color.widget_dot_selected : R.color.widget_dot));
		}
	}

	/** The places of the map view item drawn on a plain map at its height. */
	static class MapViewIndicator extends WidgetItemIndicator {

		MapViewIndicator(GBWidgetItem item) {
			super(item);
		}

		@Override
		public void initCell(GBRecyclerViewHolder<WidgetCellView> holder, Void uiParams) {
			holder.getView().getContent().addView(new WidgetMapView(holder.getView().getContext()),
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		@Override
		protected void refreshContent(WidgetCellView cell, GBWidgetItem item) {
			GBWidgetMapViewItem map = (GBWidgetMapViewItem) item;
			// The map takes the item's fixed height, and its places are the child items of the
			// banner list.
			cell.getContent().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, map.getWidgetHeight()));
			((WidgetMapView) cell.getContent().getChildAt(0)).setPlaces(map.getWidgetItemsList());
		}
	}
}
