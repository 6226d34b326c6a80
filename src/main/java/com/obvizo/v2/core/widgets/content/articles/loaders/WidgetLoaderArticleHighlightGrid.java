/*
 * Lays out a header followed by a grid of half-width articles, using the first mNbItems fetched
 * items. A type 51 header opens HomeRootActivity on the widget's section. Its width depends on
 * whether the item count is even, so that the header and the articles fill whole rows together.
 * Each article is a type 59 item at half width that opens its detail screen with the truncated
 * list and its index. Top and bottom borders depend on the item count, its parity and the header
 * setting. notifyDataRefreshed runs after each rebuild.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleHighlightGrid extends WidgetLoaderContent {

	public WidgetLoaderArticleHighlightGrid() {
		super();
	}
	
	public WidgetLoaderArticleHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		final ArrayList<GBItem> finalItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		mWidgetItems.clear();

		// Counts every kept item, articles or not. The parity and border rules below all use this
		// count.
		int nbArticles = finalItems.size();
		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// Parity decides the header width. With an odd count, the header fills the empty half-cell
		// next to the first article.
		boolean isEvenNumberOfItems = (nbArticles % 2) == 0;
		
		//Add Components
		if(!finalItems.isEmpty()){
			// Worked example: 3 items give a 0.5 header plus three 0.5 articles, which makes 2
			// full rows. 4 items give a full-width header plus 2 rows of articles. The header has
			// a bottom border only when fewer than 2 items remain, since then no complete article
			// row sits below it.
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
					.setId(mWidgetId)
					.setSpanWidth(isEvenNumberOfItems ? 1f : 0.5f)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false)
					.setShowBorderBottom(nbArticles < 2)
					.setClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The header opens the home root screen on this widget's section, not
							// an article.
							Intent intent = new Intent(mContext, HomeRootActivity.class);
			                intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
			                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
					.build());
		}
		
		for(int i = 0; i < finalItems.size(); i ++){
			if(finalItems.get(i) instanceof GBArticle){
				GBArticle article = (GBArticle) finalItems.get(i);
				// Index into finalItems, captured for the detail intent.
				final int myPosition = i;
					
				mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 59).setArticle(article)
																									.setId(article.getId())
																									.setSpanWidth(0.5f)
																									.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
																									.setClickListener(new View.OnClickListener() {
																										
																										@Override
																										public void onClick(View v) {
																											Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, finalItems, myPosition, mContext);
																											startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
																										}
																									})
																									.setShowBorderTop(i == 0 && !isEvenNumberOfItems && !headerEnabled ? true : false)
																									.setShowBorderBottom((i == (nbArticles)-1) || (i == (nbArticles)-2) ? true : false)
																									.build());
					
			}
		}
		
		// Tell the adapter that the list was refreshed
		notifyDataRefreshed();	
	}
}
