/*
 * A navigation bar button built as a FrameLayout that inflates a layout with a title TextView and
 * an icon ImageView, then shows either the text or the icon. Static factory methods build each
 * kind of button. Most of them go through the private createButton, which tints a bundled drawable
 * with the section's button icon colour from NavbarSettings. The back and menu factories load a
 * settings image instead, and createTextButton adds its own TextView. The section id passed to a
 * factory picks which section's settings are read.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

public class CommonNavbarButton extends FrameLayout {

    /**
     * Both views come from the inflated layout. initUI hides one of them, so after it runs only
     * the other shows.
     */
    private TextView mTitle;
    private ImageView mIcon;

    public CommonNavbarButton(Context context) {
        super(context);
        inflateUI(context);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI(context);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        inflateUI(context);
    }

    /**
     * Every constructor calls this, so the child views exist before any init method runs.
     * attachToRoot true places the layout's views directly under this FrameLayout.
     */
    private void inflateUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);
        mTitle = (TextView) findViewById(R.id.navbar_button_title);
        mIcon = (ImageView) findViewById(R.id.navbar_button_icon);
    }

    /**
     * A non-empty title wins: the icon is hidden and the drawable is ignored. A null or empty
     * title hides the text and shows the drawable, scaled to fit inside the view. The same colour
     * builds the text's colour state list.
     */
    public void initUI(String title, int color, Drawable drawable) {
        if(title != null && title.length() > 0) {
            mIcon.setVisibility(View.GONE);
            mTitle.setText(title);
            // TODO just use a ColorStateList instead..
            mTitle.setTextColor(UiUtils.generateColorStateList(color));
            mTitle.setLines(1);
        } else {
            mTitle.setVisibility(View.GONE);
            mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabled buttons are drawn at half opacity and enabled ones fully opaque.
        setAlpha(enabled ? 1.0f : 0.5f);
        super.setEnabled(enabled);
    }

    /**
     * Expects the section to have a menu image, as createMenuButton checks first. An image not
     * flagged as coloured is tinted with the menu icon colour, with a pressed state. A coloured
     * image keeps its own colours.
     */
    public void initMenuButton(String sectionId) {
        //TODO menubuttonIconPressedcolor
        GBSettingsImage menuImage = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconImage(sectionId);
        Drawable d = DataManager.instance().getSettingsDrawable(menuImage.getImageUrl());
        if (!menuImage.isColored()){
            d = UiUtils.createIconDrawableColorWithPressedState(d, NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconcolor(sectionId));
        }
        mIcon.setImageDrawable(d);
    }

    /**
     * Same steps as initMenuButton, using the back image and back icon colour. createBackButton
     * checks that the image and its URL exist before calling this.
     */
    public void initBackButton(String sectionId) {
        // TODO what about backbuttonIconPressedcolor
        GBSettingsImage backImg = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(sectionId);
        Drawable d = DataManager.instance().getSettingsDrawable(backImg.getImageUrl());
        if (!backImg.isColored()){
            d = UiUtils.createIconDrawableColorWithPressedState(d, NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionId));
        }
        mIcon.setImageDrawable(d);
    }

    /**
     * When the section has no back image, or its URL is not valid, the button is returned without
     * any icon set by this class.
     */
    public static CommonNavbarButton createBackButton(Context context, String sectionId) {
        GBSettingsImage backImg = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(sectionId);
        CommonNavbarButton button = new CommonNavbarButton(context);

        if (backImg != null && Utils.isStringValid(backImg.getImageUrl())){
            button.initBackButton(sectionId);
        }
        return button;
    }

    public static CommonNavbarButton createOkButton(Context context, String sectionId) {
        // The ok text is non-empty, so initUI hides the icon and the left arrow drawable is never
        // shown.
        return createButton(context, sectionId, R.drawable.left_arrow, context.getResources().getString(R.string.ok_string));
    }

    public static CommonNavbarButton createPreviousButton(Context context, String sectionId) {
        return createButton(context, sectionId, R.drawable.left_arrow, null);
    }

    public static CommonNavbarButton createNextButton(Context context, String sectionId) {
        return createButton(context, sectionId, R.drawable.right_arrow, null);
    }

    public static CommonNavbarButton createOverflowButton(Context context, String sectionId) {
        return createButton(context, sectionId, R.drawable.toolbar_overflow_button, null);
    }

    public static CommonNavbarButton createSettingsButton(Context context, String sectionId) {
        return createButton(context, sectionId, R.drawable.navbar_button_gear, null);
    }

    public static CommonNavbarButton createSpamButton(Context context, String id) {
        return createButton(context, id, R.drawable.spam, null);
    }

    /**
     * A valid filter icon from the section's advanced search settings is multiplied by the search
     * bar tint colour. Otherwise the bundled filter icon gets the usual button icon tint.
     */
    public static CommonNavbarButton createFilterButton(Context context, String id) {
        GBSettingsImage image = Settings.getGbsettingsSectionsSearchAdvancedsearchFiltericon(id);
        if (image != null && image.isValid()) {
            return createButton(context, id, DataManager.instance().getSettingsDrawable(image.getImageUrl()), NavbarSettings.getGbsettingsSectionsNavbarSearchbarTintcolor(id));
        } else {
            return createButton(context, id, R.drawable.navbar_filter_icon, null);
        }

    }

    public static CommonNavbarButton createMenuButton(Context context, String sectionId) {
        GBSettingsImage menuImage = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconImage(sectionId);
        CommonNavbarButton button = new CommonNavbarButton(context);

        if (menuImage != null && Utils.isStringValid(menuImage.getImageUrl())) {
            button.initMenuButton(sectionId);
        }

        return button;
    }

    /**
     * Adds a new TextView on top of the inflated views rather than calling initUI, so the inflated
     * title and icon stay as the layout defines them. The font comes from the section's title font
     * URL and the colour from the button icon colour. setTextSize reads size in scaled pixels.
     */
    public static CommonNavbarButton createTextButton(Context context, String id, String text, int size) {
        CommonNavbarButton btn = new CommonNavbarButton(context);
        TextView tv = new TextView(context);
        tv.setText(text);
        Typeface tf = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(id));
        tv.setTypeface(tf);
        tv.setTextColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(id));
        tv.setTextSize(size);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);

        btn.addView(tv);
        return btn;
    }

    public static CommonNavbarButton createShareButton(Context context, String id) {
        return createButton(context, id, R.drawable.ic_share_navbar, null);
    }

    public static CommonNavbarButton createFavoriteButton(Context context, String id) {
        return createButton(context, id, R.drawable.ic_couponing_favorite, null);
    }

    public static CommonNavbarButton createCloseButton(Context context, String id) {
        return createButton(context, id, R.drawable.cross, null);
    }

    private static CommonNavbarButton createButton(Context context, String id, int res, String text) {
        return createButton(context, id, res, text, null);
    }

    /**
     * A res of -1 means no icon: d stays null and initUI gets no drawable. The section's button
     * icon colour tints the icon in normal and pressed states and also colours any title through
     * initUI. A non-null badge is added over the button, pinned to its top right corner.
     */
    private static CommonNavbarButton createButton(Context context, String id, int res, String text, View badge) {
        Drawable d = null;
        if (res != -1){
            int tintColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(id);
            d = DataManager.instance().getDrawableFromResources(res);
            d = UiUtils.createIconDrawableColorWithPressedState(d, tintColor);
        }
        CommonNavbarButton button = new CommonNavbarButton(context);
        button.initUI(text, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(id), d);
        if (badge != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            button.addView(badge, params);
        }
        return button;
    }

    /**
     * d must not be null. The empty title makes initUI show the icon rather than text.
     */
    public static CommonNavbarButton createButton(Context context, String id, Drawable d, int tintColor) {
        CommonNavbarButton button = new CommonNavbarButton(context);
        // MULTIPLY scales each colour channel of the drawable by tintColor. White pixels become
        // tintColor, black stays black, and a mid grey becomes a darker tintColor.
        d.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        button.initUI("", NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(id), d);
        return button;
    }

}
