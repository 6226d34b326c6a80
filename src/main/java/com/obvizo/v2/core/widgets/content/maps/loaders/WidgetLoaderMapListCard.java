/*
 * Lays out map places as a full-width card list, with one entry per GBMaps item among the first
 * mNbItems; tapping an entry opens the map detail screen. Each call clears the inherited
 * mWidgetItems, rebuilds it and then calls notifyDataRefreshed. Borders mark the ends of the list.
 * isUnderNavbarEnabled from WidgetLoaderMapBase sets each entry's shouldBeginUnderNavbar flag by
 * position.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to load a GBWidgetMap in list format.
 *
 */
@SuppressWarnings("unused")
public class WidgetLoaderMapListCard extends WidgetLoaderMapBase {
    public WidgetLoaderMapListCard() {}

    public WidgetLoaderMapListCard(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbList) {
        // The copy of the capped slice is what the click listeners hand to the detail screen, and
        // itemPosition indexes into it.
        ArrayList<GBItem> items = new ArrayList<>(gbList.subList(0, Math.min(gbList.size(), mNbItems)));
        mWidgetItems.clear();
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i) instanceof GBMaps) {
                GBMaps place = (GBMaps) items.get(i);
                // A final copy of i, which the anonymous listener requires.
                final int itemPosition = i;
                // The top border goes only on position 0 when the widget header is off, and the
                // bottom border only on the last position. Both test the index in items, so a
                // non-GBMaps item at either end leaves no entry with that border.
                mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, 17)
                                 .setPlace(place)
                                 .setSpanWidth(1.0f)
                                 .setId(place.getId())
                                 .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(
                                                               mWidgetId))
                                 .setShowBorderTop(i == 0 && !isHeaderEnabled)
                                 .setShowBorderBottom(i == items.size() - 1)
                                 .setClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                         startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                     }
                                 }).setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                                 .build());
            }
        }
        notifyDataRefreshed();
    }
}
