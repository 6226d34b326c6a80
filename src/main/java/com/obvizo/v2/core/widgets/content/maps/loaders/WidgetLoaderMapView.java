/*
 * Gathers map places into a single map view entry. Each GBMaps item among the first mNbItems
 * becomes a GBWidgetMap in a local list, and that list is wrapped in one GBWidgetMapViewItem added
 * to the inherited mWidgetItems. Each call clears mWidgetItems, sets the inherited
 * mHeaderOnlyVerticalMargins flag and calls notifyDataRefreshed last. Tapping a place opens the
 * map detail screen for the kept list at that place's index.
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
import com.obvizo.v2.core.widgets.GBWidgetMapViewItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to load a GBWidgetMap in a mapview
 *
 */
public class WidgetLoaderMapView extends WidgetLoaderMapBase {
    /**
     * The only constructor; context, widget id and listener go straight to WidgetLoaderMapBase.
     */
    public WidgetLoaderMapView(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbList) {
        ArrayList<GBItem> items = new ArrayList<>(gbList.subList(0, Math.min(gbList.size(), mNbItems)));
        mWidgetItems.clear();
        // Set on every load, before any entry is built.
        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // Place entries collect here rather than in mWidgetItems, so they reach the widget only
        // inside the wrapper built below.
        List<GBWidgetItem> mapViewItems = new ArrayList<>();
        for (int i = 0, size = items.size(); i < size; i++) {
            if (items.get(i) instanceof GBMaps) {
                GBMaps place = (GBMaps) items.get(i);
                final int itemPosition = i;
                // No span width is set on these inner entries. Position 0 gets the top border and
                // the last position the bottom border, whatever the header setting.
                mapViewItems.add(new GBWidgetMap.Builder(mWidgetId, 74)
                                 .setPlace(place)
                                 .setId(place.getId())
                                 .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                 .setShowBorderTop(i == 0)
                                 .setShowBorderBottom(i == items.size()-1)
                                 .setClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                         startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                     }
                                 }).build());
            }
        }
        // Without any GBMaps item no wrapper is added and mWidgetItems stays empty. The wrapper's
        // id appends _MAPVIEW to the widget id, and its height comes from the
        // widget_common_banner_visual_height dimension. It gets a top border only when the header
        // is off.
        if (!mapViewItems.isEmpty()) {
            mWidgetItems.add(new GBWidgetMapViewItem.Builder(mWidgetId, 74)
                             .setWidgetItemsList(mapViewItems)
                             .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                             .setId(mWidgetId+"_MAPVIEW")
                             .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                             .setShowBorderTop(!isHeaderEnabled)
                             .setShowBorderBottom(true)
                             .build());
        }
        notifyDataRefreshed();
    }
}
