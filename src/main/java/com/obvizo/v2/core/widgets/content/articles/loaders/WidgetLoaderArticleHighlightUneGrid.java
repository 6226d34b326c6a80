/*
 * Lays out a full-width header followed by a grid of article pairs, using the first mNbItems
 * fetched items. A type 52 header spans the row and opens HomeRootActivity on the widget's
 * section. Articles are type 59 half-width cells, except that when the count is odd the last one
 * becomes a type 60 full-width item. Bottom borders go on every cell of the last row. Each article
 * opens its detail screen with the truncated list and its index, and notifyDataRefreshed ends
 * every rebuild.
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

public class WidgetLoaderArticleHighlightUneGrid extends WidgetLoaderContent {

	public WidgetLoaderArticleHighlightUneGrid() {
		super();
	}
	
	public WidgetLoaderArticleHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Keeps at most mNbItems leading items: 9 items with mNbItems 5 keep indexes 0 to 4. A
		// negative mNbItems makes subList throw.
		final ArrayList<GBItem> finalItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		mWidgetItems.clear();
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// Counts all kept items, not only articles. The type, span and border rules below rely on
		// this count.
		final int nbArticles = finalItems.size();
		
		//Add Components
		if(!finalItems.isEmpty()){
			  // The header always takes a whole row (1f), so the articles start on a fresh row.
			  mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
	                    .setId(mWidgetId)
	                    .setSpanWidth(1f)
	                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
	                    .setShowBorderTop(false)
	                    .setShowBorderBottom(finalItems.isEmpty())
	                    .setClickListener(new View.OnClickListener() {
	                        
	                        @Override
	                        public void onClick(View v) {
	                            Intent intent = new Intent(mContext, HomeRootActivity.class);
	                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
	                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
	                        }
	                    })
	                    .build());
		}
		
		for (int i = 0; i < finalItems.size(); i ++) {
		    if (finalItems.get(i) instanceof GBArticle) {
		        GBArticle article = (GBArticle) finalItems.get(i);
		        // Captured for the listener as the index in finalItems.
		        final int myPosition = i;
		        
		        // A lone last article (odd count) takes the full width
		        int widgetType;
                // Worked example: 5 items make indexes 0 to 3 type 59 and index 4 type 60. With 4
                // items, every index is type 59.
                if (((i + 1) == finalItems.size()) && ((nbArticles % 2) != 0)) {
                    widgetType = 60;
                } else {
                    widgetType = 59;
                }

		        mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, widgetType)
		                .setArticle(article)
		                .setId(article.getId())
		                .setSpanWidth(widgetType == 59 ? .5f : 1f)
		                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
		                .setShowBorderTop(false)
		                .setShowBorderBottom(((i == (nbArticles)-1) || ((nbArticles % 2) == 0) && (i == (nbArticles)-2)) ? true : false)
		                .setClickListener(new View.OnClickListener() {

		                    @Override
		                    public void onClick(View v) {
		                        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, finalItems, myPosition, mContext);
		                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		                    }
		                })
                        .build());
		    }
		}
		
		// Tell the adapter that the list was refreshed
		notifyDataRefreshed();	
	}
}
