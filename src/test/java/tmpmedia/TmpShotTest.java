package tmpmedia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.sounds.detail.activities.SoundDetailActivity;
import com.obvizo.v2.core.sounds.services.MusicService;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest {
	static void shot(Activity a, String f) throws Exception {
		View d = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		FileOutputStream o = new FileOutputStream(f); b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
	}
	@Test
	public void shots() throws Exception {
		String url = "http://x/a.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(185000, 0));
		GBItem sound = GBItem.fromJson(new JSONObject("{'type':'sound','id':'s1','title':'Episode one','streamUrl':'" + url + "'}"));
		for (SettingsConstants.Service s : new SettingsConstants.Service[] { SettingsConstants.Service.SOUNDCLOUD, SettingsConstants.Service.SOUND }) {
			Intent i = NavigationAndDetailsFactory.createSoundDetailIntent(s == SettingsConstants.Service.SOUND ? "podcasts" : "soundcloud", Collections.singletonList(sound), 0, RuntimeEnvironment.getApplication(), s, -1);
			SoundDetailActivity a = Robolectric.buildActivity(SoundDetailActivity.class, i).setup().get();
			if (s == SettingsConstants.Service.SOUND) {
				a.findViewById(R.id.player_play).performClick();
				Intent si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				while (!si.getComponent().getClassName().endsWith("MusicService")) si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				Robolectric.buildService(MusicService.class, si).create().startCommand(0, 1);
				ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.SECONDS);
			}
			shot(a, "/tmp/shot-" + s + ".png");
		}
		HomeRootActivity h = Robolectric.buildActivity(HomeRootActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "about")).setup().get();
		ShadowLooper.idleMainLooper();
		shot(h, "/tmp/shot-home.png");
	}
}
