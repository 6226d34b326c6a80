/*
 * Fills a one-page slideshow cell with a native ad: a title, a "Sponsored" subtitle, a
 * call-to-action button and the ad image in the slideshow picture. getUIParameters parses the UI
 * JSON into the slideshow parameters that initCell applies and refreshCell reads. refreshCell
 * ignores the adapter, position and column, so it sets no borders, divider or padding. The whole
 * cell is registered for ad clicks.
 */
package com.obvizo.v2.core.articles.list.indicators.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.ads.GBNativeAd;

/**
 * {@link GBRecyclerViewIndicator} for a simple ads cell.
 */
public class ArticleListSlideshowCell1PageAdsIndicator extends GBRecyclerViewIndicator<ArticleListSlideshowCell1Page, GBNativeAd, ArticleListSlideshowCell1PageUIParameters> {


    /**
     * The superclass holds the ad, which getObjectData returns.
     */
    public ArticleListSlideshowCell1PageAdsIndicator(GBNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListSlideshowCell1Page getViewCell(Context context, ViewGroup parent) {
        // Returns a new slideshow page cell; the parent argument plays no part.
        return new ArticleListSlideshowCell1Page(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, ArticleListSlideshowCell1PageUIParameters params) {
        // Applies the parsed parameters to the new cell.
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowCell1PageUIParameters params, int position, int column) {

        // UI init
        holder.getView().getTitleTextView().setText(getObjectData().getTitle());
        // The subtitle is always the fixed label "Sponsored" rather than anything taken from the
        // ad.
        holder.getView().getSubtitleTextView().setText("Sponsored");

        // CTA
        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        holder.getView().getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable)holder.getView().getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());
        // The button text, its colour, the outline colour from the title font and visibility are
        // set on every bind, and the outline needs a GradientDrawable background.
        holder.getView().getCtaView().setVisibility(View.VISIBLE);

        // The entire cell view is registered, so a tap anywhere on it counts as an ad click.
        getObjectData().registerViewForClick(holder.getView());

        // The image goes straight to the slideshow image, which is not reset to the default bitmap
        // first; the default bitmap is only passed to the loader.
        DataManager.instance().loadItemImage(getObjectData().getImageUrl(), holder.getView().getSlideshowImage(), params.mDefaultBitmap);
    }

    @Override
    public ArticleListSlideshowCell1PageUIParameters getUIParameters(String uiJsonString) {
        // New slideshow parameters are parsed from the JSON each time.
        return new ArticleListSlideshowCell1PageUIParameters().generateParameters(uiJsonString);
    }
}
