/*
 * Shows a section's users as a horizontal strip that holds a ViewPager of lists and a map
 * fragment, and slides that strip by one screen width to switch between list and map. The pager's
 * pages are sorting variants when the section enables more than one sorting target, and
 * subsections otherwise; setSelection, doFirstSelection and the two notify callbacks keep
 * mSubsectionIndex, mSortingName and the pager position in step. The adapter reports each page's
 * loaded items through a listener, which caches them per subsection and sorting so the map can be
 * redrawn whenever the visible page changes. Floating buttons open the search screen or trigger
 * the list/map slide.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersListPagerFragment extends SimpleNavbarPagerFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, RootActivity.SortingChangeListener{
    private static final String TAG = UsersListPagerFragment.class.getSimpleName();

    private UsersListPagerAdapter mPagerAdapter;

    private LinearLayout mFragmentContainer;

    private FloatingButtonContainerView mFloatingButtonContainer;
    private SettingsConstants.TemplateType mTemplateType;
    private UsersListMapFragment mUsersListMapFragment;

    private int mDeviceWidth;

    /**
     * Sorting target names enabled for the section; a size above one switches the pager into
     * sorting-tab mode and is checked by most methods below, so initializeSortingBar must have
     * filled it before they run.
     */
    protected List<String> mSortingsTargets;
    /**
     * Set only by notifyChangeSorting.
     */
    protected int mTabIndex;
    /**
     * Cache of the last items each page reported, keyed by getItemsKey, so refreshMarkersOnMap can
     * redraw the map for a page without reloading it.
     */
    private Map<String, List<GBItem>> mUsersListItemsByKey = new HashMap<String, List<GBItem>>();

    /**
     * Receives item lists from the pager's pages; every list is cached, but only the page on
     * screen, or a report with subsection -1, pushes its points to the map right away.
     */
    private UsersListPagerAdapter.UsersListMapListener mUsersListMapListListener = new UsersListPagerAdapter.UsersListMapListener() {

        @Override
        public void refreshMapPoints(ArrayList<GBItem> itemsList, int subsectionIndex, String sorting) {
            // Cache before the visibility check so that a page loaded off-screen still has points
            // when it is later selected.
            mUsersListItemsByKey.put(getItemsKey(subsectionIndex, sorting), itemsList);
            if (subsectionIndex == -1 || isPageCurrentlyDisplayed(subsectionIndex,
                    sorting)) {
                    mUsersListMapFragment.refreshMapPoints(itemsList);
            }
        }

        // In sorting-tab mode a page is identified by subsection plus sorting name, so both must
        // match; otherwise the subsection index alone identifies it.
        private boolean isPageCurrentlyDisplayed(int subsection, String sorting) {
            if (mSortingsTargets.size() > 1) {
                return (mSubsectionIndex == subsection && Utils.isStringValid(mSortingName) && mSortingName
                        .contentEquals(sorting));
            } else
                return (mSubsectionIndex == subsection);
        }
    };


    public UsersListPagerFragment() {
        super();
    }

    /**
     * Constructor providing the template type.
     */
    public UsersListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        super(sectionId, subsectionIndex);
        mTemplateType = templateType;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");

        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The fragment layout goes into the parent's content view; the map container, pager and
        // floating buttons are looked up from root afterwards.
        inflater.inflate(R.layout.users_list_pager_fragment, getContentView(), true);

        // Runs before the pager is set up because the sorting bar decides how pager positions are
        // read.
        initializeSortingBar();

        mFragmentContainer = (LinearLayout) root.findViewById(R.id.horizontal_scroll_content);

        FrameLayout mapContainer = (FrameLayout) root.findViewById(R.id.map_container);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();
        params.topMargin = mNavbar.getNavBarHeight();
        mapContainer.setLayoutParams(params);

        mFloatingButtonContainer = ((FloatingButtonContainerView) root
                .findViewById(R.id.floating_buttons_container));
        setupFloatingButtons(mFloatingButtonContainer);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mDeviceWidth = displayMetrics.widthPixels;

        setPager((ViewPager) root.findViewById(R.id.multicat_pager));

        mPagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener);
        getPager().setAdapter(mPagerAdapter);

        // The map container is given exactly the device width, so scrolling the strip by
        // mDeviceWidth brings the map fully into view.
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        mUsersListMapFragment = new UsersListMapFragment(mSectionId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The tag includes this fragment's hash code so map fragments of different instances of
        // this class get distinct tags.
        transaction.add(mapContainer.getId(), mUsersListMapFragment, "map" + hashCode());
        transaction.commit();

        // The page-change listener is installed before doFirstSelection so that its setCurrentItem
        // call reaches onPageSelected and updates the selection and map markers.
        initPagerBehaviour();

        doFirstSelection();

        return root;
    }

    /**
     * Builds up to two buttons from section settings: search with id 1, then map toggle with id 0.
     * With none the container is hidden, with two they become a menu behind a main button, and
     * with one that button becomes the main button itself.
     */
    private void setupFloatingButtons(FloatingButtonContainerView container) {
        GBSettingsGradient gbsettingsSectionsMapbuttonbackgroundcolorgradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> listFloatingSecondaryButtons = new ArrayList<>();
        int gbsettingsSectionsMapbuttonbackgroundcolor = Settings
                .getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
        int gbsettingsSectionsMapbuttoniconcolor = Settings
                .getGbsettingsSectionsMapbuttoniconcolor(mSectionId);
        if (Settings.getGbsettingsSectionsSearchenabled(mSectionId)) {
            Drawable searchIcon = getResources().getDrawable(R.drawable.search_advanced);
            FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParameters = new FloatingButtonView.FloatingButtonUIParameters(
                    1,
                    gbsettingsSectionsMapbuttoniconcolor,
                    gbsettingsSectionsMapbuttonbackgroundcolor,
                    searchIcon);
            listFloatingSecondaryButtons.add(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
                    floatingButtonUIParameters));

        }
        if (Settings.getGbsettingsSectionsMapenabled(mSectionId)) {
            // Selected state shows the list icon and the default state the map icon;
            // onFloatingButtonClick flips the selected flag on each toggle, so the icon always
            // offers the other view.
            StateListDrawable pickIcon = new StateListDrawable();
            pickIcon.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(
                    getResources(),
                    UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.maps_list_icon), gbsettingsSectionsMapbuttonbackgroundcolor)));
            pickIcon.addState(new int[]{}, new BitmapDrawable(
                    getResources(),
                    UiUtils.createColoredBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.user_pager_map_icon), gbsettingsSectionsMapbuttonbackgroundcolor)));
            FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParameters = new FloatingButtonView.FloatingButtonUIParameters(
                    0,
                    gbsettingsSectionsMapbuttoniconcolor,
                    gbsettingsSectionsMapbuttonbackgroundcolor,
                    pickIcon);
            listFloatingSecondaryButtons.add(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
                    floatingButtonUIParameters));
        }

        // The ids 0 and 1 given above are what onFloatingButtonClick switches on, whichever path
        // is taken here.
        if (listFloatingSecondaryButtons.isEmpty()) {
            container.setVisibility(View.GONE);
        } else if (listFloatingSecondaryButtons.size() > 1) {
            container.setVisibility(View.VISIBLE);
            FloatingButtonView.FloatingButtonUIParameters mainFloatingButtonParams = new FloatingButtonView.FloatingButtonUIParameters(
                    0,
                    gbsettingsSectionsMapbuttonbackgroundcolor,
                    gbsettingsSectionsMapbuttoniconcolor,
                    getResources().getDrawable(R.drawable.ic_menu_material_android), gbsettingsSectionsMapbuttonbackgroundcolorgradient);
            container.initUI(mSectionId, mainFloatingButtonParams);
            // Menu entry clicks come back through onItemClick.
            container.setOnMenuClickListener(this);
            FloatingButtonContainerView.FloatingSecondaryEditor floatingSecondaryEditor = container.getFloatingSecondaryEditor();
            for (FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters buttonParams : listFloatingSecondaryButtons) {
                floatingSecondaryEditor.addSecondaryFloatingButton(buttonParams);
            }
            floatingSecondaryEditor.cleanAndCommit();
        } else {
            container.setVisibility(View.VISIBLE);
            final FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters singleButtonParams = listFloatingSecondaryButtons
                    .get(0);
            // The single button keeps its own id and icon so a click on the main button acts
            // exactly as the menu entry would have.
            final FloatingButtonView.FloatingButtonUIParameters mainFloatingButtonParams = new FloatingButtonView.FloatingButtonUIParameters(
                    singleButtonParams.mFloatingButtonUIParams.mUniqueId,
                    gbsettingsSectionsMapbuttonbackgroundcolor,
                    gbsettingsSectionsMapbuttoniconcolor,
                    singleButtonParams.mFloatingButtonUIParams.mIcon,
                    gbsettingsSectionsMapbuttonbackgroundcolorgradient);
            container.initUI(mSectionId, mainFloatingButtonParams);
            container.setOnMainFloatingButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onFloatingButtonClick(v, mainFloatingButtonParams.mUniqueId);
                }
            });
        }
    }

    /**
     * Id 0 slides between list and map, id 1 opens the user search for this section; any other id
     * does nothing but still closes the menu.
     */
    private void onFloatingButtonClick(View v, int floatingButtonId) {
        switch (floatingButtonId) {
        case 0: // map / list toggle button
            toggleMapAndList();
            // Flipping the selected state switches the map button's StateListDrawable icon.
            v.setSelected(!v.isSelected());
            break;
        case 1: // search button
            getActivity().startActivity(new Intent(getContext(), UsersSearchActivity.class).putExtra("sectionId", mSectionId));
            getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            break;
        }
        mFloatingButtonContainer.closeMenu();
    }

    @Override
    public void onItemClick(View containerView, GBRecyclerViewIndicator indicatorView, int position) {
        // The indicator's UI params id carries the same 0/1 ids assigned in setupFloatingButtons.
        onFloatingButtonClick(containerView, Integer.valueOf(indicatorView.getUIParamsId()));
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Routes the swipe through this class's setSelection so the sorting tab or
                // category control follows the pager, then redraws markers from the cache for the
                // new page.
                UsersListPagerFragment.this.setSelection(position);
                refreshMarkersOnMap();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * A non-zero scroll means the map is showing, so the strip slides back to 0; otherwise it
     * slides right by one screen width. Category and sorting bars are hidden at once when the map
     * opens and shown again only after the slide back ends, and only when there is more than one
     * subsection or sorting.
     */
    private void toggleMapAndList() {
        ScrollAnim anim;

        if (mFragmentContainer.getScrollX() != 0) {
            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                        showOrHideSorting(true);
                    }
                });
            }

        } else {
            anim = new ScrollAnim(0, mDeviceWidth);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets
                    .size() > 1) {
                showOrHideCategorie(false);
                showOrHideSorting(false);
            }
        }
        // 300 ms with deceleration; startAnimation drives ScrollAnim, whose transformation scrolls
        // the container instead of transforming it.
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);
        mFragmentContainer.startAnimation(anim);
    }

    /**
     * Category templates not listed here are left as they are.
     */
    private void showOrHideCategorie(boolean show) {
        switch (mCategoryTemplate) {
        case CIRCLEBAND:
            mCircleBand.setVisibility(show ? View.VISIBLE : View.GONE);
            break;
        case PAGER:
            mViewPagerIndicatorDots.setVisibility(show ? View.VISIBLE : View.GONE);
            break;
        case DROPDOWN:
            mCategorieDropdown.setVisibility(show ? View.VISIBLE : View.GONE);
            break;
        }
    }

    private void showOrHideSorting(boolean show) {
        // mSortingTab is only created when there is more than one sorting target, so it can be
        // null here.
        if (mSortingTab != null) {
            mSortingTab.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * If nothing has been cached for the current subsection and sorting, the map fragment receives
     * null.
     */
    private void refreshMarkersOnMap() {
        mUsersListMapFragment.refreshMapPoints(mUsersListItemsByKey.get(getItemsKey(
                mSubsectionIndex, mSortingName)));
    }

    /**
     * Scrolls mFragmentContainer linearly from mInitialX to mTargetedX as the animation runs; for
     * example from 0 to 1080 at interpolated time 0.5 it scrolls to 540.
     */
    private class ScrollAnim extends Animation {

        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(newX, 0);
        }
    }

    /**
     * Creates a sorting tab only when more than one sorting target is enabled: BLOCK and CAPSULE
     * get their own views and any other template falls back to the material style. This fragment
     * is passed as the listener, so tab taps arrive at notifyChangeSorting.
     */
    private void initializeSortingBar() {
        mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
        if (mSortingsTargets.size() > 1) {

            SettingsConstants.TabTemplate sortingTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
            mSortingTab = null;
            switch (sortingTemplate) {
                case BLOCK:
                    mSortingTab = new SortingTabBlock(getActivity());
                    break;
                case CAPSULE:
                    mSortingTab = new SortingTabCapsule(getActivity());
                    break;

                default:
                    mSortingTab = new SortingTabMaterial(getActivity());
                    break;
            }

            mSortingTab.initUI(getActivity(), mSectionId, this);

            addSortingBarToLayout(mSortingTab);
        }
    }

    /**
     * With several subsections the bar is stacked below the category control the template uses (or
     * the navbar container for other templates); with one subsection it goes directly below the
     * navbar's parent. The BELOW rules only take effect because snf_root is used as a
     * RelativeLayout parent.
     */
    private void addSortingBarToLayout(View sortingBar) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            switch (mCategoryTemplate) {
                case CIRCLEBAND:
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.circleband);
                    break;
                case PAGER:
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.viewpager_indicator_dots);
                    break;
                case DROPDOWN:
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.categorie_dropdown);
                    break;
                default:
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.navbar_container);
                    break;
            }
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, ((View) mNavbar.getParent()).getId());
        }
        ((ViewGroup) mRootView.findViewById(R.id.snf_root)).addView(sortingBar, layoutParams);
    }

    /**
     * Negative positions are ignored. In sorting-tab mode the position indexes mSortingsTargets,
     * so the sorting name and tab highlight follow it; otherwise pages are subsections and the
     * parent handles the selection.
     */
    @Override
    public void setSelection(int pagerPosition) {
        if (pagerPosition < 0) {
            return;
        }

        if (mSortingsTargets.size() > 1) { // There are sorting tabs
            mSortingName = mSortingsTargets.get(pagerPosition);
            mSortingTab.setSelection(pagerPosition);
        } else {
            super.setSelection(pagerPosition);
        }
    }

    /**
     * Applies the starting subsection, then the default sorting tab. A non-zero default is reached
     * by moving the pager, which goes through onPageSelected; for tab 0 the pager is already there
     * and fires no page change, so the tab is highlighted directly.
     */
    private void doFirstSelection() {
        if (mSubsectionIndex > 0) {
            super.setSelection(mSubsectionIndex);
        }
        if (mSortingsTargets.size() > 1) { // There are sorting tabs
            int pagerPosition = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            if (pagerPosition != 0) {
                getPager().setCurrentItem(pagerPosition, true);
            } else {
                mSortingTab.setSelection(pagerPosition);
            }
        }
    }

    /**
     * Called by the sorting tab; the pager move triggers onPageSelected, which also refreshes the
     * map markers. The stats event carries the tab's configured title.
     */
    @Override
    public void notifyChangeSorting(int sortingTabIndex) {
        mSortingName = mSortingsTargets.get(sortingTabIndex);
        mTabIndex = sortingTabIndex;
        getPager().setCurrentItem(sortingTabIndex, true);
        StatsManager.getInstance().trackEvent("Sorting", "Did Appear",
                Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, mSortingsTargets.get(sortingTabIndex)));
    }

    /**
     * In sorting-tab mode the pager returns to the default sorting tab and the adapter rebuilds
     * its pages for the new subsection; otherwise the pager simply moves to the subsection's page
     * and a category view is tracked.
     */
    @Override
    public void notifyChangeSubsection(int sectionIndex) {
        mSubsectionIndex = sectionIndex;
        if (mSortingsTargets.size() > 1) {
            int pagerPosition = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            getPager().setCurrentItem(pagerPosition, true);
            mSortingName = mSortingsTargets.get(pagerPosition);
            mPagerAdapter.refreshPagerWithTabs(mSubsectionIndex);
            mPagerAdapter.notifyDataSetChanged();
        } else {
            getPager().setCurrentItem(mSubsectionIndex, true);
            StatsManager.getInstance().trackEvent("Category", "Did Appear",
                    Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mSubsectionIndex));

        }
    }

    /**
     * Builds the cache key as sorting name followed by subsection, with -1 read as subsection 0
     * and a null sorting as empty; for example subsection 2 with sorting "name" gives "name2", and
     * subsection -1 with no sorting gives "0".
     */
    private String getItemsKey(int subsectionIndex, String sorting) {
        int subsection = subsectionIndex == -1 ? 0 : subsectionIndex;
        String name = sorting == null ? "" : sorting;
        return name + subsection;
    }

}
