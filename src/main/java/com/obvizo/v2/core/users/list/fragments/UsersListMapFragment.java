package com.obvizo.v2.core.users.list.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.list.views.UsersMapView;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The map beside the users list: the users of the page shown, as points in a plain own view.
 */
public class UsersListMapFragment extends Fragment {

	private UsersMapView mMapView;
	/**
	 * The latest items given. They are kept so that points sent before the view exists still show
	 * once it is created.
	 */
	private List<GBItem> mItems;

	public UsersListMapFragment() {
	}

	public UsersListMapFragment(String sectionId) {
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMapView = new UsersMapView(getActivity());
		// The points take the section's map-button background colour.
		mMapView.setPointColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(getArguments().getString("sectionId")));
		// A null list at this point shows an empty map.
		mMapView.setPoints(mItems);
		return mMapView;
	}

	/** Shows these users; null (a page not loaded yet) clears the map. Kept until the view exists. */
	public void refreshMapPoints(List<GBItem> items) {
		mItems = items;
		if (mMapView != null) {
			mMapView.setPoints(items);
		}
	}
}
