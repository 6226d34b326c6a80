/*
 * Builds a grid from up to mNbItems loaded items: a full-width header item of type 52 followed by
 * podcast tiles of type 53 at half width, paired two per row. When the count is odd, the final
 * tile uses type 54 at full width. Tapping the header opens HomeRootActivity for this widget's
 * section, and tapping a tile opens the sound detail screen at its index in the truncated list.
 * mWidgetItems is cleared, refilled in display order, and announced through notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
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

public class WidgetLoaderPodcastHighlightUneGrid extends WidgetLoaderContent {

    public WidgetLoaderPodcastHighlightUneGrid() {}

    public WidgetLoaderPodcastHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> modelItems) {

        // At most mNbItems entries are kept, copied so the click handlers capture a fixed list.
        final ArrayList<GBItem> itemsList = new ArrayList<GBItem>(modelItems.subList(0, Math.min(modelItems.size(), mNbItems)));

        mWidgetItems.clear();

        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // Counts every kept entry, so non-GBSound entries still affect row pairing and border
        // choices.
        final int nbItems = itemsList.size();

        // An empty list produces neither a header nor tiles.
        if (!itemsList.isEmpty()) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(itemsList.isEmpty())
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent startHomeIntent = new Intent(mContext, HomeRootActivity.class);
                            // Hands the home screen this widget's section id.
                            startHomeIntent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(startHomeIntent,
                                    R.anim.activity_forward_enter_lateral_animation,
                                    R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());
        }

        for (int i = 0; i < itemsList.size(); i++) {
            if (itemsList.get(i) instanceof GBSound) {
                int widgetType;
                GBSound podcast = (GBSound) itemsList.get(i);
                // the last item of an odd-sized list takes the full width
                if (i + 1 == itemsList.size() && itemsList.size() % 2 != 0) {
                    widgetType = 54;
                } else {
                    widgetType = 53;
                }
                final int itemPosition = i;
                mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, widgetType)
                        .setGBSound(podcast)
                        .setId(podcast.getId())
                        .setSpanWidth(widgetType == 53 ? 0.5f : 1f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(false)
                        .setShowBorderBottom(i == nbItems - 1 || (nbItems % 2 == 0 && i == nbItems - 2))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SettingsConstants.Service parentSectionService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // Non-numeric parent ids become section -1; numeric ones are
                                // parsed.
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
                        })
                        .build());
            }
        }

        // Runs even when no items were built, so the empty result is reported too.
        notifyDataRefreshed();
    }
}
