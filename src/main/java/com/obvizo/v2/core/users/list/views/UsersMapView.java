package com.obvizo.v2.core.users.list.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain map of users: each user is a dot with its name, placed by longitude and latitude within
 * the box around all the dots.
 */
public class UsersMapView extends View {

	/**
	 * Only GBUser items are kept. Other items in the list are skipped, with no error.
	 */
	private final List<GBUser> mUsers = new ArrayList<GBUser>();
	private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public UsersMapView(Context context) {
		super(context);
		mDensity = getResources().getDisplayMetrics().density;
		setBackgroundColor(getResources().getColor(R.color.users_map_background));
		// An opaque dark grey. Only the point colour comes from the settings.
		mTextPaint.setColor(0xFF212121);
		mTextPaint.setTextSize(13 * mDensity);
	}

	public void setPointColor(int color) {
		mPointPaint.setColor(color);
		invalidate();
	}

	/** The users among these items become the points; null leaves the map empty. */
	public void setPoints(List<GBItem> items) {
		mUsers.clear();
		if (items != null) {
			for (GBItem item : items) {
				if (item instanceof GBUser) {
					mUsers.add((GBUser) item);
				}
			}
		}
		invalidate();
	}

	public List<GBUser> getPoints() {
		return mUsers;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mUsers.isEmpty()) {
			return;
		}
		// Bounds of all points. Longitude runs to x and latitude to y.
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		for (GBUser user : mUsers) {
			minLat = Math.min(minLat, user.getLat());
			maxLat = Math.max(maxLat, user.getLat());
			minLng = Math.min(minLng, user.getLng());
			maxLng = Math.max(maxLng, user.getLng());
		}
		// A single point (or a line of them) gets a small box so it lands in the middle.
		double latSpan = Math.max(maxLat - minLat, 0.001);
		// The spans must never be 0, since they divide below.
		double lngSpan = Math.max(maxLng - minLng, 0.001);
		float margin = 48 * mDensity;
		// A 48 dp margin on each side keeps the dots and the start of the names inside the view.
		float width = getWidth() - 2 * margin;
		float height = getHeight() - 2 * margin;
		for (GBUser user : mUsers) {
			// With a real span the left edge is minLng. Longitudes 2 to 4 put 3 at half the width.
			// A lone point at 3 has span 0.001 and edge 2.9995, so it also lands at half.
			float x = margin + (float) ((user.getLng() - (minLng + maxLng - lngSpan) / 2) / lngSpan) * width;
			// The top edge is maxLat and latitude is flipped, so north is up.
			float y = margin + (float) (((maxLat + minLat + latSpan) / 2 - user.getLat()) / latSpan) * height;
			canvas.drawCircle(x, y, 7 * mDensity, mPointPaint);
			// The name starts 10 dp right of the dot, and the 4 dp drop aligns it with the dot's
			// centre.
			canvas.drawText(user.getTitle(), x + 10 * mDensity, y + 4 * mDensity, mTextPaint);
		}
	}
}
