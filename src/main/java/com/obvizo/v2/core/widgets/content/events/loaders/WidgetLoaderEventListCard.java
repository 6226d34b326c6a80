/*
 * Renders events as a vertical list of full-width cards. Old events are filtered out and the list
 * is capped at mNbItems. Each GBEvent becomes a card whose borders and under-navbar start are set
 * by its index. Tapping a card opens the event detail screen for that index within the shown list.
 * The cards replace the previous mWidgetItems, and notifyDataRefreshed is called once at the end.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventListCard extends BaseWidgetLoaderEvent {
    public WidgetLoaderEventListCard() {
    }

    public WidgetLoaderEventListCard(Context ctx, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(ctx, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {


        List<GBItem> content = filterOldEvents(dataList);
        // Copying keeps the captured list fixed for the click listeners. For example, 10 filtered
        // events with mNbItems 4 leave 4 cards.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(content.subList(0, Math.min(content.size(), mNbItems)));

        mWidgetItems.clear();

        // When the header is shown, the first card does not draw its own top border.
        boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // items already holds at most mNbItems entries, so items.size() is the bound that ends the
        // loop.
        for (int i = 0; i < items.size() && i < mNbItems; i++)
        {
            if (items.get(i) instanceof GBEvent)
            {
                final GBEvent event = (GBEvent) items.get(i);
                final int itemPosition = i;

                // Each card spans a full row. The top border appears only on index 0 with the
                // header off, and the bottom border only on the last index. isUnderNavbarEnabled
                // is asked per index, so the decision can differ for each card.
                GBWidgetItem widgetEvent = new GBWidgetEvent.Builder(mWidgetId, 27)
                        .setGBEvent(event)
                        .setSpanWidth(1)
                        .setId(event.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !displayHeader)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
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


        // Notifies listeners after the whole list is rebuilt, including when it is empty.
        notifyDataRefreshed();
    }
}
