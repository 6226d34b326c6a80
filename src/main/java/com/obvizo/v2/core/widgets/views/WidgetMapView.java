package com.obvizo.v2.core.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain map of places: each place is a dot with its title, placed by its coordinates within the
 * box of all of them. A tap near a dot runs that place's click listener.
 */
public class WidgetMapView extends View {

	/**
	 * One paint serves the grid, the dots and the titles, so onDraw sets its colour and alignment
	 * before each use.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private List<GBWidgetItem> mPlaces = new ArrayList<GBWidgetItem>();
	/** The box of all places. */
	private double mMinLat, mMaxLat, mMinLng, mMaxLng;

	public WidgetMapView(Context context) {
		super(context);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(12 * mDensity);
	}

	/** The widget items of the places (each holding a GBMaps). */
	public void setPlaces(List<GBWidgetItem> places) {
		// The list is kept, not copied: after changing it, call setPlaces again so the box
		// follows. Every item must hold a GBMaps or the cast throws.
		mPlaces = places;
		// Seeds that any coordinate replaces. -Double.MAX_VALUE is used because Double.MIN_VALUE
		// is the smallest positive double. An empty list leaves the box inverted, but then nothing
		// is drawn or hit.
		mMinLat = mMinLng = Double.MAX_VALUE;
		mMaxLat = mMaxLng = -Double.MAX_VALUE;
		for (GBWidgetItem place : places) {
			GBMaps maps = (GBMaps) place.getItem();
			mMinLat = Math.min(mMinLat, maps.getLat());
			mMaxLat = Math.max(mMaxLat, maps.getLat());
			mMinLng = Math.min(mMinLng, maps.getLng());
			mMaxLng = Math.max(mMaxLng, maps.getLng());
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.widget_map_background));
		mPaint.setColor(getResources().getColor(R.color.widget_map_grid));
		// Three lines each way, at the quarters of the view.
		for (int i = 1; i < 4; i++) {
			canvas.drawLine(getWidth() * i / 4f, 0, getWidth() * i / 4f, getHeight(), mPaint);
			canvas.drawLine(0, getHeight() * i / 4f, getWidth(), getHeight() * i / 4f, mPaint);
		}
		for (int i = 0; i < mPlaces.size(); i++) {
			float[] point = getPoint(i);
			mPaint.setColor(getResources().getColor(R.color.widget_map_place));
			canvas.drawCircle(point[0], point[1], 6 * mDensity, mPaint);
			mPaint.setColor(getResources().getColor(R.color.widget_title));
			// Titles of the places on the right half go to the left of their dot, to stay on the map.
			boolean left = point[0] > getWidth() / 2f;
			mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawText(mPlaces.get(i).getItem().getTitle(), point[0] + (left ? -9 : 9) * mDensity, point[1] + 4 * mDensity, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int nearest = -1;
			// Only a tap within 24 dp of a dot counts. Among those the nearest wins, and on a tie
			// the earlier place wins.
			double best = 24 * mDensity;
			for (int i = 0; i < mPlaces.size(); i++) {
				float[] point = getPoint(i);
				double distance = Math.hypot(point[0] - event.getX(), point[1] - event.getY());
				if (distance < best) {
					best = distance;
					nearest = i;
				}
			}
			if (nearest >= 0 && mPlaces.get(nearest).getClickListener() != null)
				mPlaces.get(nearest).getClickListener().onClick(this);
		}
		// Consuming every event, ACTION_DOWN included, is what lets the view receive the
		// ACTION_UP.
		return true;
	}

	/** Position on the view of the place at index: the box of all places fills the view minus a margin. */
	float[] getPoint(int index) {
		GBMaps maps = (GBMaps) mPlaces.get(index).getItem();
		float margin = 24 * mDensity;
		// A single place (or places on one line) sits in the middle of that axis.
		double x = mMaxLng > mMinLng ? (maps.getLng() - mMinLng) / (mMaxLng - mMinLng) : 0.5;
		// Latitude grows upward, so the highest place gets y = 0, the top of the view.
		double y = mMaxLat > mMinLat ? (mMaxLat - maps.getLat()) / (mMaxLat - mMinLat) : 0.5;
		// Example: a width of 400 px at density 2 gives a 48 px margin, and a place halfway across
		// gets x = 48 + 0.5 * 304 = 200.
		return new float[] { (float) (margin + x * (getWidth() - 2 * margin)), (float) (margin + y * (getHeight() - 2 * margin)) };
	}
}
