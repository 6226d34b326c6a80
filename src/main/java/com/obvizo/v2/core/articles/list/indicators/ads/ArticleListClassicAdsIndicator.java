/*
 * Binds a native ad into the classic article list cell, so that an ad row looks like an article
 * row with a call-to-action button added. getUIParameters builds the cell parameters from a UI
 * JSON string, and initCell and refreshCell receive that same parameter type. getViewCell creates
 * the cell and initCell applies the parameters to it. refreshCell then fills the cell from the ad
 * held by the superclass: its title, a fixed "Sponsored" subtitle, the call-to-action text, its
 * image and its click target. It also sets borders and the divider from the row's position among
 * the adapter's items.
 */
package com.obvizo.v2.core.articles.list.indicators.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell.ArticleListClassicCellUIParams;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;

/**
 * {@link GBRecyclerViewIndicator} for a simple ads cell.
 */
public class ArticleListClassicAdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicCell, GBNativeAd, ArticleListClassicCellUIParams> {

    /**
     * Hands the ad to the superclass, and getObjectData returns it in every later call.
     */
    public ArticleListClassicAdsIndicator(GBNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
        // Builds a new cell on each call; the parent argument is not used.
        return new ArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, ArticleListClassicCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCellUIParams params, int position, int column) {
        ArticleListClassicCell cell = holder.getView();

        // UI init
        cell.getTitleView().setText(getObjectData().getTitle());
        cell.getSubtitleView().setText("Sponsored");
        // Resets the icon to the default bitmap so that a reused cell stops showing an earlier
        // row's picture before the ad image is applied.
        cell.getIconView().setImageBitmap(params.mDefaultBitmap);

        // Thumb position
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cell.getCtaView().getLayoutParams();
        // Only the LEFT setting changes anything here: the call-to-action view is then aligned to
        // the parent's right edge, and any other position leaves its existing rules as they are.
        if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        }
        // Setting the edited params back on the view makes it lay out again with the new rule.
        cell.getCtaView().setLayoutParams(layoutParams);

        // CTA
        cell.getCtaView().setText(getObjectData().getCallToAction());
        // The button text and its 2-pixel outline both use the title font colour, and the cast
        // below fails with ClassCastException if the button background is not a GradientDrawable.
        cell.getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable)cell.getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());
        cell.getCtaView().setVisibility(View.VISIBLE);

        // Load the image
        DataManager.instance().loadItemImage(getObjectData().getImageUrl(), cell.getIconView(), params.mDefaultBitmap);

        // Click event
        getObjectData().registerViewForClick(cell);

        // BORDERS
        holder.getView().showBorders(true, position == 0, true, position == adapter.getGBItemsCount() - 1);
        // With 5 items, position 0 gets the top-edge flag, position 4 gets the bottom-edge flag
        // and no divider, and positions 1 to 3 get a divider with neither edge flag.
        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public ArticleListClassicCellUIParams getUIParameters(String uiJsonString) {
        // Parses a fresh parameter object from the JSON on every call.
        return  new ArticleListClassicCellUIParams().generateParameters(uiJsonString);
    }
}
