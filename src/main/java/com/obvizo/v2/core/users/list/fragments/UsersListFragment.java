/*
 * Builds one page of users. newInstance stores the section, subsection, sorting and template in
 * the arguments, and onCreate reads them back. onCreateView makes a list or a two-column grid and
 * attaches a UsersListAdapter as both adapter and click listener. It then asks DataManager for the
 * users, which fill the adapter when they arrive and, if a map listener is set, go to it with the
 * page's subsection and sorting.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.list.adapters.UsersListAdapter;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the users pager: the users of a subsection in one sorting, in a list (in two
 * columns for the grid templates). The loaded users also go to the map listener.
 */
public class UsersListFragment extends Fragment {

	private static final String TAG = UsersListFragment.class.getSimpleName();

	private String mSectionId;
	private int mSubsectionIndex;
	private String mSorting;
	private SettingsConstants.TemplateType mTemplateType;
	private UsersListPagerAdapter.UsersListMapListener mMapListener;

	/**
	 * @param subsectionIndex -1 for all the users
	 * @param sorting null for the backend's order
	 */
	public static UsersListFragment newInstance(String sectionId, int subsectionIndex, String sorting,
			SettingsConstants.TemplateType templateType, UsersListPagerAdapter.UsersListMapListener mapListener) {
		UsersListFragment fragment = new UsersListFragment();
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		args.putInt("subsectionIndex", subsectionIndex);
		args.putString("sorting", sorting);
		args.putSerializable("templateType", templateType);
		fragment.setArguments(args);
		// The listener is kept in a field, not in the arguments, so a fragment recreated from its
		// arguments alone has none. The null check before it is used covers that case.
		fragment.mMapListener = mapListener;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSectionId = getArguments().getString("sectionId");
		mSubsectionIndex = getArguments().getInt("subsectionIndex");
		mSorting = getArguments().getString("sorting");
		mTemplateType = (SettingsConstants.TemplateType) getArguments().getSerializable("templateType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AbsListView list;
		// Only these two template types get the grid; every other type, null included, gets a
		// single-column ListView.
		if (mTemplateType == SettingsConstants.TemplateType.GRID || mTemplateType == SettingsConstants.TemplateType.GRID_HEADLINE) {
			GridView grid = new GridView(getActivity());
			grid.setNumColumns(2);
			list = grid;
		} else {
			list = new ListView(getActivity());
		}
		final UsersListAdapter adapter = new UsersListAdapter(mSectionId);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		// The trailing null fills the place where UsersSearchActivity passes its query, with
		// subsection -1.
		DataManager.instance().loadUsers(mSectionId, mSubsectionIndex, mSorting, null, new IDataManager.ItemsListener() {
			@Override
			public void itemsRetrieved(List<GBItem> items) {
				adapter.setItems(items);
				if (mMapListener != null) {
					// The map gets its own copy, so it shares no list with the adapter.
					mMapListener.refreshMapPoints(new ArrayList<GBItem>(items), mSubsectionIndex, mSorting);
				}
			}

			@Override
			public void itemsFailed(String message) {
				// A failed load only logs, and the page stays empty.
				GBLog.w(TAG, "users not loaded: " + message);
			}
		});
		return list;
	}
}
