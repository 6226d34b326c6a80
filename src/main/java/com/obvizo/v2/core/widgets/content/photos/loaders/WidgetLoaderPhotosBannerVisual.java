/*
 * Turns a loaded list of content items into one fixed-height horizontal banner of photo cards that
 * has no pager indicator. createGBWidgetItemsFromDataList caps the input at mNbItems and builds a
 * GBWidgetPhoto for each GBPhoto, giving the first and last positions their own borders. It
 * collects the cards into one GBWidgetBannerItem in mWidgetItems and then calls
 * notifyDataRefreshed. Each card's click opens the photo detail screen at that card's position in
 * the capped list.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader class for the Photos VISUAL BANNER widget.
 */
public class WidgetLoaderPhotosBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerVisual() {
    }

    public WidgetLoaderPhotosBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }
    
    /** Create a list of photo item and a banner item with that list */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
    	
    	// Math.min keeps the range valid when the data is shorter than mNbItems. The copy stays
    	// fixed for the click listeners even if data later changes.
    	ArrayList<GBItem> limitedItemsList = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
    	// Cleared so that the rebuild does not append to an earlier result.
    	mWidgetItems.clear();
    	
    	mHeaderOnlyVerticalMargins = true;
    	WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

    	List<GBWidgetItem> widgetItems = new ArrayList<GBWidgetItem>();

    	// Render the photo widget items as a single horizontal banner
        for (int i = 0; i < limitedItemsList.size(); i++) {
            // Items that are not photos are skipped, but i still advances, so border checks and
            // itemPosition both use indexes in the capped list.
            if (limitedItemsList.get(i) instanceof GBPhoto) {
            	final ArrayList<GBItem> items = limitedItemsList;
            	final int itemPosition = i;
            	GBPhoto photo = (GBPhoto) limitedItemsList.get(i);
                // Border checks use the capped list's size: with 3 photos, index 0 gets a top
                // border, index 2 gets a bottom border, and index 1 gets neither.
                GBWidgetItem.Builder builder = new GBWidgetPhoto.Builder(mWidgetId, 33)
	                    .setGBPhoto(photo)
	                    .setId(photo.getId())
	                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
	                    .setShowBorderTop(i == 0)
	                    .setShowBorderBottom(i == limitedItemsList.size() - 1)
	                    .setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Passes the full capped list and the card's index to the photo
								// detail intent.
								Intent intentImg = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
			       				startActivityWithAnim(intentImg, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						});
                widgetItems.add(builder.build());
            }
        }

        // Add the banner containing all the widget items
        if (!widgetItems.isEmpty()) {
        	// Only computed when a card exists. The height comes in pixels from a dimension
        	// resource, and with no pager indicator and no swipe effect the banner scrolls freely.
        	int bannerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height);
	       	 mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
	                    .setWidgetItemsList(widgetItems)
	                    .setDisplayPagerIndicator(false)
	                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
	                    .setWidgetHeight(bannerHeight)
	                    .setId(mWidgetId + "_BANNER")
	                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
	                    .setShowBorderTop(false)
	                    .setShowBorderBottom(true)
	                    .build());
        }
        
        // Runs after the rebuild, even when mWidgetItems ended up empty.
        notifyDataRefreshed();
    }

}
