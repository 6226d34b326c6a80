/*
 * Lays out events as a two-column grid with a header cell that opens the widget's section. Old
 * events are filtered out, the list is capped at mNbItems, and mWidgetItems is rebuilt from
 * scratch. The header's width depends on whether the event count is even, so that the header and
 * the half-width events fill whole rows. Tapping an event opens the event detail screen at its
 * index; tapping the header opens HomeRootActivity for the section. notifyDataRefreshed is called
 * at the end.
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

public class WidgetLoaderEventHighlightGrid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventHighlightGrid() {
    }


	public WidgetLoaderEventHighlightGrid(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(ctx, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList)
	{
		List<GBItem> content = filterOldEvents(dataList);
		// Copies at most mNbItems filtered items, so every count below is bounded by mNbItems.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(content.subList(0, Math.min(content.size(), mNbItems)));

		mWidgetItems.clear();

		int nbItems = items.size();

		boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// The parity decides the header width. With 3 events the widths sum to 0.5 + 3 × 0.5 = 2
		// full rows; with 4 events they sum to 1 + 4 × 0.5 = 3.
		boolean isEvenNumberOfItems = nbItems%2 == 0 ? true : false;

		//Header item
		if(!items.isEmpty())
		{
			// With a single event, the header carries the bottom border because nbItems < 2.
			GBWidgetItem headerItem = new GBWidgetItem.Builder(mWidgetId, 51)
				.setId(mWidgetId)
				.setSpanWidth(isEvenNumberOfItems ? 1 : 0.5f)
				.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
				.setShowBorderTop(false)
				.setShowBorderBottom(nbItems < 2 ? true : false)
				.setClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the widget's section id under the "sectionId" key so
						// HomeRootActivity can open that section.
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

				// Every event takes half a row. A top border appears only on index 0, and only
				// when the count is odd and the header setting is off. The last two indices get
				// bottom borders; with nbItems 5 those are indices 3 and 4.
				GBWidgetItem widgetEvent = new GBWidgetEvent.Builder(mWidgetId, 57)
					.setGBEvent(event)
					.setId(event.getId())
					.setSpanWidth(0.5f)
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
					.setShowBorderTop((i == 0 && !isEvenNumberOfItems && !displayHeader))
					.setShowBorderBottom((i == nbItems - 1 || i == nbItems - 2))
					.build();
			
				mWidgetItems.add(widgetEvent);
			}
		}
		
		// Called even for an empty list, after the clear, so the widget is shown as empty.
		notifyDataRefreshed();
	}
}
