/*
 * Builds one horizontally paged banner of events from a content list. The inherited
 * filterOldEvents drops old events, and the result is capped at mNbItems. Each GBEvent becomes a
 * clickable page, and all pages go into a single GBWidgetBannerItem. That banner replaces whatever
 * mWidgetItems held before, and then notifyDataRefreshed is called. The banner height comes from
 * the screen size minus the status bar. Whether the banner starts under the navbar is decided by
 * isUnderNavbarEnabled(0).
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerMinimal extends BaseWidgetLoaderEvent
{

	public WidgetLoaderEventBannerMinimal(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener)
	{
		super(ctx, widgetId, listener);
	}	

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) 
	{
		List<GBItem> content = filterOldEvents(dataList);
		// Math.min keeps subList in range, and the new ArrayList copies the kept entries into a
		// fixed list that the click listeners capture. With 12 filtered items and mNbItems 5,
		// items holds the first 5; with 3 filtered items it holds all 3.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(content.subList(0, Math.min(content.size(), mNbItems)));
		
		// Cleared before rebuilding so that a reload replaces the items instead of appending to
		// them.
		mWidgetItems.clear();
		
        mHeaderOnlyVerticalMargins = true;
		
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		List<GBWidgetItem> widgetEvents = new ArrayList<GBWidgetItem>();
		for(int i = 0; i < items.size(); i++)
		{
			if(items.get(i) instanceof GBEvent)
			{
				final GBEvent event = (GBEvent)items.get(i);
				// The index is into items, which may contain non-event entries, so the detail
				// screen receives the same list and position that were shown.
				final int itemPosition = i;

				GBWidgetItem widgetEvent = new GBWidgetEvent.Builder(mWidgetId, 39)
					.setGBEvent(event)
					.setId(event.getId())
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
							startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
					.build();
				
				widgetEvents.add(widgetEvent);
			}
		}
		
		 // Add banner to the widget items list
		if(!widgetEvents.isEmpty())
		{
			// The height call receives the inverse of isUnderNavbarEnabled(0), so the height
			// calculation and setShouldBeginUnderNavbar follow the same index-0 decision.
			final GBWidgetBannerItem banner = new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgetEvents)
					.setDisplayPagerIndicator(true)
				    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false)
					.setShowBorderBottom(true)
					.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0)) // Banner is ALWAYS the 1st widgetItem
					.build();

            mWidgetItems.add(banner);
		}
		
		// Reached on every path, including when no event survives, so listeners see the cleared,
		// empty item list.
		notifyDataRefreshed();
	}
}
