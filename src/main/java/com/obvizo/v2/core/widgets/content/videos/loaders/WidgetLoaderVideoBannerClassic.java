/*
 * Turns parsed content into a single banner of video cards for one widget.
 * createGBWidgetItemsFromDataList keeps at most mNbItems entries and wraps each GBVideo in a
 * GBWidgetVideo whose click opens the video detail screen at that entry's index. It then groups
 * the cards into one GBWidgetBannerItem whose height comes from a dimension resource. Entries that
 * are not videos are skipped, and the rebuilt list is published through notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.GBApplication;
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

public class WidgetLoaderVideoBannerClassic extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> parsedData) {

        // Copies the first mNbItems entries, or all of them if there are fewer: with 10 parsed
        // entries and mNbItems of 4, items holds entries 0 to 3. The click handlers capture this
        // copy, not parsedData.
        final List<GBItem> items = new ArrayList<GBItem>(parsedData.subList(0, Math.min(parsedData.size(), mNbItems)));

        // Each call replaces the widget's items rather than adding to the previous ones.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean showHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItems = new ArrayList();

        // Indices refer to the capped items list, so skipped entries leave gaps: for [video,
        // article, video] the two cards carry positions 0 and 2.
        for (int i = 0, count = items.size(); i < count; i++) {

            if (items.get(i) instanceof GBVideo == false)
                continue;

            final int itemPosition = i;
            final GBVideo video = (GBVideo) items.get(i);

            // Only the entry at index 0 gets a top border, so if that entry is not a video no card
            // shows one.
            bannerItems.add(
                    new GBWidgetVideo.Builder(mWidgetId, 34)
                            .setVideo(video)
                            .setId(video.getId())
                            .setShowBorderTop(i == 0)
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The detail intent is built from the full capped list,
                                    // non-video entries included, and this card's index.
                                    Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                    startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }
                            })
                            .build()
            );
        }

        // With no video cards no banner is added, and the cleared list is published empty.
        if (!bannerItems.isEmpty()) {


            mWidgetItems.add(
                    new GBWidgetBannerItem.Builder(mWidgetId, 20)
                            .setWidgetItemsList(bannerItems)
                            .setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h))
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
