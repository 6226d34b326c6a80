package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.arannau.R;

/**
 * Base of the article list cells: inflates the cell's layout into itself and draws its borders and divider.
 */
public abstract class ArticleListCell extends RelativeLayout {

	private final Paint mBorderPaint = new Paint();
	private final Paint mDividerPaint = new Paint();
	private final float mLineWidth;
	private boolean mBorderLeft, mBorderTop, mBorderRight, mBorderBottom, mDivider;
	/** True when the borders frame the area inside the padding (a card) rather than the whole cell. */
	protected boolean mBordersInsidePadding;
	protected final int mCellPadding;

	/**
	 * The layout is inflated into the cell itself, so subclasses can find its views with
	 * findViewById right after super().
	 */
	protected ArticleListCell(Context context, int layoutId) {
		super(context);
		setWillNotDraw(false);
		LayoutInflater.from(context).inflate(layoutId, this, true);
		// The line is at least one pixel wide: density 0.75 gives 1 px, and density 3 gives 3 px.
		mLineWidth = Math.max(1f, getResources().getDisplayMetrics().density);
		mCellPadding = getResources().getDimensionPixelSize(R.dimen.article_list_cell_padding);
		// Every side gets the same padding by default. The grid cells replace it according to
		// their position.
		setPadding(mCellPadding, mCellPadding, mCellPadding, mCellPadding);
	}

	/**
	 * Gives the cell the colours of its parameters and the call to action a background of its own, since the
	 * ad indicators change its stroke.
	 */
	protected void initCell(ArticleListCellUIParams params, TextView ctaView) {
		mBorderPaint.setColor(params.mBorderColor);
		mDividerPaint.setColor(params.mSeparatorColor);
		// Drawables from one resource share their state. Without mutate, a stroke change would
		// show on every call to action. The layout must give the call to action a background.
		ctaView.getBackground().mutate();
	}

	public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
		mBorderLeft = left;
		mBorderTop = top;
		mBorderRight = right;
		mBorderBottom = bottom;
		invalidate();
	}

	/**
	 * A line under the cell's content, where no bottom border is drawn.
	 */
	public void showDivider(boolean show) {
		mDivider = show;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first, so the borders and the divider lie over them.
		super.dispatchDraw(canvas);
		// Borders sit at the view's edges, or at the padding edges for cards.
		float l = mBordersInsidePadding ? getPaddingLeft() : 0;
		float t = mBordersInsidePadding ? getPaddingTop() : 0;
		float r = getWidth() - (mBordersInsidePadding ? getPaddingRight() : 0);
		float b = getHeight() - (mBordersInsidePadding ? getPaddingBottom() : 0);
		if (mBorderLeft)
			canvas.drawRect(l, t, l + mLineWidth, b, mBorderPaint);
		if (mBorderTop)
			canvas.drawRect(l, t, r, t + mLineWidth, mBorderPaint);
		if (mBorderRight)
			canvas.drawRect(r - mLineWidth, t, r, b, mBorderPaint);
		// The divider spans only the content width and is not drawn when there is a bottom border.
		if (mBorderBottom)
			canvas.drawRect(l, b - mLineWidth, r, b, mBorderPaint);
		else if (mDivider)
			canvas.drawRect(getPaddingLeft(), b - mLineWidth, getWidth() - getPaddingRight(), b, mDividerPaint);
	}
}
