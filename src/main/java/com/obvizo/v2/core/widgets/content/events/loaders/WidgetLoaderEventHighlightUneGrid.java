/*
 * Lays out events under a full-width header that opens the widget's section. Events are paired in
 * half-width cells, and the last event of an odd-sized list spans the full width. Items go through
 * filterOldEvents and are capped at mNbItems. The header and events replace the previous
 * mWidgetItems. Each event's tap opens the detail screen at its index in the shown list, and
 * notifyDataRefreshed follows.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventHighlightUneGrid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventHighlightUneGrid() {
    }


	public WidgetLoaderEventHighlightUneGrid(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(ctx, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList)
	{
		List<GBItem> content = filterOldEvents(dataList);
		// The copied sublist is both the layout source and the list handed to the detail screen,
		// so the two indexes always agree.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(content.subList(0, Math.min(content.size(), mNbItems)));

		mWidgetItems.clear();

        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		int nbItems = items.size();

		if(!items.isEmpty())
		{
			// The header always fills a row of its own and never shows a top border.
			GBWidgetItem headerItem = new GBWidgetItem.Builder(mWidgetId, 52)
				.setId(mWidgetId)
				.setSpanWidth(1)
				.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
				.setShowBorderTop(false)
				.setShowBorderBottom(items.isEmpty())
				.setClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens HomeRootActivity with this widget's section id under the
						// "sectionId" extra.
						Intent intent = new Intent(mContext, HomeRootActivity.class);
						intent.putExtra("sectionId", WidgetsSettings
								.getGbsettingsWidgetsSectionid(mWidgetId));
						startActivityWithAnim(
								intent,
								R.anim.activity_forward_enter_lateral_animation,
								R.anim.activity_forward_exit_lateral_animation);
					}
				})
				.build();
				
				mWidgetItems.add(headerItem);
		}

		for (int i = 0; i < items.size(); i++) 
		{
			if (items.get(i) instanceof GBEvent)
			{
				final GBEvent event = (GBEvent) items.get(i);
				final int itemPosition = i;

				// The last event of an odd-sized list takes the full width
				int eventViewType;
				// For example, with 5 items index 4 gets 58 and a full-width cell. With 4 items
				// every index gets 57, giving two pairs.
				if((i+1) == items.size() && items.size()%2 != 0)
					eventViewType = 58;
				else
					eventViewType = 57;


				// Bottom borders go on the final row. With nbItems 5 that is only index 4, which
				// is full width; with nbItems 4 it is indices 2 and 3, which share the last row.
				GBWidgetItem widgetEvent = new GBWidgetEvent.Builder(mWidgetId, eventViewType)
					.setGBEvent(event)
					.setId(event.getId())
					.setSpanWidth(eventViewType == 57 ? 0.5f : 1)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false)
					.setShowBorderBottom((i==nbItems-1) || (nbItems%2 == 0 && (i == nbItems - 2)))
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
				
				mWidgetItems.add(widgetEvent);
			}
		}
		
		// Reached even when items is empty, in which case no header or event items exist.
		notifyDataRefreshed();
	}


}
