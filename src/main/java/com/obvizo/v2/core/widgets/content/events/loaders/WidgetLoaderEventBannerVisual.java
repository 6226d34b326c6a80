/*
 * Builds a fixed-height banner of event pages from a content list. Old events are filtered out,
 * the list is capped at mNbItems, and each GBEvent becomes a clickable page with borders set by
 * its index. The banner height is taken from one of two dimension resources, chosen by the
 * widget's show-infos setting. The banner replaces the previous mWidgetItems before
 * notifyDataRefreshed runs.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerVisual extends BaseWidgetLoaderEvent 
{

	public WidgetLoaderEventBannerVisual(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener) 
	{
		super(ctx, widgetId, listener);
	}	

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) 
	{
		List<GBItem> content = filterOldEvents(dataList);
		// Math.min keeps subList within bounds when fewer than mNbItems items remain; the copy is
		// the list the click listeners capture.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(content.subList(0, Math.min(content.size(), mNbItems)));
		
		// Emptied first so that repeated loads do not stack banners.
		mWidgetItems.clear();
		
        mHeaderOnlyVerticalMargins = true;
        
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        
        List<GBWidgetItem> widgetEvents = new ArrayList<GBWidgetItem>();
        for(int i = 0; i < items.size(); i++)
        {
        	if(items.get(i) instanceof GBEvent)
        	{
				final GBEvent event = (GBEvent)items.get(i);
				final int itemPosition = i;
				
				// Borders follow the index in items: index 0 gets a top border and the last index
				// a bottom one. With 4 items, index 0 has a top border and index 3 a bottom
				// border.
				GBWidgetItem widgetEvent = new GBWidgetEvent.Builder(mWidgetId, 38)
					.setGBEvent(event)
					.setId(event.getId())
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(i==0)
					.setShowBorderBottom((i==items.size()-1))
					.setClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							// Opens the detail screen for the tapped index within the full
							// captured list, using the lateral forward animations.
							Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
							startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
					.build();
				
				widgetEvents.add(widgetEvent);
        	}
        }
        
        // The dimension resource is turned into pixels only when the banner is built.
        int heightBannerRes = R.dimen.widget_event_banner_visual_height;
        // When show-infos is turned off for this widget, the common banner height resource is used
        // instead of the event-specific one.
        if(!WidgetsSettings.getGbsettingsWidgetsShowinfos(mWidgetId))
        	heightBannerRes = R.dimen.widget_common_banner_visual_height;
        
		// Add banner to the widget items list
		if(!widgetEvents.isEmpty())
		{
			// No pager indicator or swipe effect is set here, so the banner keeps the builder's
			// own settings for those.
			final GBWidgetBannerItem banner = new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgetEvents)
					.setWidgetHeight(mContext.getResources().getDimensionPixelSize(heightBannerRes))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false)
					.setShowBorderBottom(true)
					.build();

            mWidgetItems.add(banner);
		}
		
		// Runs even when no banner was added.
		notifyDataRefreshed();
	}
}
