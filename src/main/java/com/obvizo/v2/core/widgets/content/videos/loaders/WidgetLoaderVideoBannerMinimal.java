/*
 * Builds one paged banner of video cards for a widget. createGBWidgetItemsFromDataList keeps at
 * most mNbItems parsed entries and turns each GBVideo into a GBWidgetVideo whose click opens the
 * video detail screen at its index. The cards go into a GBWidgetBannerItem with a pager swipe
 * effect and a page indicator. The banner height is derived from the screen size and from whether
 * the widget begins under the navbar, and the rebuilt list is published through
 * notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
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

public class WidgetLoaderVideoBannerMinimal extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> parsedData) {

        // Caps the list at mNbItems: 2 parsed entries with mNbItems of 5 give 2 items. The click
        // handlers share this copy.
        final List<GBItem> items = new ArrayList<GBItem>(parsedData.subList(0, Math.min(parsedData.size(), mNbItems)));

        // Clears the previous build so items never accumulate across calls.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean showHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItems = new ArrayList();

        for (int i = 0, count = items.size(); i < count; i++) {

            if (items.get(i) instanceof GBVideo == false)
                continue;

            // This is an index into the capped list, so a non-video entry before this card still
            // counts toward the position passed to the detail screen.
            final int itemPosition = i;
            final GBVideo video = (GBVideo) items.get(i);

            bannerItems.add(
                    new GBWidgetVideo.Builder(mWidgetId, 35)
                            .setVideo(video)
                            .setId(video.getId())
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                    startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }
                            })
                            .build()
            );
        }

        if (!bannerItems.isEmpty()) {

            // isUnderNavbarEnabled(0) feeds both settings. When it is true, the height call
            // receives false for its third argument and the banner is marked to begin under the
            // navbar; when it is false, the opposite.
            mWidgetItems.add(
                    new GBWidgetBannerItem.Builder(mWidgetId, 20)
                            .setWidgetItemsList(bannerItems)
                            .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                            .setDisplayPagerIndicator(true)
                            .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                            .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                            .setId(mWidgetId + "_BANNER")
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShowBorderTop(false)
                            .setShowBorderBottom(true)
                            .build()
            );
        }

        // Runs whether or not a banner was added, after mWidgetItems holds its final contents.
        notifyDataRefreshed();
    }
}
