/*
 * Shows a native ad in the second slideshow cell layout, as a classic-style row with an icon,
 * title, "Sponsored" label and call-to-action. getUIParameters builds the slideshow cell's nested
 * parameter type, which initCell and refreshCell share. refreshCell follows the classic ad flow,
 * including moving the button to the right edge when the thumbnail position is LEFT. It also
 * forces the icon visible and sets borders that never include the top-edge flag.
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
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2.ArticleListClassicCellUIParams;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.GBNativeAd;

/**
 * {@link GBRecyclerViewIndicator} for a simple ads cell.
 */
public class ArticleListSlideshowCell2AdsIndicator extends GBRecyclerViewIndicator<ArticleListSlideshowCell2, GBNativeAd, ArticleListClassicCellUIParams> {


    /**
     * The ad passes to the superclass, and getObjectData returns it.
     */
    public ArticleListSlideshowCell2AdsIndicator(GBNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListSlideshowCell2 getViewCell(Context context, ViewGroup parent) {
        // Creates a fresh slideshow cell and leaves the parent unused.
        return new ArticleListSlideshowCell2(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListSlideshowCell2> holder, ArticleListClassicCellUIParams params) {
        // The parameter class here is the one nested in ArticleListSlideshowCell2, not the classic
        // cell's class of the same simple name.
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowCell2> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCellUIParams params, int position, int column) {

        // UI init
        holder.getView().getTitleView().setText(getObjectData().getTitle());
        holder.getView().getSubtitleView().setText("Sponsored");
        // Puts the default bitmap in the icon first so that a recycled row does not show a stale
        // picture.
        holder.getView().getIconView().setImageBitmap(params.mDefaultBitmap);

        // Thumb Position
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getView().getCtaView().getLayoutParams();
        // The right-edge rule is added only for a LEFT thumbnail position; otherwise the params
        // are left unchanged.
        if (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Reassigns the params so that the view lays out with the new rule.
        holder.getView().getCtaView().setLayoutParams(layoutParams);

        // CTA
        holder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // The outline and the text share the title font colour, and the cast on the next line
        // assumes a GradientDrawable background.
        holder.getView().getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable)holder.getView().getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());
        holder.getView().getCtaView().setVisibility(View.VISIBLE);
        // The icon is made visible explicitly, because the ad always supplies an image for it.
        holder.getView().getIconView().setVisibility(View.VISIBLE);

        // The ad image URL is loaded into the icon, with the default bitmap given to the loader.
        DataManager.instance().loadItemImage(getObjectData().getImageUrl(), holder.getView().getIconView(), params.mDefaultBitmap);

        // Registers the whole cell for ad clicks.
        getObjectData().registerViewForClick(holder.getView());

        // The divider is hidden only on the last row, at item count minus 1.
        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
        // The second flag is always false, so no row gets the top-edge border, while the last row
        // gets the bottom-edge flag; for example, with 3 items, only position 2 gets it.
        holder.getView().showBorders(true, false, true, position == adapter.getGBItemsCount() - 1);
    }

    @Override
    public ArticleListClassicCellUIParams getUIParameters(String uiJsonString) {
        // Builds the slideshow parameters from the JSON every time.
        return new ArticleListClassicCellUIParams().generateParameters(uiJsonString);
    }
}
