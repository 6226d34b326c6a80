/*
 * Shows a native ad in the headline cell of the "Une" list, with the ad image in the large
 * thumbnail instead of a side icon. getUIParameters turns UI JSON into the headline cell
 * parameters, which initCell applies once and refreshCell reads on every bind. refreshCell sets
 * the title, the "Sponsored" label and a call-to-action outlined in the title colour. It then
 * loads the image and registers the cell for clicks. Unlike the classic ad cells, this one has no
 * thumbnail-position handling.
 */
package com.obvizo.v2.core.articles.list.indicators.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell.ArticleListClassicUneCellUIParams;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.ads.GBNativeAd;

/**
 * {@link GBRecyclerViewIndicator} for a simple ads cell.
 */
public class ArticleListClassicUneHeadlineAdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicUneCell, GBNativeAd, ArticleListClassicUneCellUIParams> {

    /**
     * Keeps the ad in the superclass for getObjectData.
     */
    public ArticleListClassicUneHeadlineAdsIndicator(GBNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListClassicUneCell getViewCell(Context context, ViewGroup parent) {
        // Each call returns a new headline cell; the parent is unused.
        return new ArticleListClassicUneCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicUneCell> holder, ArticleListClassicUneCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicUneCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicUneCellUIParams params, int position, int column) {
        ArticleListClassicUneCell cell = holder.getView();

        // UI init
        cell.getTitleView().setText(getObjectData().getTitle());
        cell.getSubtitleView().setText("Sponsored");
        // Clears the thumbnail to the default bitmap so that a reused cell does not flash old
        // content.
        cell.getThumbnailImage().setImageBitmap(params.mDefaultBitmap);
        cell.getCtaView().setText(getObjectData().getCallToAction());
        // Text and outline use the title font colour, and the cast on the next line requires a
        // GradientDrawable background.
        cell.getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable)cell.getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());
        cell.getCtaView().setVisibility(View.VISIBLE);
        // The ad image is loaded into the thumbnail, with the default bitmap as the loader's
        // fallback argument.
        DataManager.instance().loadItemImage(getObjectData().getImageUrl(), cell.getThumbnailImage(), params.mDefaultBitmap);

        // Click event
        getObjectData().registerViewForClick(cell);


        // BORDERS
        holder.getView().showBorders(true, position == 0, true, position == adapter.getGBItemsCount() - 1);
        // Only the final row, at index item count minus 1, drops its divider; the top-edge flag is
        // true only at position 0.
        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public ArticleListClassicUneCellUIParams getUIParameters(String uiJsonString) {
        // Creates new headline parameters from the JSON string.
        return  new ArticleListClassicUneCellUIParams().generateParameters(uiJsonString);
    }
}
