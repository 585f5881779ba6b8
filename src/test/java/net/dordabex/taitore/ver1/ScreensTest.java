/*
 * Opens each name and ranking activity under Robolectric and works it through its views, found by
 * child index in the root layout. It then checks the saved ScoreName file, the page the WebView
 * loaded and whether the activity finished.
 */
package net.dordabex.taitore.ver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The name screens of all three packages and the ranking screens of both games. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private static ViewGroup content(Activity activity) {
		// The root layout of the activity's content: child 0 is the button, child 1 the WebView on
		// ranking screens, and child 2 the name field on name screens.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String storedName() throws Exception {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().openFileInput("ScoreName"), "UTF-8"))) {
			// Only the first line, as the games read it.
			return reader.readLine();
		}
	}

	private static void checkNameScreen(Class<? extends Activity> screen, String shownWithoutName) throws Exception {
		// Starts without a stored name so the screen shows its default.
		RuntimeEnvironment.getApplication().deleteFile("ScoreName");
		Activity activity = Robolectric.setupActivity(screen);
		EditText field = (EditText) content(activity).getChildAt(2);
		assertEquals(shownWithoutName, field.getText().toString());
		// An empty entry is saved as the default name, and the screen closes.
		field.setText("");
		content(activity).getChildAt(0).performClick();  // 決定
		assertEquals("ドンちゃん", storedName());
		assertTrue(activity.isFinishing());

		// With a stored name, the field shows it and an edited name replaces it.
		GameDevice.storeName("ゾマ");
		activity = Robolectric.setupActivity(screen);
		field = (EditText) content(activity).getChildAt(2);
		assertEquals("ゾマ", field.getText().toString());
		field.setText("ドン");
		((Button) content(activity).getChildAt(0)).performClick();
		assertEquals("ドン", storedName());
	}

	@Test
	public void nameScreensShowAndSaveTheName() throws Exception {
		// The ver1 screen shows an empty field without a name; the other two show the default.
		checkNameScreen(InputScoreNameActivity.class, "");
		checkNameScreen(net.dordabex.taitore.InputScoreNameActivity.class, "ドンちゃん");
		checkNameScreen(net.midatix.shootinggame.InputScoreNameActivity.class, "ドンちゃん");
	}

	@Test
	public void rankingScreensLoadTheirPageAndClose() {
		Activity activity = Robolectric.buildActivity(RankingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class).putExtra("course", 2)).setup().get();
		assertEquals("http://ranking.example/taitore/1/ranking.cgi?course=2",
				shadowOf((WebView) content(activity).getChildAt(1)).getLastLoadedUrl());
		// Child 0 closes the screen.
		content(activity).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());

		activity = Robolectric.setupActivity(net.midatix.shootinggame.RankingActivity.class);
		assertEquals("http://ranking.example/zoma/ranking.cgi",
				shadowOf((WebView) content(activity).getChildAt(1)).getLastLoadedUrl());
		content(activity).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}
}
