/*
 * Turns the first mNbItems loaded items into one paged banner of podcast cards of widget type 44,
 * with a pager indicator and a pager swipe effect. createGBWidgetItemsFromDataList clears
 * mWidgetItems, builds a card for each GBSound, wraps the cards in one banner item, and then calls
 * notifyDataRefreshed. Tapping a card opens the sound detail screen positioned on that entry of
 * the truncated list.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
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

public class WidgetLoaderPodcastBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderPodcastBannerPolaroid() {}

    public WidgetLoaderPodcastBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Truncates to at most mNbItems entries, for example 3 of 8 when mNbItems is 3, and copies
        // them so the click handlers keep their own list.
        final ArrayList<GBItem> itemsList = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        // Clearing first means each load replaces the previous banner.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> innerBannerItems = new ArrayList<GBWidgetItem>();
        for (int i = 0; i < itemsList.size(); i++) {
            // Non-GBSound entries get no card, yet their index still counts, so itemPosition
            // matches the entry's place in itemsList as sent to the detail screen.
            if (itemsList.get(i) instanceof GBSound) {
                GBSound podcast = (GBSound) itemsList.get(i);
                final int itemPosition = i;
                innerBannerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 44)
                        .setGBSound(podcast)
                        .setId(podcast.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SettingsConstants.Service parentSectionService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // Only a numeric parent id is parsed; any other value falls back
                                // to -1 before it can reach Integer.parseInt.
                                int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                // The detail intent receives the full truncated list and the
                                // tapped index, so the detail screen can move between neighbouring
                                // entries.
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

        // When no GBSound is present, no banner is added and the widget ends up with no items.
        if (!innerBannerItems.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    // data
                    .setWidgetItemsList(innerBannerItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    // UI
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, true, mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true)
                    .build());
        }

        // Reported whether or not a banner was built, so listeners also see the empty case.
        notifyDataRefreshed();
    }
}
