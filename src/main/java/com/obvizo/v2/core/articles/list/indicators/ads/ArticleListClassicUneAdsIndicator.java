/*
 * Fills the classic list cell with a native ad in the same way as the plain classic ad indicator,
 * for use in the "Une" list. getUIParameters parses the UI JSON into the parameter type that
 * initCell and refreshCell take. getViewCell creates the cell and initCell applies those
 * parameters. refreshCell writes the ad's title, a "Sponsored" subtitle and the call-to-action
 * button. It then starts the image load, registers the cell for ad clicks, and marks the first and
 * last rows through the border and divider flags.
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
 * A {@link GBRecyclerViewIndicator} with a simple item view cell.
 */
public class ArticleListClassicUneAdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicCell, GBNativeAd, ArticleListClassicCellUIParams> {

    /**
     * Stores the ad in the superclass, where getObjectData reads it back.
     */
    public ArticleListClassicUneAdsIndicator(GBNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
        // Creates a new classic cell each time and ignores the parent group.
        return new ArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, ArticleListClassicCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCellUIParams params, int position, int column) {
        ArticleListClassicCell cell = holder.getView();

        cell.getTitleView().setText(getObjectData().getTitle());
        cell.getSubtitleView().setText("Sponsored");
        // The default bitmap goes in first so that a recycled cell does not keep the previous
        // item's image.
        cell.getIconView().setImageBitmap(params.mDefaultBitmap);

        // Thumb position
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cell.getCtaView().getLayoutParams();
        // A LEFT thumbnail setting pins the call-to-action to the right edge; other values add no
        // rule.
        if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Reapplying the layout params makes the added alignment rule take effect.
        cell.getCtaView().setLayoutParams(layoutParams);

        // CTA
        cell.getCtaView().setText(getObjectData().getCallToAction());
        // The text colour and the outline stroke share the title font colour, and the stroke only
        // works when the background is a GradientDrawable.
        cell.getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable)cell.getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());
        cell.getCtaView().setVisibility(View.VISIBLE);

        // The ad image URL is loaded into the icon view, with the default bitmap passed along for
        // the loader to use.
        DataManager.instance().loadItemImage(getObjectData().getImageUrl(), cell.getIconView(), params.mDefaultBitmap);

        // The whole cell, not just the button, is handed to the ad for click registration.
        getObjectData().registerViewForClick(cell);

        // BORDERS
        holder.getView().showBorders(true, position == 0, true, position == adapter.getGBItemsCount() - 1);
        // The last row, where position equals the item count minus 1, hides its divider and gets
        // the bottom-edge border flag.
        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public ArticleListClassicCellUIParams getUIParameters(String uiJsonString) {
        // Each call builds new parameters from the given JSON.
        return  new ArticleListClassicCellUIParams().generateParameters(uiJsonString);
    }
}
