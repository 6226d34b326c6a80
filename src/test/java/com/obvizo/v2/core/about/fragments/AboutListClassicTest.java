/*
 * Robolectric tests that drive HomeRootActivity on the "about" section and check the HTML page its
 * web view loads, the picture bridge, how the navbar reacts to scrolling, and where each kind of
 * link tap is routed. Each test first calls start, which edits keys of the "about" entry in the
 * bundled settings.json, re-initialises Settings with the result and builds the activity, then
 * stores the web view in mWebView. Link tests go through tap, which calls the web view client's
 * shouldOverrideUrlLoading directly, and then read the intent Robolectric recorded. Tests that
 * expect another app to answer call resolvable before tapping.
 */
package com.obvizo.v2.core.about.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.obvizo.arannau.R;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.navbar.views.NavbarView;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about section as HomeRootActivity shows it: its page, its pictures, its links, its navbar. */
@RunWith(RobolectricTestRunner.class)
public class AboutListClassicTest {

	/**
	 * The video id appears both as the v parameter and under a second query key. The player test
	 * expects that id in the player intent, and the whole URL in the browser fallback.
	 */
	private static final String YOUTUBE = "https://www.youtube.com/watch?v=aqz-KE-bpKQ&goodbarberyoutube=aqz-KE-bpKQ";
	private static final String WEB = "https://www.example.org/arannau";

	/**
	 * Both fields are set by start, so every test must call start before it reads them.
	 */
	private HomeRootActivity mActivity;
	private ObservableWebView mWebView;

