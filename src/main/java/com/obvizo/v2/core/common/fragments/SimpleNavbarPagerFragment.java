package com.obvizo.v2.core.common.fragments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.navbar.views.NavbarView;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the section fragments that page their content under a navbar. When the section has
 * several subsections, the category control of the section's template selects the subsection
 * through notifyChangeSubsection.
 */
public abstract class SimpleNavbarPagerFragment extends Fragment {

	/** The category controls: a band of circles, page dots or a drop-down list. */
	public enum CategoryTemplate {
		/**
		 * NONE stays in use when the section has fewer than two subsections, since no control is
		 * built then.
		 */
		NONE, CIRCLEBAND, PAGER, DROPDOWN
	}

	protected String mSectionId;
	protected int mSubsectionIndex;
	protected String mSortingName;
	protected NavbarView mNavbar;
	protected View mRootView;
	protected SortingTab mSortingTab;
	protected CategoryTemplate mCategoryTemplate = CategoryTemplate.NONE;
	protected View mCircleBand;
	protected View mViewPagerIndicatorDots;
	protected View mCategorieDropdown;

	/** The views of the control, one per subsection (circles or dots). */
	private List<View> mCategoryViews = new ArrayList<View>();
	private int mTintColor;
	private ViewGroup mContentView;
	private ViewPager mPager;

	/**
	 * Android re-creates fragments through this constructor. Section and subsection come back from
	 * the arguments.
	 */
	public SimpleNavbarPagerFragment() {
	}

