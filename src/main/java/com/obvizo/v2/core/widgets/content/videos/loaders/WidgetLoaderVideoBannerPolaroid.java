/*
 * Builds one paged banner of video cards whose height is the screen height less the collapsed
 * navbar and padding. createGBWidgetItemsFromDataList keeps at most mNbItems entries and wraps
 * each GBVideo in a GBWidgetVideo that opens the video detail screen at its index when tapped. The
 * cards are grouped in a GBWidgetBannerItem with a pager swipe effect and a page indicator.
 * Non-video entries are skipped, and the result is published through notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> parsedData) {

        // Copy of the first mNbItems entries; the click handlers below capture this list and their
        // own index into it.
        final List<GBItem> items = new ArrayList<GBItem>(parsedData.subList(0, Math.min(parsedData.size(), mNbItems)));

        // Clears the previous build so items never accumulate across calls.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean showHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItems = new ArrayList();

        for (int i = 0, count = items.size(); i < count; i++) {

            if (items.get(i) instanceof GBVideo == false)
                continue;

            final int itemPosition = i;
            final GBVideo video = (GBVideo) items.get(i);

            bannerItems.add(
                    new GBWidgetVideo.Builder(mWidgetId, 36)
                            .setVideo(video)
                            .setId(video.getId())
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The detail intent receives the whole capped list and the
                                    // tapped index, including any non-video entries in that list.
                                    Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                    startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }
                            })
                            .build()
            );
        }

        // There is no banner, and no resource lookup, when none of the capped entries is a video.
        if (!bannerItems.isEmpty()) {

            Resources res = mContext.getResources();

            // Height is the screen height minus the collapsed navbar height minus two widget
            // paddings: a 1920 px screen, a 150 px navbar and 24 px padding give 1920 - 150 - 48 =
            // 1722 px.
            mWidgetItems.add(
                    new GBWidgetBannerItem.Builder(mWidgetId, 20)
                            .setWidgetItemsList(bannerItems)
                            .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                            .setDisplayPagerIndicator(true)
                            .setWidgetHeight(UiUtils.getScreenDimensions(mContext).y - NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId) - res.getDimensionPixelOffset(R.dimen.widget_common_padding) * 2)
                            .setId(mWidgetId + "_BANNER")
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShowBorderTop(false)
                            .setShowBorderBottom(true)
                            .build()
            );
        }

        // Runs on both paths, so an empty result is also published.
        notifyDataRefreshed();
    }
}