	/** Shows the shipped "about" section with these keys changed ("key", value, ...). */
	private void start(Object... changes) throws Exception {
		// settings.json is read again from the assets on each call and only edited in memory, so
		// one test's changes never reach the next test.
		JSONObject settings = new JSONObject(Utils.getTextFromStream(RuntimeEnvironment.getApplication().getAssets().open("settings.json")));
		JSONObject about = settings.getJSONObject("sections").getJSONObject("about");
		// Changes come in key/value pairs: start("isrtl", true) puts true under "isrtl". An odd
		// number of arguments throws ArrayIndexOutOfBoundsException at changes[i + 1].
		for (int i = 0; i < changes.length; i += 2)
			about.put((String) changes[i], changes[i + 1]);
		// Settings is initialised before the activity is built, so the activity's setup sees the
		// edited section.
		Settings.init(settings.toString());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "about");
		// setup() runs create, start and resume, so the page is already loaded when a test reads
		// the web view.
		mActivity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
		mWebView = (ObservableWebView) mActivity.findViewById(R.id.article_webview);
	}

	private void tap(String url) {
		// The client must return true, meaning the app handles the URL itself instead of loading
		// it in the web view. Any intent it starts is then read from the activity's shadow.
		assertTrue(shadowOf(mWebView).getWebViewClient().shouldOverrideUrlLoading(mWebView, url));
	}

	/** Lets another app answer this intent. */
	private void resolvable(Intent intent) {
		// Robolectric's package manager only resolves intents it has been given, so without this
		// call no app would answer the intent.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "other.app";
		info.activityInfo.name = "other.app.Main";
		// The intent built by the caller must match the action, data and type of the intent the
		// code under test asks about, or it still resolves to nothing.
		shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void pageIsBuiltFromTheSectionSettings() throws Exception {
		// isrtl turns the alignment to "right" in both font rules and adds dir="rtl". customcss
		// must come out as a second style element directly after the first one.
		start("isrtl", true, "customcss", "h1{color:red}");
		String html = shadowOf(mWebView).getLastLoadDataWithBaseURL().data;
		// The base URL is the local server's address, so relative paths in the page resolve
		// against it.
		assertEquals("http://127.0.0.1:18080", shadowOf(mWebView).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(html.contains("<h1>About Arannau</h1><br /><div class=\"content\"><p>Arannau is the news"));
		assertTrue(html.contains(Utils.fontCss("sans-serif", 24, Color.parseColor("#212121"), "right")));
		assertTrue(html.contains(Utils.fontCss("serif", 16, Color.parseColor("#333333"), "right")));
		assertTrue(html.contains("a { color:" + UiUtils.colorForCss(Color.parseColor("#1565C0")) + "; }"));
		assertTrue(html.contains("margin:0 8px 16px 8px;"));
		// indexOf finds the first match, so the equality proves that the custom style block
		// follows the first closing style tag and not a later one.
		assertEquals(html.indexOf("</style>"), html.indexOf("</style><style type=\"text/css\">h1{color:red}</style>"));
		assertTrue(html.contains("<body>\n<div class=\"main\" dir=\"rtl\">"));
		// The page starts under the navbar, plus the top margin of 8.
		float density = mActivity.getResources().getDisplayMetrics().density;
		int navbar = mActivity.getResources().getDimensionPixelSize(R.dimen.navbar_view_height);
		Matcher matcher = Pattern.compile("padding-top:\\d+px").matcher(html);
		assertTrue(matcher.find());
		// Worked example with density 2 and a 112 px navbar: (int)(8 * 2) = 16, (112 + 16) / 2 =
		// 64, so padding-top:64px. The pixel sum is divided back by the density, and the result is
		// truncated.
		assertEquals("padding-top:" + (int) ((navbar + (int) (8 * density)) / density) + "px", matcher.group());
		// No token of capitals, underscores or dashes in square brackets may remain unreplaced
		// anywhere in the page.
		assertFalse(Pattern.compile("\\[[A-Z_-]+\\]").matcher(html).find());
		assertFalse(html.contains("files/photo_wide.png"));
	}

	@Test
	public void galleryPictureFadesInFromItsLocalFile() throws Exception {
		// The local server supplies the picture file, so it must be running before start.
		StubServer.ensureStarted();
		start();
		((OpenPhotoJavascriptInterface) shadowOf(mWebView).getJavascriptInterface("GalleryPicture")).loadPicture("about_photo_2");
		String prefix = "javascript:fadeIn('about_photo_2', ";
		// The fadeIn call arrives asynchronously, so the loop drains the main looper and sleeps,
		// up to 500 rounds of 10 ms. String.valueOf keeps a null last URL from throwing.
		for (int i = 0; i < 500 && !String.valueOf(shadowOf(mWebView).getLastLoadedUrl()).startsWith(prefix); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// The expected local path is derived from the remote URL by DataManager, so the assertion
		// follows wherever the file is cached.
		String path = DataManager.instance().getItemsAbsoluteUrl("http://127.0.0.1:18080/files/thumb_green.png");
		assertEquals(prefix + "'file://" + path + "', 100, -1);", shadowOf(mWebView).getLastLoadedUrl());
		// A non-empty file proves that the download finished before fadeIn was called.
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void navbarSlidesAwayPastTheThresholdAndBackOnScrollUp() throws Exception {
		start();
		// The navbar is the second child of the web view's grandparent, so a change in the layout
		// breaks this cast.
		NavbarView navbar = (NavbarView) ((ViewGroup) mWebView.getParent().getParent()).getChildAt(1);
		int height = navbar.getNavBarHeight();
		// Half a navbar height stays under the threshold, so translationY stays 0. Three heights
		// hides the navbar fully, at -height. Scrolling back up to two heights shows it again.
		// Each idleFor of 500 ms lets the animation finish.
		mWebView.scrollTo(0, height / 2);
		shadowOf(mActivity.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0f, navbar.getTranslationY(), 0f);
		mWebView.scrollTo(0, height * 3);
		shadowOf(mActivity.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(-height, navbar.getTranslationY(), 0f);
		mWebView.scrollTo(0, height * 2);
		shadowOf(mActivity.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0f, navbar.getTranslationY(), 0f);
	}

	@Test
	public void ownLinkOpensItsSection() throws Exception {
		start();
		// The app's own scheme opens a new HomeRootActivity, with the host as the section id.
		tap("arannau://news");
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(HomeRootActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("news", started.getStringExtra("sectionId"));
	}

	@Test
	public void telLinkDialsWithThePrefixOnce() throws Exception {
		start();
		// The number must reach ACTION_DIAL exactly as tapped, with the tel: prefix appearing only
		// once.
		resolvable(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+33100000000")));
		tap("tel:+33100000000");
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, started.getAction());
		assertEquals("tel:+33100000000", started.getDataString());
	}

	@Test
	public void mailtoLinkSendsTheMail() throws Exception {
		start();
		// The send intent arrives wrapped in the started intent under EXTRA_INTENT, which is where
		// the test reads it.
		resolvable(new Intent(Intent.ACTION_SEND).setType("plain/text"));
		tap("mailto:hello@arannau.example?subject=Hello");
		Intent send = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] { "hello@arannau.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void mailtoLinkFallsBackToSendto() throws Exception {
		start();
		// Only SENDTO can be resolved here, with an empty body parameter appended, so the code has
		// to fall back from ACTION_SEND.
		resolvable(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:hello@arannau.example?subject=Hello&body=")));
		tap("mailto:hello@arannau.example?subject=Hello");
		Intent send = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
	}

	@Test
	public void youtubeLinkPlaysInThePlayerAndFallsBackToTheBrowserOnError() throws Exception {
		start();
		// Makes the standalone player intent resolvable, so the link goes to the player instead of
		// the error path.
		resolvable(YouTubeStandalonePlayer.createVideoIntent(mActivity, "", "aqz-KE-bpKQ"));
		tap(YOUTUBE);
		ShadowActivity.IntentForResult player = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(101, player.requestCode);
		assertEquals("aqz-KE-bpKQ", player.intent.getStringExtra(YouTubeStandalonePlayer.EXTRA_VIDEO_ID));

		resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE)));
		// Clears the queue so that getNextStartedActivity returns the fallback intent and nothing
		// that was started earlier.
		shadowOf(mActivity).clearNextStartedActivities();
		// A cancelled result with no data makes the activity open the original URL with
		// ACTION_VIEW.
		shadowOf(mActivity).receiveResult(player.intent, Activity.RESULT_CANCELED, null);
		Intent browser = shadowOf(mActivity).getNextStartedActivity();
		assertNotNull(browser);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(YOUTUBE, browser.getDataString());
	}

	@Test
	public void youtubeLinkWithoutThePlayerShowsTheError() throws Exception {
		start();
		// No player intent is resolvable here, so nothing is started for a result and an error
		// dialog is shown instead.
		tap(YOUTUBE);
		assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void webLinkOpensTheCustomBrowserWhenTheSectionSaysSo() throws Exception {
		// The shipped section opens web links in the app's own browser and passes the URL in the
		// "url" extra.
		start();
		tap(WEB);
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(CustomBrowserActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(WEB, started.getStringExtra("url"));
	}

	@Test
	public void webLinkOpensActionViewOtherwise() throws Exception {
		// With openlinkoncustombrowser off, the link goes to whichever app answers ACTION_VIEW.
		start("openlinkoncustombrowser", false);
		resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)));
		tap(WEB);
		Intent started = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(WEB, started.getDataString());
	}
}
