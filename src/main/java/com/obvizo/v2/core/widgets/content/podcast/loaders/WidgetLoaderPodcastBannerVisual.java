/*
 * Builds one non-swiping banner of podcast cards of widget type 45 from the first mNbItems loaded
 * items, at a fixed height taken from a dimension resource. Each GBSound card carries top and
 * bottom border flags based on its place in the truncated list. The banner is wrapped around the
 * cards, stored in the cleared mWidgetItems, and announced through notifyDataRefreshed. Tapping a
 * card opens the sound detail screen at that card's index.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderPodcastBannerVisual() {}

    public WidgetLoaderPodcastBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // At most mNbItems entries are kept, copied into a list that the click handlers capture.
        final ArrayList<GBItem> itemsList = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> innerBannerItems = new ArrayList<GBWidgetItem>();
        for (int i = 0; i < itemsList.size(); i++) {
            // The index i counts every entry, including skipped non-GBSound ones, so border flags
            // and click positions refer to places in itemsList.
            if (itemsList.get(i) instanceof GBSound) {
                GBSound podcast = (GBSound) itemsList.get(i);
                final int itemPosition = i;
                innerBannerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 45)
                        .setGBSound(podcast)
                        .setId(podcast.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(i == itemsList.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SettingsConstants.Service parentSectionService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // A non-numeric parent id maps to section -1, and a numeric one
                                // such as "7" maps to 7.
                                int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(
                                        mParentSectionWidgetId,
                                        itemsList,
                                        itemPosition,
                                        mContext,
                                        parentSectionService,
                                        sectionId);
                                startActivityWithAnim(intent,
                                        R.anim.activity_forward_enter_lateral_animation,
                                        R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).build());
            }
        }

        // The banner exists only if at least one card was built.
        if (!innerBannerItems.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    // data
                    .setWidgetItemsList(innerBannerItems)
                    .setDisplayPagerIndicator(false)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                    // UI
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true)
                    .build());
        }

        // Always called, including when the list ends up empty.
        notifyDataRefreshed();
    }
}
