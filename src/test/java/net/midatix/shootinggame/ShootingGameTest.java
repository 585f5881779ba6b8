/*
 * Drives ShootingGame through GameDevice helpers: each test stores a player name, starts the game,
 * taps screen coordinates, then waits on the game's fields, its score posts or the activity it
 * opens.
 */
package net.midatix.shootinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import java.util.List;
import java.util.Map;

import net.dordabex.taitore.ver1.GameDevice;

import org.junit.Test;

public class ShootingGameTest extends GameDevice {
	/**
	 * Values the tests expect in the game's scene field.
	 */
	private static final int PLAY = 1, GAMEOVER = 2;

	@Test
	public void playToGameOverPostsTheScoreOnce() throws Exception {
		storeName("ゾマ");
		start(ShootingGame.class);
		tap(320, 230);  // スタート
		waitFor(() -> (int) field("scene") == GAMEOVER);
		waitFor(() -> !field("titleMessage").equals(""));
		// Leaves time after the first post so a duplicate would also be counted before the size
		// check.
		Thread.sleep(300);
		List<Map<String, String>> posts = posts("game", "/zoma");
		assertEquals(1, posts.size());
		assertEquals("ゾマ", posts.get(0).get("name"));
		assertEquals(String.valueOf((int) field("score")), posts.get(0).get("score"));
		assertTrue(((String) field("titleMessage")).startsWith("ゾマ"));
	}

	@Test
	public void shotAtAnEnemyRaisesTheScore() throws Exception {
		storeName("ゾマ");
		start(ShootingGame.class);
		tap(320, 230);
		waitFor(() -> (int) field("scene") == PLAY && !((List<?>) field("enemies")).isEmpty());
		// Taps in the first enemy's column, expecting one hit to give exactly 10 points.
		tap(((List<Point>) field("enemies")).get(0).x, 300);
		waitFor(() -> (int) field("score") == 10);
	}

	@Test
	public void titleButtonsOpenRankingAndName() throws Exception {
		storeName("ゾマ");
		start(ShootingGame.class);
		tap(60, 330);
		started(RankingActivity.class);
		tap(300, 330);
		started(InputScoreNameActivity.class);
	}
}
