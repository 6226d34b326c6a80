/*
 * Renders a native ad as a half-width grid tile, with the title and "Sponsored" combined in one
 * styled text view. getUIParameters parses UI JSON into grid parameters, which supply the two
 * fonts, the default bitmap and the colours. initCell applies those parameters to a new cell, and
 * refreshCell builds the spanned text, styles the call-to-action, sets padding from the tile's
 * grid position and turns on every border. getViewWidth is the only override of width among these
 * ad indicators.
 */
package com.obvizo.v2.core.articles.list.indicators.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridCell;
import com.obvizo.v2.core.articles.list.views.ArticleListGridCell.ArticleListGridCellUIParams;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.ads.GBNativeAd;

/**
 * {@link GBRecyclerViewIndicator} for a simple ads cell.
 */
public class ArticleListGridAdsIndicator extends GBRecyclerViewIndicator<ArticleListGridCell, GBNativeAd, ArticleListGridCellUIParams> {


    /**
     * The ad is kept by the superclass and read back through getObjectData.
     */
    public ArticleListGridAdsIndicator(GBNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListGridCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListGridCell> holder, ArticleListGridCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListGridCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridCellUIParams params, int position, int column) {

        // Passing true makes the span treat the font size as device-independent pixels rather than
        // raw pixels; new span objects are made per bind because one span can cover only one
        // range.
        AbsoluteSizeSpan titleFontSizeSpan = new AbsoluteSizeSpan(params.mTitleFont.getSize(), true);
        CustomTypefaceSpan titleFontStyleSpan = new CustomTypefaceSpan(params.mTitleFont.getTypeFace());
        ForegroundColorSpan titleFontColorSpan = new ForegroundColorSpan(params.mTitleFont.getColor());
        AbsoluteSizeSpan subtitleFontSizeSpan = new AbsoluteSizeSpan(params.mSubtitleFont.getSize(), true);
        CustomTypefaceSpan subtitleFontStyleSpan = new CustomTypefaceSpan(params.mSubtitleFont.getTypeFace());
        ForegroundColorSpan subtitleFontColorSpan = new ForegroundColorSpan(params.mSubtitleFont.getColor());

        ArticleListGridCell cell = holder.getView();

        // Shows the container that holds the call-to-action button.
        cell.getCtaContainerView().setVisibility(View.VISIBLE);
        // Image loading and click registration happen before the text is built, and their order
        // relative to the spans does not matter.
        DataManager.instance().loadItemImage(getObjectData().getImageUrl(), cell.getIconView(), params.mDefaultBitmap);
        getObjectData().registerViewForClick(cell);


        SpannableStringBuilder sb = new SpannableStringBuilder(getObjectData().getTitle());
        // Records the title length before appending, so it marks where the title ends; for
        // example, "Shoes" gives 5.
        int title = sb.length();
        // After this append, "Shoes\nSponsored" has length 15, so the title spans cover 0 to 5 and
        // the subtitle spans cover 5 to 15, including the newline.
        sb.append("\n" + "Sponsored");
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of a range out of that range's
        // styling.
        sb.setSpan(titleFontSizeSpan, 0, title, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(titleFontStyleSpan, 0, title, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(titleFontColorSpan, 0, title, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // sb.length() is read after the append, so the subtitle styling reaches the end of
        // "Sponsored".
        sb.setSpan(subtitleFontSizeSpan, title, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(subtitleFontStyleSpan, title, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(subtitleFontColorSpan, title, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Sets the styled text on the single title view, which shows both lines.
        cell.getTitle().setText(sb);

        // CTA
        cell.getCtaView().setText(getObjectData().getCallToAction());
        // The call-to-action colour and its 2-pixel outline follow the title font colour, and the
        // background must be a GradientDrawable.
        cell.getCtaView().setTextColor(params.mTitleFont.getColor());
        ((GradientDrawable) cell.getCtaView().getBackground()).setStroke(2, params.mTitleFont.getColor());

        // PADDING
        cell.setPaddingByPosition(position, column, adapter.getGBItemsCount());

        // BORDERS
        holder.getView().showBorders(true, true, true, true);

    }

    @Override
    public float getViewWidth() {
        // Returns 0.5 as this tile's width value, which the superclass's width handling reads.
        return 0.5f;
    }

    @Override
    public ArticleListGridCellUIParams getUIParameters(String uiJsonString) {
        // Builds new grid parameters from the JSON on each call.
        return new ArticleListGridCellUIParams().generateParameters(uiJsonString);
    }
}
