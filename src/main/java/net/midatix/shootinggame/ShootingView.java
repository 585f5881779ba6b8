/*
 * Runs a game loop on its own thread that drains queued taps, advances the title, play or
 * game-over scene and redraws a 640x360 logical frame through Graphics about every 16 ms.
 * onTouchEvent runs on the UI thread and only queues taps in TouchInfo, already in logical
 * coordinates. The loop lives while the thread field names it: surfaceCreated starts a new one,
 * and surfaceDestroyed clears the field so the loop ends after its current frame. When an enemy
 * reaches the ship's row, the score is posted from the UI thread, and a reply starting with "$"
 * becomes the title message.
 */
package net.midatix.shootinggame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import net.dordabex.taitore.ver1.Graphics;
import net.dordabex.taitore.ver1.HttpPostTask;
import net.dordabex.taitore.ver1.TouchInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The shooting game: a 640x360 logical screen drawn from its own thread. The ship at the bottom
 * moves to each touch and fires; falling enemies end the game when they reach the ship's row.
 */
public class ShootingView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private static final int W = 640;
	private static final int H = 360;
	private static final int SHIP_Y = 320;
	/**
	 * Used both as the drawn radius and as the half-size of the square hit test in move().
	 */
	private static final int ENEMY_R = 15;

	private static Random rand = new Random();

	Activity activity;
	private SurfaceHolder holder;
	/**
	 * volatile so the loop thread sees the null written by surfaceDestroyed and leaves its while
	 * loop.
	 */
	private volatile Thread thread;
	private Handler handler;
	private Graphics g;
	private TouchInfo touchInfo;

	private static final int S_TITLE = 0;
	private static final int S_PLAY = 1;
	private static final int S_GAMEOVER = 2;
	private int scene = S_TITLE;
	/**
	 * Frame counter that is never reset, so the 30-frame name check and the 40-frame spawns depend
	 * on the frames since the loop began, not on when play started.
	 */
	private int tick;

	private String scoreName = "ドンちゃん";
	private String titleMessage = "";
	private int score;
	private int shipX = W / 2;
	private List<Point> enemies = new ArrayList<Point>();
	private List<Point> shots = new ArrayList<Point>();
	/**
	 * Start of the 2000 ms window after a game over in which taps are ignored.
	 */
	private long gameOverTime;

	public ShootingView(Activity _activity) {
		super(_activity);
		activity = _activity;
		handler = new Handler();
		holder = getHolder();
		holder.addCallback(this);
		g = new Graphics(W, H, holder);
		touchInfo = new TouchInfo();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		thread = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void run() {
		Point touchPoint = new Point();
		// Ends when surfaceDestroyed sets the field to null, or when surfaceCreated replaces it
		// with a newer thread.
		while (thread == Thread.currentThread()) {
			if (scene == S_TITLE && tick % 30 == 0) {  // 30フレームごとに名前をチェックする
				scoreName = readScoreName();
				// readScoreName gives null for a missing or empty file; the default name is kept
				// and the name screen is opened, and this repeats every 30 frames until a name is
				// stored.
				if (scoreName == null) {
					scoreName = "ドンちゃん";
					activity.startActivity(new Intent(activity, InputScoreNameActivity.class));
				}
			}
			// Drains every tap queued since the last frame; getTouchInfo fills touchPoint and
			// returns 0 once the queue is empty.
			while (touchInfo.getTouchInfo(touchPoint) != 0) {
				if (scene == S_TITLE) {
					// Matches the boxes drawn below: ranking is x 0 to 149 on the strip from y
					// 310, the name is from x 200, and a tap at x 150 to 199 on that strip does
					// nothing.
					if (touchPoint.y >= 310 && touchPoint.x < 150) {
						activity.startActivity(new Intent(activity, RankingActivity.class));
					} else if (touchPoint.y >= 310 && touchPoint.x >= 200) {
						activity.startActivity(new Intent(activity, InputScoreNameActivity.class));
					} else if (touchPoint.x >= 220 && touchPoint.x < 420 && touchPoint.y >= 200 && touchPoint.y < 260) {
						startPlay();
					}
				} else if (scene == S_PLAY) {
					// 自機をタッチ位置へ移動して弾を1発撃つ
					shipX = touchPoint.x;
					// The shot starts at y 300, 10 above the ship's top edge at 310.
					shots.add(new Point(shipX, SHIP_Y - 20));
				} else if (System.currentTimeMillis() - gameOverTime >= 2000) {
					scene = S_TITLE;
				}
			}
			if (scene == S_PLAY) {
				move();
			}
			g.lock();
			g.clearCanvas();
			if (scene == S_TITLE) {
				g.drawText("シューティングゲーム", 120, 60, 40, Color.WHITE);
				g.drawText(titleMessage, 0, 130, 20, Color.GREEN);
				g.drawRect(220, 200, 420, 260, 2, Color.WHITE, Color.argb(255, 0, 128, 0));
				g.drawText("スタート", 260, 215, 30, Color.WHITE);
				g.drawRect(0, 310, 150, 350, 2, Color.WHITE, Color.argb(255, 32, 80, 192));
				g.drawText("ランキング", 15, 318, 24, Color.WHITE);
				g.drawText(scoreName, 200, 320, 30, Color.WHITE);
			} else {
				// Drawn for game over as well, so the final positions stay visible behind the
				// message.
				g.drawRect(shipX - 20, SHIP_Y - 10, shipX + 20, SHIP_Y + 10, 0, 0, Color.GREEN);
				for (Point enemy : enemies) {
					g.drawCircle(enemy.x, enemy.y, ENEMY_R, 0, 0, Color.RED);
				}
				for (Point shot : shots) {
					g.drawRect(shot.x - 2, shot.y - 6, shot.x + 2, shot.y + 6, 0, 0, Color.YELLOW);
				}
				g.drawText("SCORE " + score, 10, 5, 20, Color.WHITE);
				if (scene == S_GAMEOVER) {
					g.drawText("ゲームオーバー", 140, 140, 50, Color.RED);
				}
			}
			g.unlock();
			tick++;
			try {
				Thread.sleep(16);  // 60 fps
			} catch (InterruptedException e) {
			}
		}
	}

	// 敵と弾を動かし、当たり判定をする
	private void move() {
		if (tick % 40 == 0) {
			// x is 15 plus 0 to 609, so centres lie in 15 to 624 and each circle stays inside the
			// 640-wide screen.
			enemies.add(new Point(ENEMY_R + rand.nextInt(W - ENEMY_R * 2), 0));
		}
		// Runs backwards so that removing shot i leaves the unvisited lower indices unchanged.
		for (int i = shots.size() - 1; i >= 0; i--) {
			Point shot = shots.get(i);
			shot.y -= 8;
			if (shot.y < 0) {
				shots.remove(i);
				continue;
			}
			for (int j = 0; j < enemies.size(); j++) {
				Point enemy = enemies.get(j);
				// Square test with centres within 15 on both axes: shot (100, 50) hits an enemy at
				// (112, 40).
				if (Math.abs(shot.x - enemy.x) <= ENEMY_R && Math.abs(shot.y - enemy.y) <= ENEMY_R) {
					enemies.remove(j);
					shots.remove(i);
					score += 10;
					// Shot i has been removed, so it must not be tested against further enemies.
					break;
				}
			}
		}
		// Enemies move after the shots, 2 per frame, so a new enemy at y 0 reaches row 320 after
		// 160 frames.
		for (Point enemy : enemies) {
			enemy.y += 2;
			if (enemy.y >= SHIP_Y) {
				// move() runs only in play, so the score is posted once per game; the break stops
				// at the first enemy that arrives.
				scene = S_GAMEOVER;
				gameOverTime = System.currentTimeMillis();
				exec_post_ranking(score);
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits, so a second finger's POINTER_DOWN matches as well.
		int touchAction = event.getAction() & MotionEvent.ACTION_MASK;
		if (touchAction == MotionEvent.ACTION_DOWN || touchAction == MotionEvent.ACTION_POINTER_DOWN) {
			// The index of the finger that just went down, so a second finger reports its own
			// position, not the first finger's.
			int actionIndex = event.getActionIndex();
			touchInfo.addTouchInfo(System.nanoTime(),
					g.getGraphicsX((int)event.getX(actionIndex), getWidth()),
					g.getGraphicsY((int)event.getY(actionIndex), getHeight()));
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private void startPlay() {
		score = 0;
		shipX = W / 2;
		enemies.clear();
		shots.clear();
		scene = S_PLAY;
	}

	private String readScoreName() {
		try {
			// Reads the app-private file "ScoreName"; only its first line is used.
			InputStream in = activity.openFileInput("ScoreName");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = reader.readLine();
			reader.close();
			return line;
		} catch (IOException e) {
			// A missing file arrives here as an IOException, and the caller then treats it like an
			// empty file.
			return null;
		}
	}

	/**
	 * Called from the game thread; the score is passed by value, while scoreName is read only when
	 * the runnable runs.
	 */
	private void exec_post_ranking(final int postScore) {
		// The task and its handler are made on the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				HttpPostTask httpPostTask = new HttpPostTask(activity, "http://ranking.example/zoma/ranking.cgi",
						new HttpPostHandler() {
					@Override
					public void onPostCompleted(String html) {
						// Only a reply starting with "$" counts: its remainder is shown on the
						// title, and any other reply gets the same error toast as a failed post.
						if (html.startsWith("$")) {
							titleMessage = html.substring(1);
						} else {
							onPostFailed(html);
						}
					}
					@Override
					public void onPostFailed(String err) {
						Toast.makeText(activity.getApplicationContext(), "通信エラーが発生しました。", Toast.LENGTH_LONG).show();
					}
				});
				httpPostTask.addPostParam("name", scoreName);
				httpPostTask.addPostParam("score", String.valueOf(postScore));
				httpPostTask.execute();
			}
		});
	}
}
