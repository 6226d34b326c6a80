/*
 * Builds a map highlight grid from a content list: a full-width header entry when at least one
 * item remains, then half-width GBMaps entries. When the count is odd, the last entry is widened
 * to a full row. Each call clears the inherited mWidgetItems, rebuilds it and then calls
 * notifyDataRefreshed. Header taps open HomeRootActivity for the widget's section, and place taps
 * open the map detail screen with the capped list and the place's index.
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
public class WidgetLoaderMapHighlightUneGrid extends WidgetLoaderContent {
    public WidgetLoaderMapHighlightUneGrid() {}

    public WidgetLoaderMapHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbList) {
        // At most mNbItems items are kept in a copied list, and the place listeners capture this
        // copy, not gbList.
        ArrayList<GBItem> items = new ArrayList<>(gbList.subList(0, Math.min(gbList.size(), mNbItems)));
        mWidgetItems.clear();
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int nbItems = items.size();
        if (!items.isEmpty()) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                             .setId(mWidgetId)
                             .setSpanWidth(1.0f)
                             .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                             .setShowBorderTop(false)
                             .setShowBorderBottom(items.isEmpty())
                             .setClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     Intent intent = new Intent(mContext, HomeRootActivity.class);
                                     // The section id goes to HomeRootActivity under the extra key
                                     // sectionId before the lateral forward animation starts.
                                     intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                                     startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                 }
                             }).build());
        }
        // i indexes the whole kept list, so parity and the last position count non-GBMaps items
        // too.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBMaps) {
                GBMaps place = (GBMaps) items.get(i);
                // With 5 items, positions 0 to 3 keep itemViewType 63 at 0.5 width each, pairing
                // into whole widths, and position 4 becomes 64 at full width.
                int itemViewType = 63;
                if (i + 1 == items.size() && items.size() % 2 != 0) { // Last item of a list with an odd number of items.
                    itemViewType = 64;
                }
                // A final copy of i, so each anonymous listener keeps its own position.
                final int itemPosition = i;
                // The top border is never set. The bottom border goes on the last item, and for an
                // even count also on the one before it. So 4 items mark positions 2 and 3, while 5
                // items mark only position 4, the full-width one.
                mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, itemViewType)
                                 .setPlace(place)
                                 .setId(place.getId())
                                 .setSpanWidth(itemViewType == 63 ? 0.5f : 1.0f)
                                 .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                 .setShowBorderTop(false)
                                 .setShowBorderBottom(i == nbItems-1 || (nbItems % 2 == 0 && i == nbItems-2))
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
