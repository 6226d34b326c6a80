/*
 * Lays out a grid of half-width photo tiles led by one extra tile that opens the widget's section,
 * sized so that the rows come out full. createGBWidgetItemsFromDataList caps the input at mNbItems
 * and picks the leading tile's width from whether the count is even. It then adds a GBWidgetPhoto
 * per GBPhoto with top and bottom borders set by position, and finishes with notifyDataRefreshed.
 * Photo taps open the photo detail screen, while the leading tile starts HomeRootActivity for the
 * section.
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
 * WidgetLoader class for the Photos HIGHLIGHT GRID widget
 */
public class WidgetLoaderPhotosHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderPhotosHighlightGrid() {
    }

    public WidgetLoaderPhotosHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }


    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Math.min keeps subList within the data when it holds fewer than mNbItems items. The copy
        // is the list that the photo click listeners keep.
        ArrayList<GBItem> limitedItemsList = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
        mWidgetItems.clear();
        // Counts every capped item, photos or not, and drives the layout and border rules below.
        int dataSize = limitedItemsList.size();
        
        // If no section header, the first item of the grid must have a border top
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // With an even count the leading tile spans the full row and the photos pair up behind it;
        // with 4 photos that gives one full row, then 2 and 2. With an odd count it takes half a
        // row beside the first photo; with 3 photos the rows are leader plus photo 0, then photos
        // 1 and 2.
        boolean isFirstItemLarge = (dataSize % 2 == 0);
        
        // Add a leading grid item that opens the section
        if (!limitedItemsList.isEmpty()) {
            // Only added when there is at least one item. Its bottom border shows only when fewer
            // than 2 items exist, because then no second row follows.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(isFirstItemLarge ? 1.0f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(dataSize < 2)
					.setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the home root screen with this widget's section id under the
							// extra key sectionId, rather than a photo detail.
							Intent intentRoot = new Intent(mContext, HomeRootActivity.class);
	                    	intentRoot.putExtra("sectionId",WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
	                    	startActivityWithAnim(intentRoot, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
                    .build());
        }
        
        for (int i = 0; i < limitedItemsList.size(); i++) {
            // Non-photo items get no tile but keep their index, so i refers to positions in the
            // capped list.
            if (limitedItemsList.get(i) instanceof GBPhoto) {
            	final ArrayList<GBItem> items = limitedItemsList;
            	final int itemPosition = i;
                GBPhoto photo = (GBPhoto) limitedItemsList.get(i);
                // A top border goes only on photo 0, only for an odd count, and only with no
                // header. Bottom borders go on the last two indexes: with 5 items, indexes 3 and
                // 4; with 1 item, index 0.
                mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, 55)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
    					.setClickListener(new View.OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							// Gives the detail intent the full capped list and this tile's
    							// index in it.
    							Intent intentImg = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
    		       				startActivityWithAnim(intentImg, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    						}
    					})
                    // Top and bottom borders
                        .setShowBorderTop(i == 0 && !isFirstItemLarge && !isHeaderEnabled)
                        .setShowBorderBottom(i == dataSize - 1 || i == dataSize - 2)
                        .build());
            }
        }
        // Called after all tiles are added, and also when the list was empty.
        notifyDataRefreshed();
    }

}
