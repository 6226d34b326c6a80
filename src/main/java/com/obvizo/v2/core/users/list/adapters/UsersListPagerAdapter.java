package com.obvizo.v2.core.users.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.list.fragments.UsersListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a users section: one per sorting tab when there are several (all in the current
 * subsection), else one per subsection (one page of everybody when there is none).
 */
public class UsersListPagerAdapter extends FragmentStatePagerAdapter {

	/** Hears the users a page has loaded, to show them on the map. */
	public interface UsersListMapListener {
		/**
		 * @param subsectionIndex the page's subsection, -1 for all
		 * @param sorting the page's sorting, null without sorting tabs
		 */
		void refreshMapPoints(ArrayList<GBItem> items, int subsectionIndex, String sorting);
	}

	private final String mSectionId;
	private final SettingsConstants.TemplateType mTemplateType;
	private final UsersListMapListener mMapListener;
	/**
	 * Read once when the adapter is made. A single sorting or none means no tabs.
	 */
	private final List<String> mSortings;
	private int mSubsectionIndex;

	public UsersListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, UsersListMapListener listener) {
		super(fm);
		mSectionId = sectionId;
		mTemplateType = templateType;
		mMapListener = listener;
		mSortings = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
	}

	/** With sorting tabs, the pages now list this subsection; notifyDataSetChanged rebuilds them. */
	public void refreshPagerWithTabs(int subsectionIndex) {
		// This only stores the index; the caller must call notifyDataSetChanged. It starts at 0
		// and is used only with tabs.
		mSubsectionIndex = subsectionIndex;
	}

	@Override
	public int getCount() {
		// With two or more sortings there is one page per sorting. Otherwise there is one page per
		// subsection, and 0 subsections still gives 1 page.
		if (mSortings.size() > 1) {
			return mSortings.size();
		}
		return Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
	}

	@Override
	public Fragment getItem(int position) {
		// Without subsections every page asks for all users (-1), whatever its position.
		boolean hasSubsections = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0;
		if (mSortings.size() > 1) {
			return UsersListFragment.newInstance(mSectionId, hasSubsections ? mSubsectionIndex : -1, mSortings.get(position), mTemplateType, mMapListener);
		}
		return UsersListFragment.newInstance(mSectionId, hasSubsections ? position : -1, null, mTemplateType, mMapListener);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (mSortings.size() > 1) {
			return Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, mSortings.get(position));
		}
		return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position);
	}

	@Override
	public int getItemPosition(Object object) {
		// A subsection change rebuilds every page.
		return POSITION_NONE;
	}
}
