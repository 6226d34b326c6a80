/*
 * Renders a native ad in the first "Une" grid cell, with an icon, title, visible "Sponsored"
 * subtitle and call-to-action button. getUIParameters parses UI JSON into the grid cell's
 * parameters, which initCell applies and refreshCell reads for the default bitmap and title
 * colour. refreshCell fills the views, loads the image, registers clicks and ends by asking the
 * cell to set its own padding. No position, column or item count is used, so every row looks the
 * same.
 */
package com.obvizo.v2.core.articles.list.indicators.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1.ArticleListGridUneCell1UIParams;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.ads.GBNativeAd;

/**
 * {@link GBRecyclerViewIndicator} for a simple ads cell.
 */
public class ArticleListUneGrid1AdsIndicator extends GBRecyclerViewIndicator<ArticleListGridUneCell1, GBNativeAd, ArticleListGridUneCell1UIParams> {


    /**
     * Gives the ad to the superclass for later getObjectData calls.
     */
    public ArticleListUneGrid1AdsIndicator(GBNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListGridUneCell1 getViewCell(Context context, ViewGroup parent) {
        // A new grid cell is made per call; the parent is not needed.
        return new ArticleListGridUneCell1(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListGridUneCell1> holder, ArticleListGridUneCell1UIParams params) {
        // Applies the parsed parameters once to the created cell.
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneCell1> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUneCell1UIParams params, int position, int column) {

        // Init UI
        holder.getView().getTitle().setText(getObjectData().getTitle());
        // Sets the subtitle to the fixed "Sponsored" label.
        holder.getView().getSubtitle().setText("Sponsored");
        // The subtitle is made visible explicitly so that the "Sponsored" label always shows.
        holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        holder.getView().getIconView().setImageBitmap(params.mDefaultBitmap);

        // CTA
        holder.getView().getCtaView().setVisibility(View.VISIBLE);
        // Text and the 2-pixel outline use the title font colour, and the outline requires the
        // background to be a GradientDrawable.
        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        holder.getView().getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable)holder.getView().getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());

        // Load the image
        DataManager.instance().loadItemImage(getObjectData().getImageUrl(), holder.getView().getIconView(), params.mDefaultBitmap);

        // Click event
        getObjectData().registerViewForClick(holder.getView());

        // Padding comes from the cell's own no-argument method rather than from the row's
        // position, unlike the grid ad indicator.
        holder.getView().setPadding();
    }

    @Override
    public ArticleListGridUneCell1UIParams getUIParameters(String uiJsonString) {
        // Parses new grid cell parameters from the JSON on every call.
        return new ArticleListGridUneCell1UIParams().generateParameters(uiJsonString);
    }
}
