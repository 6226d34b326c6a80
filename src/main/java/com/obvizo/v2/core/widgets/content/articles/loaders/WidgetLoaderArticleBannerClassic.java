/*
 * Builds a single banner from the first mNbItems fetched items and puts it in place of the
 * previous contents of mWidgetItems. Each article among those items becomes a type 21 widget item.
 * The article items are wrapped in one type 20 banner whose height is a fixed dimension resource.
 * Tapping an article builds an article detail intent from the whole truncated list and the tapped
 * index, then starts it with a lateral animation. If no article is found, mWidgetItems is left
 * empty, but notifyDataRefreshed still runs.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.GBApplication;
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

public class WidgetLoaderArticleBannerClassic extends WidgetLoaderContent {

	public WidgetLoaderArticleBannerClassic() {
		super();
	}
	
	public WidgetLoaderArticleBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Keeps at most mNbItems leading items: 7 items with mNbItems 5 keep indexes 0 to 4.
		// mNbItems must not be negative, or subList throws. The new ArrayList is the list the
		// click listeners below capture.
		final ArrayList<GBItem> finalItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		// Rebuilding from scratch, so repeated loads never stack old items on top of new ones.
		mWidgetItems.clear();
		mHeaderOnlyVerticalMargins = true;
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();

		//Add Components
		for(int i = 0; i < finalItems.size(); i ++){
			if(finalItems.get(i) instanceof GBArticle){
				GBArticle article = (GBArticle) finalItems.get(i);
				// A final copy of i for the anonymous listener. It indexes finalItems, so it
				// counts non-article items as well.
				final int myPosition = i;
	
				// Only index 0 gets a top border, so if item 0 is not an article, no article gets
				// one. Articles never get a bottom border; the banner sets its own.
				GBWidgetItem widgetArticle = new GBWidgetArticle.Builder(mWidgetId, 21).setArticle(article)
																								.setId(article.getId())
																								.setShowBorderTop(i == 0)
																								.setShowBorderBottom(false)
																								.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
																								.setClickListener(new View.OnClickListener() {
																									
																									@Override
																									public void onClick(View v) {
																										// The detail intent receives the full truncated list
																										// and this index, not only the tapped article.
																										Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, finalItems, myPosition, mContext);
																										startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
																									}
																								})
																								.build();

				bannerItems.add(widgetArticle);
			}
		}
		
		// With no articles, no banner is added at all.
		if(!bannerItems.isEmpty()){
			// The banner id is the widget id plus "_BANNER", so it stays apart from the article
			// ids it contains. Its height is a fixed resource size, whatever the screen.
			GBWidgetItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(bannerItems)
					.setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false)
					.setShowBorderBottom(true)
					.build();
			mWidgetItems.add(bannerItem);
		}
		
		// Tell the adapter that the list was refreshed
		notifyDataRefreshed();	
	}
}
