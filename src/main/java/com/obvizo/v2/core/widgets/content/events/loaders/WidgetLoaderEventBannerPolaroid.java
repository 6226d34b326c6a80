/*
 * Turns a content list into one paged banner of events whose height fills most of the screen.
 * Items pass through filterOldEvents and are capped at mNbItems. Each GBEvent then becomes a page
 * whose tap opens the event detail screen over the whole shown list. The pages are wrapped in a
 * single banner item that replaces the previous mWidgetItems, and notifyDataRefreshed then signals
 * the new state. The banner height is computed here from the screen height, the collapsed navbar
 * and the common padding.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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

public class WidgetLoaderEventBannerPolaroid extends BaseWidgetLoaderEvent
{
	public WidgetLoaderEventBannerPolaroid(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener)
	{
		super(ctx, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) 
	{
		List<GBItem> content = filterOldEvents(dataList);
		// The capped list is copied so the click listeners keep the exact list and order shown.
		// For example, 8 filtered events with mNbItems 3 leave 3 pages.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(content.subList(0, Math.min(content.size(), mNbItems)));
		
		mWidgetItems.clear();
		
        mHeaderOnlyVerticalMargins = true;
		
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		
		List<GBWidgetItem> widgetEvents = new ArrayList<GBWidgetItem>();
		for(int i = 0; i < items.size(); i++)
		{
			if(items.get(i) instanceof GBEvent)
			{
				final GBEvent event = (GBEvent)items.get(i);
				// The position counts every entry in items, events or not, and is passed along
				// with items to the detail intent.
				final int itemPosition = i;
				
				GBWidgetItem widgetEvent = new GBWidgetEvent.Builder(mWidgetId, 40)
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
			// Definition of the height of the widget cell
			Resources resources = mContext.getResources();
			// Screen height minus the collapsed navbar, minus the common padding counted twice
			// (once above, once below). For example, 1920 - 168 - 2 × 16 = 1720 pixels.
			int heightBanner = UiUtils.getScreenDimensions(mContext).y - NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId) - resources.getDimensionPixelOffset(R.dimen.widget_common_padding) * 2;

			// A top border is never shown and a bottom border always is. The pager indicator and
			// pager swipe make it page one event at a time.
			final GBWidgetBannerItem banner = new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgetEvents)
					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setDisplayPagerIndicator(true)
					.setWidgetHeight(heightBanner)
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false)
					.setShowBorderBottom(true)
					.build();

            // Added only when at least one event was built; otherwise mWidgetItems stays empty
            // after the clear.
            mWidgetItems.add(banner);
		}
		
		// Called whether or not a banner was added.
		notifyDataRefreshed();
	}

}
