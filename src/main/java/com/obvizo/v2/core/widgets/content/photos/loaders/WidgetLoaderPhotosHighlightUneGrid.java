/*
 * Lays out a grid that begins with one full-width tile opening the widget's section, followed by
 * photo tiles set two per row. createGBWidgetItemsFromDataList caps the input at mNbItems and adds
 * the leading tile whenever anything is left. It then adds a GBWidgetPhoto per GBPhoto, widening
 * the last one when the count is odd so that the final row has no gap, and calls
 * notifyDataRefreshed. Photo taps open the photo detail screen, while the leading tile starts
 * HomeRootActivity for the section.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 *  WidgetLoader class for the Photos HIGHLIGHT UNE GRID widget
 */
public class WidgetLoaderPhotosHighlightUneGrid extends WidgetLoaderContent {

    public WidgetLoaderPhotosHighlightUneGrid() {
    }

    public WidgetLoaderPhotosHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }


    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Math.min bounds the copy to at most mNbItems items without exceeding the data; the photo
        // click listeners capture this copy.
        ArrayList<GBItem> limitedItemsList = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
        // Emptied so that each call rebuilds the grid from scratch.
        mWidgetItems.clear();
        
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        
        // Includes non-photo items, so the bottom-border rule works on positions in the capped
        // list.
        int dataSize = limitedItemsList.size();
        
        // Add a full width grid item that opens the section
        if (!limitedItemsList.isEmpty()) {
            // Always spans a full row, so every photo row after it starts fresh.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1.0f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(limitedItemsList.isEmpty())
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Launches the home root screen with this widget's section id under
							// the extra key sectionId.
							Intent intentRoot = new Intent(mContext, HomeRootActivity.class);
	                    	intentRoot.putExtra("sectionId",WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
	                    	startActivityWithAnim(intentRoot, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
                    .build());
        }

        for (int i = 0; i < limitedItemsList.size(); i++) {
            if (limitedItemsList.get(i) instanceof GBPhoto) {
            	final ArrayList<GBItem> items = limitedItemsList;
            	final int itemPosition = i;
                GBPhoto photo = (GBPhoto) limitedItemsList.get(i);
                // Tiles default to half width. Only the last index of an odd-sized list switches
                // to the full-width type: with 5 items, indexes 0 to 3 pair into two rows and
                // index 4 fills its own row.
                int type = 55;
                // Decide if we should use a big or a small grid item depending on its position
                if ((i + 1) == limitedItemsList.size() && limitedItemsList.size() % 2 != 0) {
                	type = 56;
                }

                // Bottom borders go on the last row: with 4 items on indexes 2 and 3, and with 5
                // items only on index 4, which is alone in its row. Top borders are always off,
                // since the leading tile sits above.
                mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, type)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setSpanWidth(type == 55 ? 0.5f : 1.0f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
    					.setClickListener(new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							// The detail intent receives the full capped list and this tile's
    							// index.
    							Intent intentImg = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
    		       				startActivityWithAnim(intentImg, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    						}
    					})
                    // Top and bottom borders
                        .setShowBorderTop(false)
                        .setShowBorderBottom(i == dataSize - 1 || (dataSize % 2 == 0 && i == dataSize - 2))
                        .build());
            }
        }
        // Runs after all tiles are added, including when no items came in.
        notifyDataRefreshed();
    }

}
