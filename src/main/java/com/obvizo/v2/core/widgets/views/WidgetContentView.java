package com.obvizo.v2.core.widgets.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;

import java.text.DateFormat;
import java.util.Date;

/**
 * Cell of one item: its picture, its title and a line with its date, or its place for events and
 * places. Lists put the picture at the left, grids and banners above.
 */
public class WidgetContentView extends LinearLayout {

	private final ImageView mImage;
	private final TextView mTitle;
	private final TextView mInfo;

	public WidgetContentView(Context context) {
		super(context);
		setBackgroundColor(getResources().getColor(R.color.widget_cell_background));
		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImage.setBackgroundColor(getResources().getColor(R.color.widget_image_placeholder));
		addView(mImage);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_padding);
		texts.setPadding(padding, padding, padding, padding);
		mTitle = new TextView(context);
		mTitle.setTextColor(getResources().getColor(R.color.widget_title));
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		// Long titles are cut at two lines, keeping cells of one row alike in height.
		mTitle.setMaxLines(2);
		texts.addView(mTitle);
		mInfo = new TextView(context);
		mInfo.setTextColor(getResources().getColor(R.color.widget_info));
		mInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mInfo.setMaxLines(2);
		texts.addView(mInfo);
		addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the item. horizontal puts the picture at the left; fillHeight lets the picture take the
	 * height the texts leave (banner pages); without showInfo the info line is left out.
	 */
	public void bind(GBItem item, boolean horizontal, boolean fillHeight, boolean showInfo) {
		// Orientation and picture size are set on every bind because a recycled view may have
		// shown another kind of cell.
		setOrientation(horizontal ? HORIZONTAL : VERTICAL);
		int imageHeight = getResources().getDimensionPixelSize(R.dimen.widget_cell_image_height);
		// A list picture is two thirds of the cell image height, in integer pixels: 180 px gives
		// 120 px.
		if (horizontal)
			mImage.setLayoutParams(new LayoutParams(getResources().getDimensionPixelSize(R.dimen.widget_list_image_width), imageHeight * 2 / 3));
		else if (fillHeight)
			mImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		else
			mImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight));
		// Also without a picture: the call clears the view and any pending load of a recycled cell.
		DataManager.instance().loadItemImage(item instanceof GBPhoto ? ((GBPhoto) item).getPhotoUrl() : item.getThumbnail(), mImage, null);
		mTitle.setText(item.getTitle());
		String info = showInfo ? getInfo(item) : "";
		mInfo.setText(info);
		// An empty info line is hidden, so it leaves no blank space under the title.
		mInfo.setVisibility(info.length() > 0 ? VISIBLE : GONE);
	}

	/** The date of the item, the start and place of an event, the address of a place. */
	static String getInfo(GBItem item) {
		if (item instanceof GBEvent) {
			GBEvent event = (GBEvent) item;
			// Dates are epoch seconds and Date wants milliseconds; the format follows the device
			// locale.
			String start = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(event.getStartDate() * 1000));
			// The place is appended only when Utils.isStringValid accepts it.
			return Utils.isStringValid(event.getPlace()) ? start + " · " + event.getPlace() : start;
		}
		if (item instanceof GBMaps)
			return ((GBMaps) item).getAddress() != null ? ((GBMaps) item).getAddress() : "";
		// A date of zero or less counts as none and hides the line.
		return item.getDate() > 0 ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(item.getDate() * 1000)) : "";
	}
}
