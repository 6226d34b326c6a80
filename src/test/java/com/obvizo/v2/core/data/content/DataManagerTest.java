/*
 * Loads content through the DataManager singleton from StubServer. The tests check the parsed
 * items of each kind, a failing section, the fallback to items fetched earlier, image loading into
 * reused views, and file downloads. Loads answer through a listener, so Heard records what arrives
 * and await pumps the main looper until something does. setUp clears the singleton through
 * reflection before each test.
 */
package com.obvizo.v2.core.data.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.data.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	/** Keeps what the listener heard, and whether it heard it on the main thread. */
	private static class Heard implements IDataManager.ItemsListener {
		/**
		 * items and failure both stay null until a callback fires; await stops on either one.
		 */
		List<GBItem> items;
		String failure;
		boolean onMainThread;

		@Override
		public void itemsRetrieved(List<GBItem> items) {
			this.items = items;
			// Recorded at the moment of the callback, because items() rejects any result that was
			// not delivered on the main thread.
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public void itemsFailed(String message) {
			failure = message;
		}

		Heard await() throws InterruptedException {
			// At most 500 rounds of about 10 ms each, so a listener that is never called gives up
			// after roughly five seconds with both fields still null.
			for (int i = 0; i < 500 && items == null && failure == null; i++) {
				// Idling runs the callbacks posted to the main looper; without it, a result posted
				// from a worker thread would never be delivered.
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		// The singleton and its pictures in memory outlive the previous test.
		Field instance = DataManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		// The field is static, so the receiver argument is null.
		instance.set(null, null);
	}

	private static List<GBItem> items(String sectionId) throws InterruptedException {
		Heard heard = new Heard();
		DataManager.instance().loadItems(sectionId, heard);
		heard.await();
		// The failure text, if any, becomes the assertion message, so a failed load shows its
		// reason instead of a bare thread check.
		assertTrue(sectionId + " " + heard.failure, heard.onMainThread);
		return heard.items;
	}

	@Test
	public void itemsOfEveryKindAreParsedFromTheBackend() throws Exception {
		// Each section id here holds one kind of item, and each cast checks that the parser built
		// the matching subclass.
		GBArticle article = (GBArticle) items("news").get(0);
		assertEquals("Harbour festival opens", article.getTitle());
		assertTrue(article.getContent().contains("twelve"));
		GBEvent ended = (GBEvent) items("events").get(2);
		assertEquals(946771200L, ended.getEndDate());
		assertEquals("Promenade", ended.getPlace());
		GBMaps place = (GBMaps) items("places").get(0);
		assertEquals("Terrace Road 1", place.getAddress());
		assertEquals(52.415, place.getLat(), 1e-9);
		assertTrue(((GBPhoto) items("gallery").get(0)).getPhotoUrl().endsWith("/files/photo_wide.png"));
		assertTrue(((GBSound) items("podcasts").get(0)).getStreamUrl().endsWith("/files/sound.mp3"));
		assertEquals(3, items("soundcloud").size());
		List<GBItem> videos = items("videos");
		assertTrue(((GBVideo) videos.get(1)).getVideoUrl().endsWith(".mpd"));
		assertFalse(((GBVideo) videos.get(1)).isLive());
		assertTrue(((GBVideo) videos.get(3)).isLive());

		Heard users = new Heard();
		// Users come through their own call and reuse Heard; the entries come back as GBUser.
		DataManager.instance().loadUsers("members", 1, "recent", "", users);
		// This load skips the main-thread check that items() makes.
		List<GBItem> found = users.await().items;
		assertEquals(2, found.size());
		assertEquals("u3", found.get(0).getId());
		assertEquals(-4.088, ((GBUser) found.get(0)).getLng(), 1e-9);
	}

	@Test
	public void unknownSectionFails() throws Exception {
		Heard heard = new Heard();
		DataManager.instance().loadItems("nosuchsection", heard);
		heard.await();
		assertNull(heard.items);
		// The failure message carries the HTTP status, so an unknown section reaches the listener
		// as text containing 404.
		assertTrue(heard.failure, heard.failure.contains("404"));
	}

	@Test
	public void unreachableBackendGivesTheItemsFetchedLast() throws Exception {
		// This first load succeeds against the server and gives four items.
		assertEquals(4, items("gallery").size());
		// Settings.init with only a baseUrl points later loads at port 1, where nothing answers,
		// yet the same first item g1 still comes back.
		Settings.init("{\"baseUrl\":\"http://127.0.0.1:1\"}");
		assertEquals("g1", items("gallery").get(0).getId());
	}

	@Test
	public void imageGoesOnlyIntoTheViewStillAskingForIt() throws Exception {
		ImageView view = new ImageView(GBApplication.getAppContext());
		Bitmap placeholder = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		String wide = "http://127.0.0.1:18080/files/photo_wide.png";
		String thumb = "http://127.0.0.1:18080/files/thumb_red.png";

		DataManager.instance().loadItemImage(wide, view, placeholder);
		// The placeholder is shown at once, before any download finishes.
		assertSame(placeholder, bitmapOf(view));
		// Polls until the placeholder is replaced; a width of 160 tells the wide picture apart
		// from the thumbnail, whose width of 48 is checked below.
		for (int i = 0; i < 500 && bitmapOf(view) == placeholder; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(160, bitmapOf(view).getWidth());

		// The view is reused for the wide picture (in memory now) before the thumbnail comes.
		DataManager.instance().loadItemImage(thumb, view, placeholder);
		// Asked last, so the wide picture is the view's latest request, and the thumbnail arriving
		// afterwards must not replace it.
		DataManager.instance().loadItemImage(wide, view, placeholder);
		ImageView probe = new ImageView(GBApplication.getAppContext());
		// A second view keeps asking for the thumbnail until it shows, which signals that the
		// download has finished; its null placeholder keeps the drawable null until then.
		for (int i = 0; i < 500 && bitmapOf(probe) == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			DataManager.instance().loadItemImage(thumb, probe, null);
		}
		// One more pause and drain lets any late delivery to the first view happen before that
		// view is checked.
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		assertEquals(48, bitmapOf(probe).getWidth());
		assertEquals(160, bitmapOf(view).getWidth());
	}

	private static Bitmap bitmapOf(ImageView view) {
		// A drawable that is not a BitmapDrawable, or no drawable at all, reads as null.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void fileIsDownloadedForAPageOffTheMainThread() throws Exception {
		// The call runs on a single worker thread, as the test name requires for downloads, and
		// get blocks until the local path comes back.
		String path = Executors.newSingleThreadExecutor().submit(new Callable<String>() {
			@Override
			public String call() {
				return DataManager.instance().getItemsAbsoluteUrl("/files/thumb_blue.png");
			}
		}).get();
		// The downloaded file must match the length of the server's copy under stubs, a path
		// resolved against the working directory.
		assertEquals(new File("stubs/server/data/files/thumb_blue.png").length(), new File(path).length());
		// A path without a leading slash is mapped to an asset path under /android_asset/.
		assertEquals("/android_asset/fonts/a.ttf", DataManager.instance().getItemsAbsoluteUrl("fonts/a.ttf"));
	}
}
