/*
 * Runs a users search for a section on each edit of the text field and shows the result in a
 * UsersListAdapter list. onCreate adds a navbar above the field and wires up the list and the
 * watcher. search records the latest query and loads users from all subsections with no sorting.
 * Its callback applies only the answer to that latest query.
 */
package com.obvizo.v2.core.users.search.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.views.NavbarView;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.list.adapters.UsersListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the users of a section (extra "sectionId") as the text is typed; each user found opens
 * its detail. An empty text shows nothing.
 */
public class UsersSearchActivity extends RootActivity {

	private static final String TAG = UsersSearchActivity.class.getSimpleName();

	private String mSectionId;
	private UsersListAdapter mAdapter;
	private View mEmptyView;
	/** The text of the latest search; answers to older ones are dropped. */
	private String mQuery = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.users_search_activity);
		mSectionId = getIntent().getStringExtra("sectionId");

		// The navbar goes at index 0 of the field's parent, which must be a LinearLayout, so it
		// sits above the field.
		NavbarView navbar = new NavbarView(this, mSectionId);
		((LinearLayout) findViewById(R.id.users_search_field).getParent()).addView(navbar, 0,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbar.getNavBarHeight()));

		mEmptyView = findViewById(R.id.users_search_empty);
		mAdapter = new UsersListAdapter(mSectionId);
		ListView list = (ListView) findViewById(R.id.users_search_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(mAdapter);

		((EditText) findViewById(R.id.users_search_field)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so text made only of spaces counts as empty.
				search(s.toString().trim());
			}
		});
	}

	private void search(final String query) {
		mQuery = query;
		// An empty query clears the rows and hides the empty view without asking DataManager.
		if (query.length() == 0) {
			mAdapter.setItems(new ArrayList<GBItem>());
			mEmptyView.setVisibility(View.GONE);
			return;
		}
		DataManager.instance().loadUsers(mSectionId, -1, null, query, new IDataManager.ItemsListener() {
			@Override
			public void itemsRetrieved(List<GBItem> items) {
				// Example: typing "an" then "ann" starts two loads. If the answer for "an" arrives
				// later, mQuery is already "ann" and that answer is dropped, so older results
				// never overwrite newer ones.
				if (query.equals(mQuery)) {
					mAdapter.setItems(items);
					// The empty view shows only after a search that returned no users.
					mEmptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}

			@Override
			public void itemsFailed(String message) {
				// Failures only log, leaving the previous results on screen.
				GBLog.w(TAG, "search failed: " + message);
			}
		});
	}

	@Override
	protected String getPageName() {
		return "Users search";
	}
}
