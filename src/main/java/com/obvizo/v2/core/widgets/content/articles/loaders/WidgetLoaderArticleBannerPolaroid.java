/*
 * Builds a single paged banner from the first mNbItems fetched items and puts it in place of the
 * previous contents of mWidgetItems. Each article becomes a type 24 widget item. The articles are
 * wrapped in a type 20 banner with a pager indicator, the pager swipe effect and full span width.
 * The banner height is computed from the screen height, the collapsed navbar height and the common
 * padding. Tapping an article opens its detail screen with the truncated list and its index.
 * notifyDataRefreshed runs on every call, including when nothing was added.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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

public class WidgetLoaderArticleBannerPolaroid extends WidgetLoaderContent {

	/**
	 * This class has only this constructor, so every instance is built with a context, widget id
	 * and listener.
	 */
	public WidgetLoaderArticleBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Keeps at most mNbItems leading items: 4 items with mNbItems 6 keep all 4. A negative
		// mNbItems makes subList throw.
		final ArrayList<GBItem> finalItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();

        //Add Components
        final int nbItems = finalItems.size();
        for (int i = 0; i < nbItems; i++) {
            if (finalItems.get(i) instanceof GBArticle) {
                GBArticle article = (GBArticle) finalItems.get(i);
                // Captured for the listener. It is the index in finalItems, not a count of
                // articles.
                final int myPosition = i;

                // The articles get no borders; the banner below carries the bottom border.
                GBWidgetItem widgetArticle = new GBWidgetArticle.Builder(mWidgetId, 24).setArticle(article)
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
		
		// With no articles, no banner is created and mWidgetItems stays empty.
		if(!bannerItems.isEmpty()){
		    Resources resources = mContext.getResources();
		    // Worked example: a screen height of 1920 px, a collapsed navbar of 150 px and a
		    // padding of 16 px give 1920 - 150 - 32 = 1738 px. The padding counts twice, once
		    // above and once below. The result can go below zero only if the navbar and padding
		    // together exceed the screen height.
		    final int height = UiUtils.getScreenDimensions(mContext).y
		            - NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId)
		            - 2 * resources.getDimensionPixelOffset(R.dimen.widget_common_padding);
		    // Unlike the Minimal banner, this one sets no under-navbar flag. The navbar is instead
		    // subtracted from the height above.
		    GBWidgetItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(bannerItems)
					.setDisplayPagerIndicator(true)
		            .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setWidgetHeight(height)
		            .setSpanWidth(1f)
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false)
					.setShowBorderBottom(true)
					.build();
			// The single banner is the whole content of this widget.
			mWidgetItems.add(bannerItem);
		}
		
		// Tell the adapter that the list was refreshed
		notifyDataRefreshed();	
	}
}
