/*
 * Base for game tests. Before each test it starts a RankingServer created with port 0, routes the
 * app's HTTP to it as a proxy so ranking posts land there, and fixes ANDROID_ID. After each test
 * it destroys the surface, joins the game thread and stops the server. Subclasses call start,
 * drive the game with tap, and wait with waitFor, which idles the main looper so handler callbacks
 * run. field reads the view's private state by reflection.
 */
package net.dordabex.taitore.ver1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ranking.RankingServer;

/** Plays the device for a game view: its surface, touches, the main looper and the ranking stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameDevice {
	protected RankingServer server;
	protected Activity activity;
	protected SurfaceView view;

	@Before
	public void startServer() throws IOException {
		server = new RankingServer(0);
		// HttpURLConnection reads http.proxyHost and http.proxyPort, so every plain-HTTP post goes
		// to the local server whatever host its URL names.
		proxyTo(server.port());
		// The android_id the tests expect in the launch post.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
	}

	@After
	public void stopGame() throws InterruptedException {
		if (view != null) {
			// Read before surfaceDestroyed, which in ShootingView sets this field to null, so the
			// thread can still be joined.
			Thread thread = field("thread");
			((SurfaceHolder.Callback) view).surfaceDestroyed(view.getHolder());
			// Waits up to 2 s so the loop does not run on into the next test.
			if (thread != null) thread.join(2000);
		}
		server.stop();
	}

	protected static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	protected static void storeName(String name) throws IOException {
		try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("ScoreName", 0)) {
			out.write(name.getBytes("UTF-8"));
		}
	}

	/** Starts the activity and its game thread, as the device does once the surface exists. */
	protected void start(Class<? extends Activity> activityClass) {
		activity = Robolectric.buildActivity(activityClass).setup().get();
		view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		((SurfaceHolder.Callback) view).surfaceCreated(view.getHolder());
	}

	protected void tap(int x, int y) {
		// Only DOWN is sent, which is enough for views that act on touch-down as ShootingView
		// does; x and y are view pixels.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 15 s limit; a condition still false by then fails the test.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs posted work such as HttpPostTask's result message.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits for the next started activity of that class, skipping others. */
	protected Intent started(Class<?> activityClass) throws InterruptedException {
		// An array so the lambda can set it; intents of other classes are consumed and lost.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) {
				found[0] = intent;
			}
			return found[0] != null;
		});
		return found[0];
	}

	protected <T> T field(String name) {
		// Unchecked cast to the caller's type, so a wrong type fails where the value is used.
		return ReflectionHelpers.getField(view, name);
	}

	protected List<Map<String, String>> posts(String key, String value) {
		// Every recorded post whose key has exactly this value; posts("start", "0") gives the
		// score posts.
		return server.posts().stream().filter(post -> value.equals(post.get(key))).collect(Collectors.toList());
	}
}
