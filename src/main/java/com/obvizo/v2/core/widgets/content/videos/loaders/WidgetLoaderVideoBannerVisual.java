/*
 * Builds one banner of video cards with a fixed height and no page indicator.
 * createGBWidgetItemsFromDataList keeps at most mNbItems entries and wraps each GBVideo in a
 * GBWidgetVideo whose borders follow its place in the list and whose tap opens the video detail
 * screen at its index. Those cards go into a single GBWidgetBannerItem, which is published through
 * notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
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

public class WidgetLoaderVideoBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> parsedData) {

        // Caps the input at mNbItems entries; 3 parsed entries with mNbItems of 10 stay 3.
        final List<GBItem> items = new ArrayList<GBItem>(parsedData.subList(0, Math.min(parsedData.size(), mNbItems)));

        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean showHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItems = new ArrayList();

        // Positions come from the capped list and count non-video entries too.
        for (int i = 0, count = items.size(); i < count; i++) {

            if (items.get(i) instanceof GBVideo == false)
                continue;

            final int itemPosition = i;
            final GBVideo video = (GBVideo) items.get(i);

            // Borders follow positions in items rather than card order: for [video, video,
            // article] the first card gets a top border, but neither card gets a bottom one, since
            // the last index is 2.
            bannerItems.add(
                    new GBWidgetVideo.Builder(mWidgetId, 37)
                            .setVideo(video)
                            .setId(video.getId())
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShowBorderTop(i == 0)
                            .setShowBorderBottom(i == items.size() - 1)
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The intent is built from the full capped list and this
                                    // card's index.
                                    Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                    startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }
                            })
                            .build()
            );
        }

        // An empty banner is never added; mWidgetItems then stays cleared.
        if (!bannerItems.isEmpty()) {


            // Height comes from a fixed dimension resource, so it does not depend on screen size.
            mWidgetItems.add(
                    new GBWidgetBannerItem.Builder(mWidgetId, 20)
                            .setWidgetItemsList(bannerItems)
                            .setDisplayPagerIndicator(false)
                            .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                            .setId(mWidgetId + "_BANNER")
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShowBorderTop(false)
                            .setShowBorderBottom(true)
                            .build()
            );
        }

        notifyDataRefreshed();
    }
}
