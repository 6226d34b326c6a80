package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.graphics.*;
import android.view.View;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.details.activities.ItemDetailActivity;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpDetailShot {
	@Test
	public void shot() throws Exception {
		StubServer.ensureStarted();
		Intent in = new Intent(); in.putExtra("sectionId", "events");
		HomeRootActivity a = Robolectric.buildActivity(HomeRootActivity.class, in).setup().get();
		for (int i = 0; i < 200; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
		android.widget.FrameLayout c = (android.widget.FrameLayout) a.findViewById(com.obvizo.arannau.R.id.home_content);
		com.obvizo.recyclerindicator.GBBaseRecyclerAdapter ad = (com.obvizo.recyclerindicator.GBBaseRecyclerAdapter) ((android.support.v7.widget.RecyclerView) c.getChildAt(0)).getAdapter();
		((GBWidgetItem) ad.getIndicator(0).getObjectData()).getClickListener().onClick(c);
		Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
		ItemDetailActivity d = Robolectric.buildActivity(ItemDetailActivity.class, next).setup().get();
		for (int i = 0; i < 200; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
		View decor = d.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		FileOutputStream f = new FileOutputStream("/tmp/detail.png"); b.compress(Bitmap.CompressFormat.PNG, 100, f); f.close();
	}
}
