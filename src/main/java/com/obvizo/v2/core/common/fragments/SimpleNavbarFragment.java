package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.navbar.views.NavbarView;

/**
 * Base of a section screen: the section's navbar laid over a content view that fills the screen
 * (the content starts under the navbar, so it can slide away). Subclasses inflate their own layout
 * into getContentView().
 */
public class SimpleNavbarFragment extends Fragment {

	/**
	 * Argument key for the section id. The no-argument constructor relies on it too, since a
	 * re-created fragment reads the id back from its arguments.
	 */
	private static final String ARG_SECTION_ID = "sectionId";

	protected String mSectionId;
	protected NavbarView mNavbar;
	private ViewGroup mContentView;

	/**
	 * Android re-creates fragments through this constructor. The section then comes only from the
	 * saved arguments.
	 */
	public SimpleNavbarFragment() {
	}

	/**
	 * @param sectionId the section shown, kept in the arguments so a re-created fragment finds it
	 * @param subsectionIndex the subsection shown first; a simple screen has none (-1)
	 */
	public SimpleNavbarFragment(String sectionId, int subsectionIndex) {
		Bundle arguments = new Bundle();
		arguments.putString(ARG_SECTION_ID, sectionId);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment built without arguments keeps a null section id.
		if (getArguments() != null) {
			mSectionId = getArguments().getString(ARG_SECTION_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The content is added before the navbar, so the navbar is drawn on top of it.
		RelativeLayout root = new RelativeLayout(getActivity());
		mContentView = new FrameLayout(getActivity());
		root.addView(mContentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mNavbar = new NavbarView(getActivity(), mSectionId);
		// The height comes from getNavBarHeight, not from measuring, so it is already known here.
		RelativeLayout.LayoutParams navbarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mNavbar.getNavBarHeight());
		navbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		root.addView(mNavbar, navbarParams);
		return root;
	}

	/**
	 * The view the subclass puts its content in; it fills the screen, under the navbar.
	 */
	public ViewGroup getContentView() {
		return mContentView;
	}

	/**
	 * How far, in pixels, the content scrolls before the navbar slides away: the navbar's height.
	 */
	protected int getTemplateNavbarAnimationThreshold() {
		// Only valid after onCreateView, since mNavbar is created there.
		return mNavbar.getNavBarHeight();
	}
}
