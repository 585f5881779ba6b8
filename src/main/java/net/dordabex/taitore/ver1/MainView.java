/*
 * Runs a touch drum game on a SurfaceView with its own loop thread. surfaceCreated starts run().
 * Each frame, run() handles the touches queued by onTouchEvent according to the current scene,
 * draws that scene and sleeps to keep about 60 frames a second. Scores and the launch are posted
 * to a ranking server from the main thread through handler, and the reply can set titleMessage or
 * end the activity.
 */
package net.dordabex.taitore.ver1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class MainView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * All layout and touch coordinates use this 640x360 space; the constructor widens one side to
	 * match the screen's aspect ratio.
	 */
	private static final int W = 640;
	private static final int H = 360;

	private static Random rand = new Random();

	Activity mainActivity;
	private SurfaceHolder holder;
	/**
	 * Written by the surface callbacks on the UI thread and read by the loop each frame, hence
	 * volatile.
	 */
	private volatile Thread thread;
	/**
	 * Created with the view in MainActivity.onCreate, so it posts to the main thread.
	 */
	private Handler handler;
	private Bitmap bmpRanking;
	private SoundPool soundPool;
	private int soundKa;
	private int soundDong;
	private int soundMetro1;
	private int soundMetro2;
	
	private Graphics g;
	private TouchInfo touchInfo;
	private PreferenceConfig preferenceConfig;
	private Fumen fumen;
	
	/**
	 * Counts frames drawn since creation. A value of 0 marks the first run, and the count paces
	 * the name check every 30 frames.
	 */
	private int tick;
	/**
	 * Holds the time in nanoseconds at which the last frame was due; it stays 0 until the first
	 * frame.
	 */
	private long previousTime = 0;
	
	private static final int S_TITLE = 0;
	private static final int S_PLAY = 1;
	private static final int S_GAMEOVER = 2;
	private int scene = S_TITLE;

	private String[] courseString = { "自由", "交互", "複合", "幽玄" };
	private String[] levelString = { "かんたん", "ふつう", "むずかしい", "おに" };
	private int course = 0;
	private int level;
	private boolean practiceMode = false;
	private String defaultScoreName = "ドンちゃん";
	private String scoreName = defaultScoreName;
	private String titleMessage = "";
	private long playStartTime;
	/**
	 * Stays 0 while playing and is set once the game ends; this gates the single score post and
	 * the 2-second delay before the buttons respond.
	 */
	private long gameOverTime;

	public MainView(Activity activity) {
		super(activity);
		mainActivity = activity;
		handler = new Handler();
		bmpRanking = readBitmap(activity, "ranking");
		holder = getHolder();
		holder.addCallback(this);
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundDong = soundPool.load(mainActivity, R.raw.dong, 1);
		soundKa = soundPool.load(mainActivity, R.raw.ka, 1);
		soundMetro1 = soundPool.load(mainActivity, R.raw.metro1, 1);
		soundMetro2 = soundPool.load(mainActivity, R.raw.metro2, 1);

		// 画面サイズの取得
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// 画面サイズに合わせてスケール調整
		int dw, dh;
		// Keeps the whole 640x360 area visible. At 1920x1200, dh = 1200*640/1920 = 400, giving
		// 640x400 with origin (0, 20). At 2400x1080, dh = 288 < 360, so dh = 360 and dw =
		// 2400*360/1080 = 800, with origin (80, 0).
		dw = W; dh = point.y * W / point.x;
		if (H > dh) { dh = H; dw = point.x * H / point.y; }
		
		g = new Graphics(dw, dh, holder);
		g.setOrigin((dw - W) / 2, (dh - H) / 2);
		touchInfo = new TouchInfo();
		preferenceConfig = new PreferenceConfig();
		fumen = new Fumen(W, g, soundPool, preferenceConfig);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new surface gets a new thread; the previous loop stops because it no longer matches
		// the thread field.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// run() checks this field each frame, so clearing or replacing it ends the loop after the
		// current frame.
		thread = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void run() {
		// Reports the launch (start 1, score 0) once, before the first frame, not again when the
		// surface is recreated; a reply can set titleMessage.
		if (tick == 0) exec_post_ranking(0, 1);

		Point touchPoint = new Point();
		while (thread == Thread.currentThread()) {
			// Rereading the file about twice a second picks up a name saved on the name screen. A
			// missing file or an empty first line opens that screen and shows the default name in
			// the meantime.
			if (scene == S_TITLE && tick % 30 == 0) {  // 30フレームごとに名前をチェックする
				try {
					InputStream in = mainActivity.openFileInput("ScoreName");
					String line;
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					line = reader.readLine();
					reader.close();
					scoreName = line;
				} catch (IOException e) {
					e.printStackTrace();
					scoreName = null;
				}
				if (scoreName == null) {
					scoreName = defaultScoreName;
					Intent intent = new Intent(mainActivity, InputScoreNameActivity.class); 
					mainActivity.startActivity(intent);
				}
			}
			// Handles every queued touch before drawing. getTouchInfo returns 0 once none remain;
			// otherwise its result is used as the touch time, with touchPoint as the position.
			for (;;) {
				long touchTime = touchInfo.getTouchInfo(touchPoint);
				if (touchTime == 0) {
					break;
				}
				if (scene == S_TITLE) {
					// The ranking bitmap area is checked first, so where it reaches past x = 200
					// the ranking screen wins over the name screen.
					if (touchPoint.x < bmpRanking.getWidth() && touchPoint.y >= 310) {
						Intent intent = new Intent(mainActivity, RankingActivity.class); 
						intent.putExtra("course", course);
						mainActivity.startActivity(intent);
						continue;
					} else if (touchPoint.x >= 200 && touchPoint.y >= 310) {
						Intent intent = new Intent(mainActivity, InputScoreNameActivity.class); 
						mainActivity.startActivity(intent);
						continue;
					} else if (touchPoint.x >= 290 && touchPoint.y < 30) {
						Uri uri = Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mainActivity.startActivity(intent);
						continue;
					}
					// These hit tests repeat the layout drawn below and must change with it. Each
					// button is length*30+10 wide with a 10-pixel gap, so course buttons start at
					// x = 140, 220, 300 and 380, and level buttons span 140-270, 280-380, 390-550
					// and 560-630.
					int fontSize = 30;
					int x, y;
					x = 10; y = 190;
					x += 130;
					for (int i = 0; i < courseString.length; i++) {
						if (touchPoint.x >= x && touchPoint.x < x + courseString[i].length() * fontSize + 10
								&& touchPoint.y >= y && touchPoint.y < 230) {
							course = i;
							break;
						}
						x += courseString[i].length() * fontSize + 10 + 10;
					}
					x = 10; y = 250;
					x += 130;
					// Reset on every title tap, so play starts only when a level button is hit; a
					// course tap only changes the selection.
					level = -1;
					for (int i = 0; i < levelString.length; i++) {
						if (touchPoint.x >= x && touchPoint.x < x + levelString[i].length() * fontSize + 10
								&& touchPoint.y >= y && touchPoint.y < 290) {
							level = i;
							break;
						}
						x += levelString[i].length() * fontSize + 10 + 10;
					}
					if (level >= 0) {
						startPlay(-1);
					}
				} else if (scene == S_PLAY) {
					if (fumen.judgeGameOver()) {
						// After the game ends, taps are ignored for 2 s (2e9 ns). After that, a
						// practice button choice of 3 returns to the title, and a choice of 0 or
						// more replays that choice as practice.
						if (gameOverTime > 0 && System.nanoTime() - gameOverTime >= 2000000000L) {
							int selection = fumen.drawPracticeButton(touchPoint);
							if (selection == 3) {
								scene = S_TITLE;
							} else if (selection >= 0) {
								startPlay(selection);
							}
						}
					} else {
						// Matches the drawn quit button; the score so far is posted before
						// returning to the title.
						if (touchPoint.x >= 570 && touchPoint.x < 630 && touchPoint.y >= 10 && touchPoint.y < 30) {
							exec_post_ranking(fumen.calcScore(), 0);
							scene = S_TITLE;
						} else {
							// Uses the time queued in onTouchEvent, taken relative to play start,
							// so a late frame does not shift the judged timing.
							fumen.taikoTouch(touchPoint, touchTime - playStartTime, soundDong, soundKa);
						}
					}
				}
			}
			g.lock();
			g.clearCanvas();
			if (scene == S_TITLE) {
				g.drawText("たいトレ　タイトル画面", 100, 60, 40, Color.WHITE);
				if (titleMessage.equals("")) {
					g.drawText("（別にだじゃれではない）", 80, 110, 40, Color.WHITE);
				} else {
					g.drawText(titleMessage, 0, 120, 20, Color.GREEN);
				}
				g.drawBitmap(bmpRanking, 0, 310);
				g.drawText(scoreName, 200, 320, 30, Color.WHITE);
				
				g.drawRect(290, 0, W, 30, 1, Color.TRANSPARENT, Color.argb(255, 192, 255, 192));
				g.drawText("作者（ほしのカメレオン）のチャンネル", 295, 5, 20, Color.BLACK);

				int fontSize = 30;
				int x, y;
				x = 10; y = 190;
				g.drawText("コース：", x, 195, 30, Color.WHITE);
				x += 130;
				for (int i = 0; i < courseString.length; i++) {
					// The selected course is drawn in red; the level buttons share one color
					// because a level tap starts play straight away.
					g.drawRect(x, y, x + courseString[i].length() * fontSize + 10, 230, 1, Color.TRANSPARENT,
							i == course ? Color.argb(255, 255, 128, 128) : Color.argb(255, 192, 192, 192));
					g.drawText(courseString[i], x + 5, 195, 30, Color.BLACK);
					x += courseString[i].length() * fontSize + 10 + 10;
				}
				x = 10; y = 250;
				g.drawText("難易度：", x, 255, 30, Color.WHITE);
				x += 130;
				for (int i = 0; i < levelString.length; i++) {
					g.drawRect(x, y, x + levelString[i].length() * fontSize + 10, 290, 1, Color.TRANSPARENT,
							Color.argb(255, 128, 128, 192));
					g.drawText(levelString[i], x + 5, 255, 30, Color.BLACK);
					x += levelString[i].length() * fontSize + 10 + 10;
				}
			} else if (scene == S_PLAY) {
				g.drawCircle(preferenceConfig.taikoX, preferenceConfig.taikoY, preferenceConfig.taikoR, 1, Color.TRANSPARENT, Color.argb(255, 128, 128, 128));
				g.drawLine(preferenceConfig.taikoX, preferenceConfig.noteY + preferenceConfig.noteR + 10,
						preferenceConfig.taikoX, H + 30, 2, Color.RED);
				fumen.drawJudgeCircle();

				// Play time in nanoseconds since startPlay, passed to each fumen call that depends
				// on time.
				long curPlayTime = System.nanoTime() - playStartTime;
				fumen.drawShosetsu(curPlayTime, soundMetro1, soundMetro2);
				fumen.drawFumen(curPlayTime);
				fumen.deleteTooLateNote(curPlayTime);
				fumen.drawHitResult();
				fumen.drawScore(practiceMode);
				
				// ゲーム終わるボタン
				g.drawRect(570, 10, 630, 30, 1, Color.TRANSPARENT, Color.argb(255, 128, 128, 128));
				g.drawText("やめる", 570, 10, 20, Color.BLACK);

				// Right-aligned at x = 630, assuming 20 pixels per character at size 20.
				g.drawText(courseString[course], 630 - courseString[course].length() * 20, 30, 20, Color.WHITE);
				g.drawText(levelString[level], 630 - levelString[level].length() * 20, 50, 20, Color.WHITE);

				if (fumen.judgeGameOver()) {
					// The zero check makes the end time and the score post happen once per play;
					// startPlay resets it.
					if (gameOverTime == 0) {
						gameOverTime = System.nanoTime();
						exec_post_ranking(fumen.calcScore(), 0);
					}
					g.drawText("終了", 250, 80, 80, Color.BLUE);
					fumen.drawPracticeButton(null);
				}
			}
			g.unlock();
			tick++;
			
			int intervalMsec = 16;  // 60 fps
			int sleepMsec = intervalMsec;
			try {
				long currentTime = System.nanoTime();
				if (previousTime != 0) {
					// Time left until this frame is due, rounded to the nearest ms. With
					// previousTime at 1.000 s and now at 1.010 s, (1.016 - 1.010 + 0.0005) s gives
					// 6 ms.
					sleepMsec = (int)((previousTime + intervalMsec * 1000000L - currentTime + 500000L) / 1000000L);
				}
				if (sleepMsec > 0) {
					Thread.sleep(sleepMsec);
				}
				// When the loop is behind schedule, the baseline restarts from now instead of
				// rushing catch-up frames. Otherwise it advances exactly 16 ms, so the rate does
				// not drift.
				if (previousTime == 0 || sleepMsec < 0) {
					previousTime = System.nanoTime();  // 初め or CPU死んでた（スローダウンする）
				} else {
					previousTime += intervalMsec * 1000000L;
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		soundPool.release();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stamped on arrival so judging uses the real tap time. Only new pointers are queued,
		// mapped from view pixels to the 640x360 space.
		long touchTime = System.nanoTime();
		int touchAction = event.getAction() & MotionEvent.ACTION_MASK;
		if (touchAction == MotionEvent.ACTION_DOWN || touchAction == MotionEvent.ACTION_POINTER_DOWN) {
			int actionIndex = event.getActionIndex();
			int touchX = g.getGraphicsX((int)event.getX(actionIndex), getWidth());
			int touchY = g.getGraphicsY((int)event.getY(actionIndex), getHeight());
			touchInfo.addTouchInfo(touchTime, touchX, touchY);
		}
		return true;
	}
	
	private void startPlay(int practiceSelection) {
		// A value of -1 means normal play; a practice choice of 0 or more sets practiceMode, which
		// stops ranking posts.
		practiceMode = (practiceSelection >= 0);
		fumen.generateFumen(course, level, practiceSelection);
		playStartTime = System.nanoTime();
		gameOverTime = 0;
		scene = S_PLAY;
	}
	
	private static int rand(int num) {
		return (rand.nextInt() >>> 1) % num;
	}

	private static Bitmap readBitmap(Context context, String name) {
		int resID = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), resID);
	}

	private void communicationErrorExit() {
		// Called from the reply callbacks; it shows the possible causes and closes the game.
		Toast.makeText(mainActivity.getApplicationContext(),
				"通信エラーが発生しました。以下の原因が考えられます。\n" +
				"・インターネットに接続されていない\n" +
				"・アプリのバージョンが古い（「ほしのカメレオン」で最新版をご確認ください）\n" +
				"・サーバが停止している\n" +
				"・迷惑行為等によりプレイ禁止となった",
				Toast.LENGTH_LONG).show();
		mainActivity.finish();
	}

	private void exec_post_ranking(final int score, final int start) {
		if (practiceMode) return;
		Runnable run = new Runnable() {
			@Override
			public void run() {
				HttpPostTask httpPostTask = new  HttpPostTask(mainActivity,
						"http://ranking.example/taitore/1/ranking.cgi",
						new HttpPostHandler() {
					@Override
					public void onPostCompleted(String response) {
						// A reply must start with $, or the game exits. The text after $ replaces
						// titleMessage only when the reply has 3 or more characters, so $ok shows
						// ok, while $ or $a changes nothing.
						if (response.length() <= 0 || !response.substring(0,1).equals("$")) {
							communicationErrorExit();
							return;
						}
						if (response.length() >= 3) {
							titleMessage = response.substring(1);
						}
					}
					@Override
					public void onPostFailed(String response) {
						communicationErrorExit();
					}
				});

				// Sends the app name from its fifth character on; a name shorter than 4 characters
				// throws here.
				httpPostTask.addPostParam("ver", mainActivity.getString(R.string.app_name).substring(4));
				httpPostTask.addPostParam("score", String.valueOf(score));
				httpPostTask.addPostParam("start", String.valueOf(start));
				// course, level and scoreName are read when this Runnable runs, not when it was
				// posted.
				httpPostTask.addPostParam("course", String.valueOf(course));
				httpPostTask.addPostParam("level", String.valueOf(level));
				httpPostTask.addPostParam("name", scoreName);
				httpPostTask.addPostParam("android_id", Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID));

				httpPostTask.execute();
			}
        };
        // Builds and starts the request on the main thread, so the reply handler created inside
        // belongs to that thread.
        handler.post(run);
	}
}
