/*
 * Saves a list holding one GBItemForStats through a DiskCache named "stats" and reads it back
 * through a new DiskCache with the same name. The test checks that the id, date and view count
 * come back, and that another key or another cache name gives null.
 */
package com.obvizo.v2.core.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemForStats;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

	@Test
	public void savedStatsItemsComeBackFromANewCache() throws Exception {
		GBItem item = GBItem.fromJson(new JSONObject("{\"type\":\"article\",\"id\":\"7\",\"title\":\"T\",\"date\":5}"));
		GBItemForStats stats = new GBItemForStats(item, "news", "list");
		// After this single addItemNbViews call, the view count read back is 2.
		stats.addItemNbViews();
		List<GBItemForStats> list = new ArrayList<GBItemForStats>();
		list.add(stats);
		new DiskCache("stats").saveObject(list, "cachedStatsItems");

		@SuppressWarnings("unchecked")
		List<GBItemForStats> read = (List<GBItemForStats>) new DiskCache("stats").getObject("cachedStatsItems");
		assertEquals("7", read.get(0).getGBItemId());
		// The JSON date is the number 5 but is read back as the string "5".
		assertEquals("5", read.get(0).getGBItemDate());
		assertEquals(2, read.get(0).getItemNbViews());
		// Neither a missing key nor a missing cache name throws; both give null.
		assertNull(new DiskCache("stats").getObject("other"));
		assertNull(new DiskCache("other").getObject("cachedStatsItems"));
	}
}
