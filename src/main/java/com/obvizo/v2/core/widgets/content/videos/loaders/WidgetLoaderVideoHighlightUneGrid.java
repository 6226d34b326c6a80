/*
 * Lays out videos under a full-width header cell, two per row, with a lone last video widened to a
 * full row. createGBWidgetItemsFromDataList keeps at most mNbItems entries, adds the header when
 * any remain, then adds a GBWidgetVideo per video whose type and span depend on its position.
 * Tapping the header opens HomeRootActivity for the widget's section, and tapping a video opens
 * its detail screen at its index.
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

public class WidgetLoaderVideoHighlightUneGrid extends WidgetLoaderContent {

    public WidgetLoaderVideoHighlightUneGrid() {
        super();
    }

    public WidgetLoaderVideoHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> parsedData) {

        // Caps the input at mNbItems entries; the click handlers capture this copy.
        final List<GBItem> items = new ArrayList<GBItem>(parsedData.subList(0, Math.min(parsedData.size(), mNbItems)));

        mWidgetItems.clear();

        boolean showHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int size = items.size();

        // The header is skipped entirely for an empty list and otherwise takes its own full row.
        if (!items.isEmpty())
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1.0F)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(items.isEmpty())
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, HomeRootActivity.class);
                            // Attaches the widget's section id under the sectionId extra, read at
                            // the moment of the tap.
                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i) instanceof GBVideo == false)
                continue;

            final GBVideo video = (GBVideo) items.get(i);

            // Cells default to type 61 at half width. The switch below is keyed to items.size(),
            // which counts non-video entries too, so if the last entry is not a video no card
            // takes type 62.
            int widgetType = 61;

            // An odd last video fills the whole row
            if (i + 1 == items.size() && items.size() % 2 != 0)
                widgetType = 62;

            final int itemPosition = i;

            // Bottom borders mark the final row. With 5 items, indices 0 to 3 pair into two rows
            // and only index 4, alone at full width, gets one; with 4 items, indices 2 and 3 both
            // do.
            mWidgetItems.add(
                    new GBWidgetVideo.Builder(mWidgetId, widgetType)
                            .setVideo(video)
                            .setId(video.getId())
                            .setSpanWidth(widgetType == 61 ? 0.5F : 1.0F)
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                    startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }
                            })
                            .setShowBorderTop(false)
                            .setShowBorderBottom(i == size - 1 || (size % 2 == 0 && i == size - 2))
                            .build()
            );
        }


        // Publishes the rebuilt list, header included, once all cells are added.
        notifyDataRefreshed();
    }
}
