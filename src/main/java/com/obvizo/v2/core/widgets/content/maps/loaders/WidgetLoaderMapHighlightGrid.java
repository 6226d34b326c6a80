/*
 * Turns a content list into map highlight grid entries: a header entry when at least one item
 * remains, then one half-width entry per GBMaps item. createGBWidgetItemsFromDataList replaces the
 * inherited mWidgetItems on each call and only then calls notifyDataRefreshed. Tapping the header
 * opens HomeRootActivity for the widget's section, and tapping a place opens its map detail from
 * the capped list. Borders depend on the parity of the count and on the header setting.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to load a GBWidgetMap
 *
 */
@SuppressWarnings("unused")
public class WidgetLoaderMapHighlightGrid extends WidgetLoaderContent {
    public WidgetLoaderMapHighlightGrid() {}

    public WidgetLoaderMapHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbList) {
        // Only the first mNbItems items are kept. They are copied into a new list that the click
        // listeners capture, so later structural changes to gbList don't reach the detail screen.
        ArrayList<GBItem> items = new ArrayList<>(gbList.subList(0, Math.min(gbList.size(), mNbItems)));
        mWidgetItems.clear();
        int nbItems = items.size();
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // Parity counts every kept item, non-GBMaps ones included. An odd count makes the header
        // half width, so with 3 places the widths sum to 0.5 + 3 × 0.5 = 2.0.
        boolean isEvenNumberOfItems = nbItems % 2 == 0;
        if (!items.isEmpty()) {
            // The header never gets a top border, and it gets a bottom border only for a single
            // item, since the empty case never reaches here.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                             .setId(mWidgetId)
                             .setSpanWidth(isEvenNumberOfItems ? 1.0f : 0.5f)
                             .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                             .setShowBorderTop(false)
                             .setShowBorderBottom(nbItems < 2)
                             .setClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     Intent intent = new Intent(mContext, HomeRootActivity.class);
                                     intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                                     startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                 }
                             }).build());
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBMaps) {
                GBMaps place = (GBMaps) items.get(i);
                // This final copy is needed because the anonymous listener can't capture the
                // changing loop variable i.
                final int itemPosition = i;
                // The top border goes only on the first item of an odd count with no widget
                // header, and the bottom border on the last two positions. So 3 items without a
                // header give item 0 the top border and items 1 and 2 the bottom one.
                mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, 63)
                                 .setPlace(place)
                                 .setId(place.getId())
                                 .setSpanWidth(0.5f)
                                 .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(
                                                               mWidgetId))
                                 .setShowBorderTop(i == 0 && !isEvenNumberOfItems && !isHeaderEnabled)
                                 .setShowBorderBottom(i == nbItems - 1 || i == nbItems - 2)
                                 .setClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                         startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                     }
                                 }).build());
            }
        }
        notifyDataRefreshed();
    }
}
