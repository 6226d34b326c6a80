/*
 * Builds a single fixed-height banner from the first mNbItems fetched items and puts it in place
 * of the previous contents of mWidgetItems. Each article becomes a type 22 widget item, with a top
 * border on the first index and a bottom border on the last. The articles are wrapped in a type 20
 * banner whose height comes from a dimension resource read through mContext. Tapping an article
 * opens its detail screen with the truncated list and the tapped index. notifyDataRefreshed runs
 * whether or not a banner was added.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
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

public class WidgetLoaderArticleBannerVisual extends WidgetLoaderContent {

	public WidgetLoaderArticleBannerVisual() {
		super();
	}
	
	public WidgetLoaderArticleBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Truncates to mNbItems: 8 items with mNbItems 5 keep indexes 0 to 4. A negative mNbItems
		// makes subList throw.
		final ArrayList<GBItem> finalItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		mWidgetItems.clear();
		mHeaderOnlyVerticalMargins = true;
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();

		//Add Components
		for(int i = 0; i < finalItems.size(); i ++){
			if(finalItems.get(i) instanceof GBArticle){
				GBArticle article = (GBArticle) finalItems.get(i);
				// This index into finalItems is what the detail intent receives. Non-article items
				// still take up positions.
				final int myPosition = i;
	
				// Borders follow the indexes in finalItems. With 3 articles, item 0 gets a top
				// border, item 2 a bottom border and item 1 neither. A single article gets both.
				// If the first or last item is not an article, that border is simply never drawn.
				GBWidgetItem widgetArticle = new GBWidgetArticle.Builder(mWidgetId, 22).setArticle(article)
																								.setId(article.getId())
																								.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
																								.setClickListener(new View.OnClickListener() {
																									
																									@Override
																									public void onClick(View v) {
																										Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, finalItems, myPosition, mContext);
																										startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
																									}
																								})
																								.setShowBorderTop(i == 0)
																								.setShowBorderBottom(i == finalItems.size()-1)
																								.build();

				bannerItems.add(widgetArticle);
			}
		}
		
		// When no article exists, the banner is skipped and mWidgetItems stays empty.
		if(!bannerItems.isEmpty()){
			// The banner takes mParentSectionWidgetId as its section id, while each article takes
			// the id stored in WidgetsSettings.
			GBWidgetItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(bannerItems)
					.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(mParentSectionWidgetId)
					.setShowBorderTop(false)
					.setShowBorderBottom(true)
					.build();
			mWidgetItems.add(bannerItem);
		}
		
		// Tell the adapter that the list was refreshed
		notifyDataRefreshed();	
	}
}