	public SimpleNavbarPagerFragment(String sectionId, int subsectionIndex) {
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		args.putInt("subsectionIndex", subsectionIndex);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mSectionId = getArguments().getString("sectionId");
			// getInt gives 0 when the key is missing, so the first subsection is shown.
			mSubsectionIndex = getArguments().getInt("subsectionIndex");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initCategories and placeContentBelow below need these views found first. The content's
		// parent must be a RelativeLayout for the BELOW rules.
		mRootView = inflater.inflate(R.layout.simple_navbar_pager_fragment, container, false);
		mNavbar = new NavbarView(getActivity(), mSectionId);
		((FrameLayout) mRootView.findViewById(R.id.navbar_container)).addView(mNavbar,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mNavbar.getNavBarHeight()));
		mContentView = (ViewGroup) mRootView.findViewById(R.id.snf_content);
		mCircleBand = mRootView.findViewById(R.id.circleband);
		mViewPagerIndicatorDots = mRootView.findViewById(R.id.viewpager_indicator_dots);
		mCategorieDropdown = mRootView.findViewById(R.id.categorie_dropdown);
		// Must run after mRootView and mContentView are set, since it places the content below the
		// control.
		initCategories();
		// With sorting tabs, the default tab's sorting is shown first. Set with each new pager: the
		// subclass's first selection names it only through a page change, which tab 0 never makes.
		List<String> sortings = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
		if (sortings.size() > 1) {
			mSortingName = sortings.get(Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId));
		}
		return mRootView;
	}

	/** The view the subclass puts its content in. */
	public ViewGroup getContentView() {
		return mContentView;
	}

	public void setPager(ViewPager pager) {
		mPager = pager;
	}

	public ViewPager getPager() {
		return mPager;
	}

	/**
	 * Called once the subclass has added its sorting bar and set its pager (the subclass listens to
	 * the page changes): the content is moved below that bar.
	 */
	protected void initPagerBehaviour() {
		// A tab not yet added has no sibling to anchor the content to.
		if (mSortingTab != null && mSortingTab.getParent() != null) {
			// A RelativeLayout BELOW rule needs an id to name the anchor.
			if (mSortingTab.getId() == View.NO_ID) {
				mSortingTab.setId(View.generateViewId());
			}
			// A second BELOW rule replaces the first, so the content then sits below the sorting
			// bar rather than the category control.
			placeContentBelow(mSortingTab.getId());
		}
	}

	/**
	 * Selects the subsection shown at this pager position; without sorting tabs the pages are the
	 * subsections, so the pager follows.
	 */
	public void setSelection(int pagerPosition) {
		// Set before showCategorySelection. The spinner's callback then sees position ==
		// mSubsectionIndex and does not notify again.
		mSubsectionIndex = pagerPosition;
		showCategorySelection(pagerPosition);
		// Comparing with the current item avoids a page change that would call back here.
		if (mSortingTab == null && mPager != null && mPager.getCurrentItem() != pagerPosition) {
			mPager.setCurrentItem(pagerPosition, true);
		}
	}

	/** The category control picked a subsection. */
	public abstract void notifyChangeSubsection(int subsectionIndex);

	/**
	 * Builds the category control of the section's template (key "categorytemplate") when the
	 * section has more than one subsection, and puts the content below it.
	 */
	private void initCategories() {
		int count = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId);
		// With zero or one subsection there is nothing to choose, and mCategoryTemplate stays
		// NONE.
		if (count < 2) {
			return;
		}
		// CIRCLEBAND when the section does not set the key.
		mCategoryTemplate = Settings.getEnum(CategoryTemplate.class, CategoryTemplate.CIRCLEBAND, "sections", mSectionId, "categorytemplate");
		mTintColor = Settings.getGbsettingsSectionsTintcolor(mSectionId);
		// dp to pixels: 64 dp at density 2 gives circles of 128 px.
		float density = getResources().getDisplayMetrics().density;
		View control;
		switch (mCategoryTemplate) {
		case CIRCLEBAND:
			LinearLayout band = (LinearLayout) mRootView.findViewById(R.id.circleband_content);
			for (int i = 0; i < count; i++) {
				TextView circle = new TextView(getActivity());
				circle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, i));
				circle.setGravity(Gravity.CENTER);
				circle.setTextSize(11);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density));
				lp.rightMargin = (int) (6 * density);
				addCategoryView(band, circle, lp, i);
			}
			control = mCircleBand;
			break;
		case PAGER:
			for (int i = 0; i < count; i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (10 * density), (int) (10 * density));
				lp.leftMargin = lp.rightMargin = (int) (4 * density);
				addCategoryView((LinearLayout) mViewPagerIndicatorDots, new View(getActivity()), lp, i);
			}
			control = mViewPagerIndicatorDots;
			break;
		case DROPDOWN:
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				titles.add(Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, i));
			}
			Spinner spinner = (Spinner) mCategorieDropdown;
			spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, titles));
			// Passing false sets the start item before the listener exists, without animation.
			spinner.setSelection(mSubsectionIndex, false);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Skips the callback for the subsection already shown, including selections
					// made from code.
					if (position != mSubsectionIndex) {
						notifyChangeSubsection(position);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			control = mCategorieDropdown;
			break;
		// NONE builds no control, and the content keeps its place.
		default:
			return;
		}
		control.setVisibility(View.VISIBLE);
		placeContentBelow(control.getId());
		showCategorySelection(mSubsectionIndex);
	}

	private void addCategoryView(LinearLayout parent, View view, LinearLayout.LayoutParams lp, final int index) {
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		// The stroke width is 2 px, not scaled by density.
		circle.setStroke(2, mTintColor);
		view.setBackground(circle);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCategorySelection(index);
				notifyChangeSubsection(index);
			}
		});
		// Views are added in subsection order, so the list index is the subsection index.
		mCategoryViews.add(view);
		parent.addView(view, lp);
	}

	/** Fills the circle or dot of the selected subsection, or selects it in the drop-down. */
	private void showCategorySelection(int index) {
		if (mCategoryTemplate == CategoryTemplate.DROPDOWN) {
			((Spinner) mCategorieDropdown).setSelection(index);
			return;
		}
		// Under NONE the list is empty and nothing changes.
		for (int i = 0; i < mCategoryViews.size(); i++) {
			View view = mCategoryViews.get(i);
			view.setSelected(i == index);
			((GradientDrawable) view.getBackground()).setColor(i == index ? mTintColor : Color.WHITE);
			if (view instanceof TextView) {
				((TextView) view).setTextColor(i == index ? Color.WHITE : mTintColor);
			}
		}
	}

	private void placeContentBelow(int anchorId) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, anchorId);
		mContentView.setLayoutParams(lp);
	}
}
