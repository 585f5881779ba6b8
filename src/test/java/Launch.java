/*
 * Swaps SurfaceView's shadow so each view's holder draws into a bitmap, then boots the chosen
 * activity and fires its surface callback by hand. A polling loop then idles the main looper every
 * 10 ms, which runs work the app posts to its UI thread, such as post replies, while the game
 * thread draws in the background. Timed taps from system properties are dispatched along the way.
 * After the surface is destroyed, the bitmap's last contents are saved.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts one activity as a 640x360 landscape device would, for a person to watch; no test.
 * mvn -q test -Dtest=Launch -Dactivity=CLASS [-Dseconds=N] [-Dtouches="x,y@sec;..."] [-Dname=NAME]
 * The SurfaceView's holder gives a window-sized bitmap canvas; the last frame shown is written to
 * target/screen.png. Started activities, toasts and whether the activity finished are printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launch.BitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Implements(SurfaceView.class)
	public static class BitmapSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder per view, so all of that view's frames land in the same bitmap.
		 */
		private final BitmapHolder holder = new BitmapHolder();

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	public static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap screen = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			// Each frame gets a new Canvas over the same bitmap, so whatever the game draws stays
			// there until it draws again.
			return new Canvas(screen);
		}

		/**
		 * Does nothing, so the bitmap keeps the last frame for the PNG.
		 */
		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	}

	@Test
	public void launch() throws Exception {
		// Gives the activity a fixed ANDROID_ID to read and post.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "0123456789abcdef");
		String name = System.getProperty("name");
		if (name != null) {
			// The same private file the games read the player name from, so the title can show it
			// without opening the name screen.
			try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("ScoreName", 0)) {
				out.write(name.getBytes("UTF-8"));
			}
		}
		Class<? extends Activity> cls = Class.forName(System.getProperty("activity",
				"net.dordabex.taitore.ver1.MainActivity")).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume.
		Activity app = Robolectric.buildActivity(cls).setup().get();
		View view = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		SurfaceHolder holder = view instanceof SurfaceView ? ((SurfaceView) view).getHolder() : null;
		// Invoked by hand, as a device does once the surface exists; for the game views this
		// starts the loop thread.
		if (holder != null) ((SurfaceHolder.Callback) view).surfaceCreated(holder);

		String[] touches = System.getProperty("touches", "").isEmpty() ? new String[0] : System.getProperty("touches").split(";");
		int nextTouch = 0, toasts = 0;
		long start = System.currentTimeMillis();
		long end = start + (long) (Double.parseDouble(System.getProperty("seconds", "5")) * 1000);
		while (System.currentTimeMillis() < end) {
			// Runs what the app has posted to the main thread, such as HttpPostTask's result
			// messages.
			shadowOf(Looper.getMainLooper()).idle();
			// Taps fire in list order once their time has passed, several in one pass if late, so
			// a later time listed before an earlier one holds the earlier one back.
			while (nextTouch < touches.length && System.currentTimeMillis() - start
					>= Double.parseDouble(touches[nextTouch].split("@")[1]) * 1000) {
				String[] xy = touches[nextTouch++].split("@")[0].split(",");
				long now = SystemClock.uptimeMillis();
				for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
					// DOWN and UP share the same time and position, which makes a complete tap in
					// view pixels.
					MotionEvent event = MotionEvent.obtain(now, now, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
					view.dispatchTouchEvent(event);
					event.recycle();
				}
				System.out.println("touch " + xy[0] + "," + xy[1]);
			}
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
				System.out.println("started " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction())
						+ " data=" + intent.getData() + " extras=" + intent.getExtras());
			}
			// Counts the toasts already printed so each count is printed once.
			for (; toasts < ShadowToast.shownToastCount(); toasts++) {
				System.out.println("toast " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(10);
		}
		if (holder != null) ((SurfaceHolder.Callback) view).surfaceDestroyed(holder);
		// Gives the game thread time to leave its loop and finish the frame it was drawing.
		Thread.sleep(200);
		if (holder instanceof BitmapHolder) {
			try (OutputStream out = new FileOutputStream("target/screen.png")) {
				((BitmapHolder) holder).screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("frame written to target/screen.png");
		}
		System.out.println("finished " + app.isFinishing());
	}
}
