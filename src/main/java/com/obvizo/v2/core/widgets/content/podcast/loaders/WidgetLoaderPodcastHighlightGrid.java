/*
 * Lays out up to mNbItems loaded items as a two-column grid: a header tile of type 51 followed by
 * half-width podcast tiles of type 53, one for each GBSound. Tapping the header tile opens
 * HomeRootActivity for this widget's section, and tapping a podcast tile opens the sound detail
 * screen at its index. The header tile's width depends on whether the item count is even, and it
 * decides how the tiles pair into rows. Border flags are derived from that same parity and the
 * header setting, so changing one widths rule means rechecking the border rules.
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
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderPodcastHighlightGrid() {}

    public WidgetLoaderPodcastHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> modelItems) {

        // Keeps the first mNbItems entries in a private copy that the click handlers capture.
        final ArrayList<GBItem> itemsList = new ArrayList<GBItem>(modelItems.subList(0, Math.min(modelItems.size(), mNbItems)));

        mWidgetItems.clear();

        final int nbItems = itemsList.size();
        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // Parity is taken over every kept entry, including any non-GBSound ones.
        final boolean isNbItemsEven = nbItems % 2 == 0;

        // No header tile is added for an empty list.
        if (!itemsList.isEmpty()) {
            mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(isNbItemsEven ? 1f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(nbItems < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent startHomeIntent = new Intent(mContext, HomeRootActivity.class);
                            // Passes this widget's section id so the home screen can open on that
                            // section.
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
                GBSound podcast = (GBSound) itemsList.get(i);
                final int itemPosition = i;
                mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, 53)
                        .setGBSound(podcast)
                        .setId(podcast.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SettingsConstants.Service parentSectionService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // Non-numeric parent ids map to section -1 and skip
                                // Integer.parseInt.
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
                        .setShowBorderTop(i == 0 && !isNbItemsEven && !isHeaderEnabled)
                        .setShowBorderBottom(i == nbItems - 1 || i == nbItems - 2)
                        .build());
            }
        }

        // Called even when mWidgetItems is left empty.
        notifyDataRefreshed();
    }
}
