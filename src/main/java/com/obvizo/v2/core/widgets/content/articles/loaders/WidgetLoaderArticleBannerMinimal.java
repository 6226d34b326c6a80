/*
 * Builds a single paged banner from the first mNbItems fetched items and puts it in place of the
 * previous contents of mWidgetItems. Each article becomes a type 23 widget item with no borders of
 * its own. The banner is type 20, spans the full row and shows a pager indicator with the pager
 * swipe effect. Its height is derived at load time from the screen size, through UiUtils, and
 * depends on whether the widget starts under the navbar. Tapping an article opens its detail
 * screen with the truncated list and its index. notifyDataRefreshed runs even when no banner is
 * built.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleBannerMinimal extends WidgetLoaderContent {

	public WidgetLoaderArticleBannerMinimal() {
		super();
	}
	
	public WidgetLoaderArticleBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Truncates to mNbItems: 10 items with mNbItems 3 keep indexes 0 to 2. A negative mNbItems
		// makes subList throw.
		final ArrayList<GBItem> finalItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		mWidgetItems.clear();
		mHeaderOnlyVerticalMargins = true;
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();
		
        // The size is read once; the loop never changes finalItems.
        final int nbItems = finalItems.size();
        for (int i = 0; i < nbItems; i++) {
            if (finalItems.get(i) instanceof GBArticle) {
                GBArticle article = (GBArticle) finalItems.get(i);
                // The listener captures this index into finalItems, so gaps left by non-article
                // items count.
                final int myPosition = i;
    		      
                // No border setters here: the articles rely on the defaults, and only the banner
                // sets a bottom border.
                GBWidgetItem widgetArticle = new GBWidgetArticle.Builder(mWidgetId, 23).setArticle(article)
                                                                                                .setId(article.getId())
                                                                                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                                                                                .setClickListener(new View.OnClickListener() {

                                                                                                    @Override
                                                                                                    public void onClick(View v) {
                                                                                                        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, finalItems, myPosition, mContext);
                                                                                                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                                                                                    }
                                                                                                }).build();
                
                bannerItems.add(widgetArticle);
            }
        }
		
		// With no articles, neither the height calculation nor the banner happens.
		if(!bannerItems.isEmpty()){
		    // The third argument is the negation of isUnderNavbarEnabled(0), the same flag passed
		    // to setShouldBeginUnderNavbar below, so the height and the start position are driven
		    // by one setting.
		    final int height = UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId);

		    // Full span width (1f) together with the pager indicator and pager swipe effect gives
		    // the banner its paged look. The id is the widget id plus "_BANNER".
		    GBWidgetItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(bannerItems)
					.setDisplayPagerIndicator(true)
		            .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setWidgetHeight(height)
		            .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
		            .setSpanWidth(1f)
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false)
					.setShowBorderBottom(true)
					.build();
			// The banner is the only entry in mWidgetItems, so the adapter sees one item holding
			// all the articles.
			mWidgetItems.add(bannerItem);
		}
		
		// Tell the adapter that the list was refreshed
		notifyDataRefreshed();	
	}
}
