/*
 * Lays out videos in a two-column grid headed by a tappable header cell.
 * createGBWidgetItemsFromDataList keeps at most mNbItems entries, adds a header item when any
 * remain, then adds one half-width GBWidgetVideo per video. The header spans the full row for an
 * even count and half a row for an odd count, so the grid stays paired. Tapping the header opens
 * HomeRootActivity for the widget's section, and tapping a video opens its detail screen.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderVideoHighlightGrid() {
        super();
    }

    public WidgetLoaderVideoHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> parsedData) {

        final List<GBItem> items = new ArrayList<GBItem>(parsedData.subList(0, Math.min(parsedData.size(), mNbItems)));

        mWidgetItems.clear();

        // size counts every capped entry, video or not, and drives the header width and all border
        // choices.
        int size = items.size();
        boolean showHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // With an even number of videos the header takes a full row, otherwise it shares a row with the first one
        boolean isEvenNumberOfItems = size % 2 == 0;

        // With one item, the header shares its row with that video and, since size is below 2,
        // draws the bottom border; with 4 items it takes its own full row and draws none.
        if (!items.isEmpty())
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(isEvenNumberOfItems ? 1.0F : 0.5F)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(size < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, HomeRootActivity.class);
                            // The section id is read again at click time, so it reflects the
                            // setting at the moment of the tap.
                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());

        // For 3 items the rows are the header plus video 0, then videos 1 and 2; for 4 items, the
        // header alone, then videos 0 and 1, then 2 and 3.
        for (int i = 0; i < items.size(); i++) {

            if (items.get(i) instanceof GBVideo == false)
                continue;

            final int itemPosition = i;
            final GBVideo video = (GBVideo) items.get(i);

            // Bottom borders go on the last two indices, the final row. A top border is drawn only
            // on index 0, and only when the count is odd and the header setting is off.
            mWidgetItems.add(
                    new GBWidgetVideo.Builder(mWidgetId, 61)
                            .setVideo(video)
                            .setId(video.getId())
                            .setSpanWidth(0.5F)
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                    startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }
                            })
                            .setShowBorderTop(i == 0 && !isEvenNumberOfItems && !showHeader)
                            .setShowBorderBottom(i == size - 1 || i == size - 2)
                            .build()
            );
        }

        notifyDataRefreshed();
    }
}
