/*
 * Robolectric tests that build article list cells directly, without an activity, and check the
 * layout rules and the padding that their setup methods apply.
 */
package com.obvizo.v2.core.articles.list.views;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleListCellsTest {

	@Test
	public void aRightThumbnailPutsThePictureRightOfTheTexts() {
		ArticleListClassicCell cell = new ArticleListClassicCell(RuntimeEnvironment.getApplication());
		// getRules holds 0 for a rule that is not set, TRUE for a set boolean rule, and the
		// anchor's view id for a relative rule such as LEFT_OF.
		cell.initUI(new ArticleListClassicCell.ArticleListClassicCellUIParams().generateParameters("{\"thumbposition\":\"RIGHT\"}"));
		int[] iconRules = ((RelativeLayout.LayoutParams) cell.getIconView().getLayoutParams()).getRules();
		int[] titleRules = ((RelativeLayout.LayoutParams) cell.getTitleView().getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, iconRules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(0, iconRules[RelativeLayout.ALIGN_PARENT_LEFT]);
		assertEquals(cell.getIconView().getId(), titleRules[RelativeLayout.LEFT_OF]);
	}

	@Test
	public void gridCardsGetFullPaddingOnTheOuterEdgesOnly() {
		ArticleListGridCell cell = new ArticleListGridCell(RuntimeEnvironment.getApplication());
		// The padding read before any position call is the full value; the later checks compare
		// against it.
		int full = cell.getPaddingLeft();
		// 5 cards: 3 (right column, row 2) is not in the last row, 4 (left column, row 3) is.
		cell.setPaddingByPosition(3, 1, 5);
		assertEquals(full / 2, cell.getPaddingLeft());
		assertEquals(full, cell.getPaddingRight());
		assertEquals(full / 2, cell.getPaddingBottom());
		// In the left column the outer left edge gets full padding, and because the card is in the
		// last row its bottom gets full padding too.
		cell.setPaddingByPosition(4, 0, 5);
		assertEquals(full, cell.getPaddingLeft());
		assertEquals(full, cell.getPaddingBottom());
	}
}
