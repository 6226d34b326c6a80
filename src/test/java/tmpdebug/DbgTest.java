package tmpdebug;

import android.content.Intent;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
	@Test
	public void t() throws Exception {
		StubServer.ensureStarted();
		final PrintStream out = System.out;
		PrintStream hook = new PrintStream(out) {
			@Override public void println(String s) { if (s != null && s.contains("Invalid ID")) new Throwable("HERE").printStackTrace(out); super.println(s); }
			@Override public void print(String s) { if (s != null && s.contains("Invalid ID")) new Throwable("HERE").printStackTrace(out); super.print(s); }
			@Override public PrintStream printf(String f, Object... a) { if (f.contains("Invalid")) new Throwable("HERE").printStackTrace(out); return super.printf(f, a);}
		};
		System.setOut(hook); System.setErr(hook);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "members");
		Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
		for (int i = 0; i < 100; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
	}
}
