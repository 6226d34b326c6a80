/*
 * Feeds user items into a list or grid and opens the detail screen when a row is tapped. setItems
 * replaces the rows with a copy of the given list. getView fills a reused or newly inflated row
 * from the item at that position. onItemClick sends the whole list, the tapped position and the
 * section to ItemDetailActivity.
 */
package com.obvizo.v2.core.users.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.details.activities.ItemDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a users list: picture, name and subtitle. A tap opens the user's detail, paging
 * through the users of the list.
 */
public class UsersListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final String mSectionId;
	private ArrayList<GBItem> mItems = new ArrayList<GBItem>();

	public UsersListAdapter(String sectionId) {
		mSectionId = sectionId;
	}

	public void setItems(List<GBItem> items) {
		// A copy, so later changes to the caller's list leave the rows alone until setItems is
		// called again.
		mItems = new ArrayList<GBItem>(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public GBItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so they change whenever setItems replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.users_list_row, parent, false);
		GBItem user = mItems.get(position);
		((TextView) row.findViewById(R.id.users_row_title)).setText(user.getTitle());
		((TextView) row.findViewById(R.id.users_row_subtitle)).setText(user.getSubtitle());
		DataManager.instance().loadItemImage(user.getThumbnail(), (ImageView) row.findViewById(R.id.users_row_thumb), null);
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Context context = parent.getContext();
		// The whole list goes as an extra, so the detail screen gets the same order the rows show.
		context.startActivity(new Intent(context, ItemDetailActivity.class).putExtra("items", mItems)
				.putExtra("position", position).putExtra("sectionId", mSectionId));
	}
}
