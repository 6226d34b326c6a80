/*
 * Builds a paged detail screen from a list of items passed serialized in the intent, and
 * ItemPagerAdapter creates one scrollable page per item in code. The navbar's previous and next
 * buttons move the ViewPager by one page, and updateButtons disables each of them at its end of
 * the list. Statistics are recorded for every page reached after the screen opens, and once for
 * the opening page. The share button and getPageName both read the item at the pager's current
 * position, so they depend on the pager already being set up.
 */
package com.obvizo.v2.core.details.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Detail of the items of a list (extras "items", "position", "sectionId"): one page per item,
 * opened on the given one. The navbar closes, pages to the previous or next item and shares the
 * item in view. Each page shown is recorded in the statistics.
 */
public class ItemDetailActivity extends RootActivity {

	/**
	 * Filled from the "items" extra and indexed by pager position everywhere, so it is expected to
	 * be non-empty.
	 */
	private List<GBItem> mItems;
	private String mSectionId;
	private ViewPager mPager;
	private CommonNavbarButton mPreviousButton;
	private CommonNavbarButton mNextButton;
	/**
	 * Set on the first onResume, so later resumes do not record the opening page again.
	 */
	private boolean mFirstPageRecorded;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_detail_activity);
		mItems = (List<GBItem>) getIntent().getSerializableExtra("items");
		mSectionId = getIntent().getStringExtra("sectionId");

		LinearLayout navbar = (LinearLayout) findViewById(R.id.item_detail_navbar);
		// Same colour as the sections' NavbarView; the buttons take the section's button colour.
		navbar.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId));
		CommonNavbarButton close = CommonNavbarButton.createCloseButton(this, mSectionId);
		mPreviousButton = CommonNavbarButton.createPreviousButton(this, mSectionId);
		mNextButton = CommonNavbarButton.createNextButton(this, mSectionId);
		CommonNavbarButton share = CommonNavbarButton.createShareButton(this, mSectionId);
		navbar.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// This zero-size view with weight 1 takes the free space, which keeps close on the left
		// and pushes the other three buttons to the right.
		navbar.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1f));
		for (View button : new View[] { mPreviousButton, mNextButton, share })
			navbar.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPreviousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At either end updateButtons has disabled this button.
				mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
			}
		});
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GBItem item = getCurrentItem();
				IntentUtils.share(ItemDetailActivity.this, item.getUrl(), item.getTitle(), item.getId(), mSectionId);
			}
		});

		// The click listeners above read mPager only when clicked, and by then it is set here.
		mPager = (ViewPager) findViewById(R.id.item_detail_pager);
		mPager.setAdapter(new ItemPagerAdapter());
		int position = getIntent().getIntExtra("position", 0);
		// This jump without animation happens before the page-change listener is added, so no
		// callback fires for the opening page.
		mPager.setCurrentItem(position, false);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Records the newly selected item, then tracks a page view named after the current
				// item.
				StatsManager.getInstance().checkListAndAddItemForStats(mItems.get(position), "detail", mSectionId);
				StatsManager.getInstance().trackPageView(getPageName());
				updateButtons(position);
			}
		});
		// The listener never sees the opening page, so its buttons are set here.
		updateButtons(position);
	}

	@Override
	protected void onResume() {
		// The first page is recorded here, once the statistics run (they start in onStart); its
		// page view is tracked by super.onResume.
		super.onResume();
		if (!mFirstPageRecorded) {
			mFirstPageRecorded = true;
			StatsManager.getInstance().checkListAndAddItemForStats(getCurrentItem(), "detail", mSectionId);
		}
	}

	private GBItem getCurrentItem() {
		return mItems.get(mPager.getCurrentItem());
	}

	private void updateButtons(int position) {
		// With 3 items, position 0 disables previous, position 2 disables next (2 < 2 is false),
		// and position 1 enables both.
		mPreviousButton.setEnabled(position > 0);
		mNextButton.setEnabled(position < mItems.size() - 1);
	}

	@Override
	protected String getPageName() {
		return "Detail " + getCurrentItem().getTitle();
	}

	/** The text of an item's page: an article's content, an event's dates and place, a place's address and coordinates. */
	static CharSequence getText(Context context, GBItem item) {
		if (item instanceof GBArticle)
			return Html.fromHtml(((GBArticle) item).getContent());
		if (item instanceof GBEvent) {
			GBEvent event = (GBEvent) item;
			DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
			// Dates are epoch seconds and are multiplied as a long to give milliseconds, e.g.
			// 1000000 s becomes 1000000000 ms.
			String start = format.format(new Date(event.getStartDate() * 1000));
			// Without an end date the event is its start alone.
			String dates = event.getEndDate() > 0 ? context.getString(R.string.item_detail_from, start,
					format.format(new Date(event.getEndDate() * 1000))) : start;
			// The dates line comes first, then the place, which is empty when the item had none.
			return dates + "\n" + event.getPlace();
		}
		if (item instanceof GBMaps) {
			GBMaps place = (GBMaps) item;
			// A place without coordinates shows 0.0, 0.0 here.
			return place.getAddress() + "\n" + place.getLat() + ", " + place.getLng();
		}
		// Every other type, such as a photo, sound, video or user, shows its subtitle.
		return item.getSubtitle();
	}

	/** One plain page per item: title, picture (a photo at full width), text. */
	private class ItemPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object of each page is the ScrollView that instantiateItem returns, so an
			// identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GBItem item = mItems.get(position);
			Context context = container.getContext();
			// Twice the common padding, used around the page and above and below the picture.
			int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_padding) * 2;
			LinearLayout page = new LinearLayout(context);
			page.setOrientation(LinearLayout.VERTICAL);
			page.setPadding(padding, padding, padding, padding);

			TextView title = new TextView(context);
			title.setText(item.getTitle());
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setTextColor(getResources().getColor(R.color.widget_title));
			page.addView(title);

			// A photo is shown whole at full width, other pictures as a band above the text.
			ImageView picture = new ImageView(context);
			// For a photo, adjusting bounds lets the WRAP_CONTENT height follow the picture's
			// aspect ratio at full width.
			picture.setAdjustViewBounds(item instanceof GBPhoto);
			picture.setScaleType(item instanceof GBPhoto ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams pictureParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					item instanceof GBPhoto ? LinearLayout.LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h));
			pictureParams.setMargins(0, padding, 0, padding);
			page.addView(picture, pictureParams);
			String pictureUrl = item instanceof GBPhoto ? ((GBPhoto) item).getPhotoUrl() : item.getThumbnail();
			// With a null placeholder the view stays blank until the picture is decoded.
			if (Utils.isStringValid(pictureUrl))
				DataManager.instance().loadItemImage(pictureUrl, picture, null);
			else
				picture.setVisibility(View.GONE);

			TextView text = new TextView(context);
			text.setText(getText(context, item));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			text.setTextColor(getResources().getColor(R.color.widget_info));
			page.addView(text);

			// The ScrollView lets a long text scroll inside its page, and it is this view that the
			// pager adds and later removes.
			ScrollView scroll = new ScrollView(context);
			scroll.addView(page);
			container.addView(scroll);
			return scroll;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the ScrollView made for this position, and a page shown again is rebuilt
			// from scratch.
			container.removeView((View) object);
		}
	}
}
