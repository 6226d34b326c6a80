package com.obvizo.v2.core.common.activities;

import android.graphics.*;
import android.view.View;
import android.widget.FrameLayout;
import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.*;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpRows {
	@Test
	public void rows() throws Exception {
		StubServer.ensureStarted();
		HomeRootActivity a = Robolectric.buildActivity(HomeRootActivity.class).setup().get();
		for (int i = 0; i < 300; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
		GBRecyclerView list = (GBRecyclerView) ((FrameLayout) a.findViewById(R.id.home_content)).getChildAt(0);
		GBBaseRecyclerAdapter ad = (GBBaseRecyclerAdapter) list.getAdapter();
		int W = 720; int y = 0;
		Bitmap out = Bitmap.createBitmap(W, 30000, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out); c.drawColor(Color.MAGENTA);
		for (int p = 0; p < ad.getItemCount(); p++) {
			GBRecyclerViewHolder h = ad.onCreateViewHolder(list, ad.getItemViewType(p));
			ad.onBindViewHolder(h, p);
			GBWidgetItem it = (GBWidgetItem) ad.getIndicator(p).getObjectData();
			int w = (int) (W * it.getSpanWidth());
			View v = h.getView();
			v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int hh = Math.min(v.getMeasuredHeight(), 1200);
			v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(hh, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, w, hh);
			ShadowLooper.idleMainLooper();
			v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(hh, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, w, hh);
			if (false) System.out.println(p + " " + it.getWidgetId() + " type " + it.getWidgetType() + " span " + it.getSpanWidth() + " h " + hh);
			if (y + hh < 30000) { c.save(); c.translate(0, y); v.draw(c); c.restore(); }
			y += hh + 4;
		}
		for (int k = 0; k * 2000 < Math.min(y, 28000); k++) { FileOutputStream f = new FileOutputStream("/tmp/rows" + k + ".png"); Bitmap.createBitmap(out, 0, k * 2000, W, 2000).compress(Bitmap.CompressFormat.PNG, 100, f); f.close(); }
		System.out.println("total " + y);
	}
}
