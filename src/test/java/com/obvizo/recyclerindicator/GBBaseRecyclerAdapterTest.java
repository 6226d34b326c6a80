/*
 * Checks that GBBaseRecyclerAdapter places cells by their view width in a two-span grid: each cell
 * is bound in turn, records the column handed to refreshCell, and the span lookup gives its span
 * size.
 */
package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GBBaseRecyclerAdapterTest {

	/** A cell of the given width that keeps the column it was refreshed with. */
	private static class Cell extends GBRecyclerViewIndicator<View, Float, String> {
		/**
		 * Stays -1 if refreshCell is never called, so an unbound cell shows up in the column
		 * check.
		 */
		int mColumn = -1;

		Cell(float width) {
			super(width);
		}

		public View getViewCell(Context context, ViewGroup parent) {
			return new View(context);
		}

		public void initCell(GBRecyclerViewHolder<View> holder, String uiParams) {
		}

		public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, String uiParams, int position, int column) {
			mColumn = column;
		}

		public String getUIParameters(String uiJsonString) {
			return uiJsonString;
		}

		public float getViewWidth() {
			return getObjectData();
		}
	}

	@Test
	public void columnsAndSpansFollowTheViewWidths() {
		List<Cell> cells = new ArrayList<Cell>();
		for (float width : new float[] { 1f, 0.5f, 0.5f, 0.5f, 1f })
			cells.add(new Cell(width));
		GBBaseRecyclerAdapter adapter = new GBBaseRecyclerAdapter(RuntimeEnvironment.getApplication(), cells);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		int[] columns = new int[cells.size()];
		int[] spans = new int[cells.size()];
		for (int i = 0; i < cells.size(); i++) {
			// Creating a holder for this position's view type and binding it is what makes
			// refreshCell record the column.
			adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)), i);
			columns[i] = cells.get(i).mColumn;
			spans[i] = adapter.getSpanSizeLookup(2).getSpanSize(i);
		}
		// With widths 1, 0.5, 0.5, 0.5, 1, a full cell takes column 0 and both spans, the first
		// two halves share a row as columns 0 and 1, and the third half starts a new row at 0.
		assertEquals("[0, 0, 1, 0, 0]", java.util.Arrays.toString(columns));
		assertEquals("[2, 1, 1, 1, 2]", java.util.Arrays.toString(spans));
	}
}
