/*
 * Turns the first mNbItems loaded content items into a single horizontally paged banner in which
 * each GBSound becomes a podcast card of widget type 43. createGBWidgetItemsFromDataList rebuilds
 * mWidgetItems from scratch on every call and then calls notifyDataRefreshed so the listener picks
 * up the new list. A tapped card opens the sound detail screen with the whole truncated list and
 * that card's position, using the parent section stored in mParentSectionWidgetId.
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

public class WidgetLoaderPodcastBannerMinimal extends WidgetLoaderContent {

    public WidgetLoaderPodcastBannerMinimal() {}

    public WidgetLoaderPodcastBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Keeps only the first mNbItems entries: with 10 loaded items and mNbItems 5, indexes 0 to
        // 4 survive. Copying into a new list gives the click handlers a stable list that later
        // changes to the caller's list cannot alter.
        final ArrayList<GBItem> itemsList = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));

        // Starts from an empty list, so repeated loads replace the banner rather than stacking
        // another one.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> innerBannerItems = new ArrayList<GBWidgetItem>();
        for (int i = 0; i < itemsList.size(); i++) {
            // Entries that are not GBSound are skipped, but i still counts them, so positions stay
            // aligned with itemsList, which is the list passed to the detail screen.
            if (itemsList.get(i) instanceof GBSound) {
                GBSound podcast = (GBSound) itemsList.get(i);
                // The anonymous listener needs an effectively final copy of i to know which entry
                // to open.
                final int itemPosition = i;
                innerBannerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 43)
                        .setGBSound(podcast)
                        .setId(podcast.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SettingsConstants.Service parentSectionService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // A numeric parent id becomes the section id, so "12" gives 12
                                // while any non-numeric id gives -1, and Integer.parseInt is never
                                // reached for text it cannot parse.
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

        // The banner is added only when at least one GBSound was found; otherwise mWidgetItems
        // stays empty.
        if (!innerBannerItems.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    // data
                    .setWidgetItemsList(innerBannerItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    // UI
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .build());
        }

        // Runs even when nothing was added, so an empty result is also reported.
        notifyDataRefreshed();
    }
}
