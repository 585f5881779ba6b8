/*
 * Runs the taitore game end to end on GameDevice: the activity's view and its loop thread, taps in
 * view pixels, and the local ranking server that records each post. Most tests store a name first
 * and then wait on the view's fields or on the recorded posts, since the loop and the posts run on
 * other threads. The last two tests send the post to a failing or non-conforming server and expect
 * an error toast and a finished activity.
 */
package net.dordabex.taitore.ver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class TaitoreGameTest extends GameDevice {
	/**
	 * Values of the view's scene field for the title and play screens.
	 */
	private static final int TITLE = 0, PLAY = 1;

	@Test
	public void startPostsTheLaunchAndTheReplyShowsOnTheTitle() throws Exception {
		storeName("ドン");
		start(MainActivity.class);
		// The reply reaches the view through the main looper, which waitFor idles.
		waitFor(() -> !field("titleMessage").equals(""));
		Map<String, String> post = server.posts().get(0);
		assertEquals("1", post.get("start"));
		assertEquals("1", post.get("ver"));
		assertEquals("device1", post.get("android_id"));
		assertTrue(((String) field("titleMessage")).startsWith("ようこそ "));
	}

	@Test
	public void taitorePackageMainActivityRunsTheSameGame() throws Exception {
		storeName("ドン");
		start(net.dordabex.taitore.MainActivity.class);
		assertTrue(view instanceof MainView);
		// The launch post with start=1 arrives exactly once.
		waitFor(() -> posts("start", "1").size() == 1);
	}

	@Test
	public void levelBoxStartsPlayAndQuitPostsTheScore() throws Exception {
		storeName("ドン");
		start(MainActivity.class);
		tap(335, 210);  // 複合
		tap(595, 270);  // おに
		waitFor(() -> (int) field("scene") == PLAY);
		// 50 measures is the 複合 おに chart, as FumenTest's fukugo check expects.
		assertEquals(50, ((Fumen) field("fumen")).shosetsuWorstGrade.length);
		tap(600, 20);  // やめる
		waitFor(() -> posts("start", "0").size() == 1);
		Map<String, String> post = posts("start", "0").get(0);
		assertEquals("2", post.get("course"));
		assertEquals("3", post.get("level"));
		assertEquals("0", post.get("score"));
		assertEquals("ドン", post.get("name"));
		assertEquals(TITLE, (int) field("scene"));
	}

	@Test
	public void gameOverPostsOnceAndOffersPracticeAfterTwoSeconds() throws Exception {
		storeName("ドン");
		start(MainActivity.class);
		tap(175, 270);  // 自由 かんたん
		waitFor(() -> (int) field("scene") == PLAY);
		Fumen fumen = field("fumen");
		// Counting every note as bad ends the game on a later frame, which sends the score post.
		fumen.numBad = fumen.fumenData.size();
		waitFor(() -> posts("start", "0").size() == 1);
		tap(300, 285);  // すべての小節を練習: not yet
		Thread.sleep(100);
		// The practice button ignores taps in the first 2 s after game over.
		assertFalse(field("practiceMode"));
		Thread.sleep(2000);
		tap(300, 285);
		waitFor(() -> field("practiceMode"));
		tap(600, 20);  // やめる in practice posts nothing
		waitFor(() -> (int) field("scene") == TITLE);
		Thread.sleep(300);
		// Still one score post, so quitting practice sent none.
		assertEquals(1, posts("start", "0").size());
	}

	@Test
	@Config(qualifiers = "w800dp-h360dp-land-mdpi")
	public void wideScreenCentresThePlayAreaForTouches() throws Exception {
		storeName("ドン");
		start(MainActivity.class);
		// An 800-wide screen at scale 1 leaves 80 on each side of the 640 area, so the 複合 tap is
		// shifted by 80.
		tap(80 + 335, 210);  // 複合
		waitFor(() -> (int) field("course") == 2);
	}

	@Test
	public void titleTapsOpenRankingNameAndChannel() throws Exception {
		storeName("ドン");
		start(MainActivity.class);
		tap(255, 210);  // 交互
		// The ranking screen gets the course picked by the 交互 tap, 1.
		tap(50, 330);
		assertEquals(1, started(RankingActivity.class).getIntExtra("course", -1));
		tap(300, 330);
		started(InputScoreNameActivity.class);
		// A tap near the top opens a view intent that carries a URI.
		tap(400, 10);
		waitFor(() -> {
			Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
			return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null;
		});
	}

	@Test
	public void firstStartWithoutNameOpensTheNameScreen() throws Exception {
		start(MainActivity.class);
		started(InputScoreNameActivity.class);
		// Without a stored name, the launch post carries the default name.
		waitFor(() -> posts("name", "ドンちゃん").size() == 1);
	}

	@Test
	public void failedPostShowsTheErrorAndCloses() throws Exception {
		// With the proxy on port 1 the post fails.
		proxyTo(1);
		start(MainActivity.class);
		waitFor(() -> activity.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("通信エラー"));
	}

	@Test
	public void replyWithoutDollarShowsTheErrorAndCloses() throws Exception {
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			// A 200 reply of "NG", 2 bytes, with no leading "$", which counts as an error.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("NG".getBytes());
			exchange.close();
		});
		other.start();
		try {
			proxyTo(other.getAddress().getPort());
			start(MainActivity.class);
			waitFor(() -> activity.isFinishing());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("通信エラー"));
		} finally {
			other.stop(0);
		}
	}
}
