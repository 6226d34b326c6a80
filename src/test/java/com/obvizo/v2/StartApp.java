package com.obvizo.v2;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.common.activities.HomeRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start class: runs the app under Robolectric as a device would. It starts the stand-in backend,
 * launches HomeRootActivity (with -Dsection=<id> as its "sectionId"), runs the services the app starts
 * and lets the main looper and the background loads finish, then prints the texts on screen and writes
 * a PNG of it under target/. Surefire leaves it out of the normal run; the README shows how to start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, HomeRootActivity.class);
		// An unset or empty -Dsection puts no extra in the intent.
		String section = System.getProperty("section", "");
		if (!section.isEmpty())
			intent.putExtra("sectionId", section);
		HomeRootActivity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
		// The first settle runs what setup() set going. The second runs what the page-loaded
		// callbacks post.
		settle(app);
		View decor = activity.getWindow().getDecorView();
		finishWebPages(decor);
		settle(app);

		System.out.println("=== Screen of HomeRootActivity" + (section.isEmpty() ? "" : " (section " + section + ")") + " ===");
		printTexts(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target", "screen" + (section.isEmpty() ? "" : "-" + section) + ".png");
		// Creates target/ when it does not exist yet.
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("=== PNG written to " + png.getAbsolutePath() + " ===");
		// Runs after the PNG is written, so the PNG shows only the first screen.
		scrollThrough(app, findList(decor));
	}

	/** Runs started services and the main looper until nothing new happens for a while. */
	private static void settle(Application app) throws Exception {
		long quietSince = System.currentTimeMillis();
		// Gives up after 20 s in all, and stops sooner once 2 s pass with no started service and
		// an idle main looper.
		long end = quietSince + 20000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 2000) {
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				System.out.println("--- service started: " + service.getComponent().getShortClassName());
				// Robolectric only records started services, so each one is created here and given
				// one onStartCommand, with flags 0 and start id 1.
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(type, service).create().startCommand(0, 1);
				quietSince = System.currentTimeMillis();
			}
			if (!ShadowLooper.getShadowMainLooper().isIdle())
				quietSince = System.currentTimeMillis();
			// Advancing the clock 50 ms lets delayed posts run, and the sleep gives background
			// threads time to post their results.
			shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Scrolls the screen's list down a screen at a time, as a user would, printing what comes into view. */
	private static void scrollThrough(Application app, RecyclerView list) {
		// At most 100 screens, so a list that keeps loading more cannot hold the run forever.
		for (int i = 0; list != null && i < 100 && list.canScrollVertically(1); i++) {
			list.scrollBy(0, list.getHeight());
			shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(200));
			System.out.println("=== Scrolled down ===");
			printTexts(list);
		}
	}

	private static RecyclerView findList(View view) {
		// Takes the first shown, scrollable list in depth-first order. A list that fits on the
		// screen is passed over.
		if (view instanceof RecyclerView && view.isShown() && view.canScrollVertically(1))
			return (RecyclerView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
			if (list != null)
				return list;
		}
		return null;
	}

	/** A device's web engine tells the page's client when the page has loaded; Robolectric does not. */
	private static void finishWebPages(View view) {
		if (view instanceof WebView && shadowOf((WebView) view).getWebViewClient() != null) {
			shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, ((WebView) view).getUrl());
			System.out.println("[page loaded; last script the app ran in it] " + ((WebView) view).getUrl());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				finishWebPages(((ViewGroup) view).getChildAt(i));
	}

	private static void printTexts(View view) {
		// A hidden view and everything under it are skipped.
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof WebView) {
			// Only a page given by loadDataWithBaseURL has text here. Any other page prints
			// nothing after the label.
			String data = shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null
					? shadowOf((WebView) view).getLastLoadDataWithBaseURL().data : "";
			// (?s) lets a style or script block span lines. Those blocks are removed whole so
			// their contents are not printed, then any other tag goes, and each run of white space
			// becomes one space.
			System.out.println("[web page] " + data.replaceAll("(?s)<style.*?</style>|<script.*?</script>|<[^>]+>", " ")
					.replaceAll("\\s+", " ").trim());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
