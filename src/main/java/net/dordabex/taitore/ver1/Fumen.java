/*
 * Builds a taiko-style chart as a list of timed don/ka notes, judges touches against it, tallies
 * results per measure, and draws the scrolling lane, hit history, score and practice menu.
 * generateFumen must run first. It fills fumenData with random notes, shuffled bit patterns, the
 * fixed course-3 chart, or a practice chart rebuilt from the weakest measures of the previous run,
 * and it resets the counters and per-measure grades. During play, taikoTouch and deleteTooLateNote
 * judge notes, mark them with type 0, append to hitData and call countJudge, which updates the
 * totals and shosetsuWorstGrade. Most draw methods map tick times and play time in nanoseconds to
 * x positions relative to the judge line, and judgeGameOver reports when every note has been
 * judged. After a run, drawPracticeButton offers thresholds taken from shosetsuWorstGrade and
 * adjusts bpm, and the next generateFumen call uses previousFumenData and shosetsuWorstGrade to
 * build the practice chart.
 */
package net.dordabex.taitore.ver1;

import android.graphics.Color;
import android.graphics.Point;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Chart times are ticks: 96 ticks make one measure and, by the *4/96 in the time formula, one beat
 * is 24 ticks. At 120 bpm, tick 192 falls at 60e9*192*4/96/120 = 4,000,000,000 ns (4 s), and every
 * chart starts at tick 192, so two empty measures come before the first note.
 */
public class Fumen {
	/**
	 * Only stores the drawing, audio and layout collaborators; fumenData, hitData and
	 * shosetsuWorstGrade stay null until generateFumen runs.
	 */
	public Fumen(int _screenWidth, Graphics _graphics,
			SoundPool _soundPool, PreferenceConfig _preferenceConfig) {
		this.screenWidth = _screenWidth;
		this.graphics = _graphics;
		this.soundPool = _soundPool;
		this.preferenceConfig = _preferenceConfig;
	}

	/**
	 * Rebuilds the chart and resets all judging state. A practiceSelection below 0 means a normal
	 * chart for the course and level; 0 to 2 means a practice chart built from previousFumenData
	 * and shosetsuWorstGrade, which only an earlier call sets. Course 3 selects the fixed chart,
	 * course 2 the pattern chart, and every other value the random chart.
	 */
	public void generateFumen(int _course, int level, int practiceSelection) {
		this.course = _course;
		this.specifyHand = 0;	// 0:指定なし 1:偶数番目の音譜を右手 2:奇数番目の音譜を右手
		this.fumenData = new ArrayList<Point>();
		// y座標は96で1小節、譜面は192から始まる
		int lastFumenTime = 192;
		// Only a normal chart resets the tempo: level 0 gives 120, level 1 gives 180 and level 3
		// gives 300. A practice chart keeps the current bpm, including changes made with the
		// practice menu buttons.
		if (practiceSelection < 0) {
			this.bpm = 120 + 60*level;
		}
		// 練習モードの場合、前回の譜面から判定が練習対象以下だった小節だけを集めて譜面をつくる
		if (practiceSelection >= 0) {
			// Walks the measures in order and appends each selected measure right after the
			// previous one, so the practice chart holds only measures whose worst grade met the
			// threshold.
			for (int j = 0; j < this.shosetsuWorstGrade.length; j++) {
				// Grades are 2 great, 1 good and 0 bad, so threshold 0 picks measures with a bad,
				// 1 picks those with a good or a bad, and 2 picks every measure.
				if (this.shosetsuWorstGrade[j] <= practiceSelection) {
					for(int i = 0; i < this.previousFumenData.size(); i++) {
						// その小節の音譜を譜面の末尾に詰める
						Point noteData = this.previousFumenData.get(i);
						// A note's measure index is its tick minus the 192-tick lead-in, divided
						// by 96; for example, tick 400 gives (400-192)/96 = 2.
						if ((noteData.y - 192) / 96 == j) {
							// Keeps the note's offset inside its measure and moves it to the new
							// slot; because 192 is a multiple of 96, y % 96 is that offset.
							// Example: tick 400 (offset 16) placed as the second selected measure
							// becomes 16 + 288 = 304.
							this.fumenData.add(new Point(noteData.x, noteData.y % 96 + lastFumenTime));
						}
					}
					// Advances once per selected measure even if that measure held no notes, so
					// selected measures stay 96 ticks apart and the final value counts them when
					// shosetsuWorstGrade is sized.
					lastFumenTime += 96;
				}
			}
		}
		// 練習モードではない場合の譜面つくる
		else {
			// The fixed chart is appended directly to fumenData, and its returned end tick becomes
			// lastFumenTime.
			if (course == 3) {
				lastFumenTime = generateFumenYugen(lastFumenTime);
			} else if (course == 2) {
			    // 一般（複合）コース
			    List<Point> fukugoPatternData = new ArrayList<Point>();
				// Pattern lengths are 3, 4 and 5 notes: level 0 uses only length 3, level 1 only
				// 4, level 2 only 5, and level 3 or above uses all three.
				for (int fukugoLen = 3; fukugoLen <= 5; fukugoLen++) {
				    if (level >= 3 || fukugoLen - 3 == level) {
			            // Each pattern is stored as (length, bitmask) with masks from 1 to
			            // 2^length-2, skipping the all-ka mask 0 and the all-don mask of all ones.
			            // That gives 6, 14 and 30 patterns for lengths 3, 4 and 5, or 50 at level
			            // 3 and above.
			            for (int i = 1; i <= (1<<fukugoLen) - 2; i++) {
			                fukugoPatternData.add(new Point(fukugoLen, i));
			            }
				    }
				}
			    // Drawing without replacement uses each pattern once in a random order, so the
			    // chart has one measure per pattern and the loop ends when the list is empty.
			    while (fukugoPatternData.size() > 0) {
			        // 残りのパターンからランダムに選択
			        int index = rand(fukugoPatternData.size());
			        // Here the Point holds a pattern: x is its length and y its bitmask.
			        Point patternData = fukugoPatternData.get(index);
			        fukugoPatternData.remove(index);
                    // 同じパターンを2回繰り返す
                    for(int l = 0; l < 2; l++) {
    			        // Bit i of the mask sets note i: a set bit is a don (1) and a clear bit a
    			        // ka (2), spaced 6 ticks apart. Example: length 3, mask 5 (binary 101)
    			        // gives don at +0, ka at +6, don at +12.
    			        for (int i = 0; i < patternData.x; i++) {
    			            fumenData.add(new Point((patternData.y & (1<<i)) != 0 ? 1 : 2, lastFumenTime + i*6));
    			        }
    			        // 4連符の場合は、ランダムなドンかカツを1つ追加する
    			        if (patternData.x == 4) {
    	                    // The extra note at +36 is a random don or ka placed after the four
    	                    // notes at +0 to +18, still inside the 48-tick half measure.
    	                    fumenData.add(new Point(rand(2)+1, lastFumenTime + 9*4));
    			        }
    		            // Each repetition takes half a measure, so the two copies of a pattern
    		            // fill exactly one 96-tick measure and every pattern starts on a measure
    		            // line.
    		            lastFumenTime += 4*12;
                    }
			    }
			} else {
				// 一般コース　ランダムに譜面作成
				int numShosetsu = (level+1)*20;
				// レベル3以上は音譜の間隔を細かくする
				int notedt = (level < 3) ? 12 : 6;
				// Fills whole measures from tick 192 up to (numShosetsu+2)*96, which is
				// numShosetsu measures. Level 0 gives 20 measures of 8 slots at 12 ticks; level 3
				// gives 80 measures of 16 slots at 6 ticks.
				while (lastFumenTime < (numShosetsu+2)*96) {
					// rand(3) returns 0, 1 or 2: 0 leaves the slot as a rest, 1 adds a don and 2
					// adds a ka.
					int randNote = rand(3);
					if (randNote >= 1) {
						fumenData.add(new Point(randNote, lastFumenTime));
					}
					lastFumenTime += notedt;
				}
			}
		}
		// Copies each note into a new Point, so marking notes as judged (type 0) during play
		// leaves previousFumenData intact for a later practice chart.
		this.previousFumenData = new ArrayList<Point>();
		for(int i = 0; i < fumenData.size(); i++) {
			this.previousFumenData.add(new Point(fumenData.get(i)));
		}
		// One entry per measure between tick 192 and lastFumenTime; countJudge indexes it with
		// (y-192)/96.
		this.shosetsuWorstGrade = new int[(lastFumenTime-192)/96];
		for (int i = 0; i <	shosetsuWorstGrade.length; i++) {
			// Every measure starts at 2 (great) and countJudge only ever lowers it, so each entry
			// ends up holding that measure's worst judgement.
			shosetsuWorstGrade[i] = 2;
		}
		// Clears the previous run's results; judgeGameOver and calcScore compare these counters
		// against the new chart's size.
		hitData = new ArrayList<Point>();
		numBad = 0;
		numGood = 0;
		numGreat = 0;
		// The value -1 lets drawShosetsu sound the metronome for the line at tick 0 the first time
		// that line reaches the judge line.
		lastSoundMetroFumenTime = -1;
	}

	// 太鼓をタッチしたときの処理（判定しデータを渡す）
	public void taikoTouch(Point touchPoint, long touchPlayTime, int soundDong, int soundKa) {
		// タッチした箇所で太鼓の音を選択
		boolean isDon = false;
		// A touch inside or on the circle of radius taikoR around (taikoX, taikoY) is a don, and
		// anything outside is a ka. Comparing squared distances avoids a square root.
		if ((touchPoint.x - preferenceConfig.taikoX) * (touchPoint.x - preferenceConfig.taikoX) +
				(touchPoint.y - preferenceConfig.taikoY) * (touchPoint.y - preferenceConfig.taikoY) <=
				preferenceConfig.taikoR * preferenceConfig.taikoR) {
			isDon = true;
			// The sound plays before any note is matched, so every touch makes a sound even when
			// nothing is judged. The arguments are full left and right volume, priority 0, no
			// looping and normal rate.
			soundPool.play(soundDong, 1, 1, 0, 0, 1);
		} else {
			soundPool.play(soundKa, 1, 1, 0, 0, 1);
		}

		// Notes are scanned in list order, which follows tick order for generated charts, so the
		// earliest matching unjudged note is taken first.
		for(int i = 0; i < fumenData.size(); i++) {
			Point noteData = fumenData.get(i);
			if (noteData.x != 0) {
				// Ideal hit time in nanoseconds, on the same clock as touchPlayTime: 60e9 ns per
				// minute times the beat count y*4/96, divided by bpm.
				long noteJustPlayTime = 60000000000L*noteData.y*4/96/bpm;
				// This is only an upper bound, skipping notes more than 200 ms in the future.
				// Overdue notes are not excluded here; deleteTooLateNote is what retires notes 200
				// ms or more late.
				if (noteJustPlayTime - touchPlayTime < judgeRangeBad*1000000L) {
					// The note type must match the drum area touched. When a hand is assigned, the
					// touch must also be on the side given for the note's index parity: at or
					// right of taikoX for the right hand, left of it for the left hand. If either
					// test fails, the scan moves on to later notes.
					if (
							// ドン・カツの種類が合っているか
							(isDon && noteData.x == 1 || !isDon && noteData.x == 2)
							&&
							// もし左右の指定があれば指定に従う
							(this.specifyHand != i%2+1 || touchPoint.x >= preferenceConfig.taikoX)
							&&
							(this.specifyHand != (i+1)%2+1 || touchPoint.x < preferenceConfig.taikoX)
						) {
						// 叩いたタイミングの誤差
						int difMsec = (int)((noteJustPlayTime - touchPlayTime)/1000000L);
						// difMsec is positive for an early touch and negative for a late one;
						// hitData keeps it with the note type for drawHitResult.
						hitData.add(new Point(noteData.x, difMsec));
						// 判定する
						this.countJudge(difMsec, (noteData.y-192)/96);
						// 叩けたのでデータから消す
						noteData.x = 0;
						// もし左右の指定がなければここで指定をかける
						if ((course == 1 || course == 2) && this.specifyHand == 0) {
							// Only courses 1 and 2 assign hands, and they do it on the first
							// successful hit. Hitting note 0 on the right gives 1 (even indices
							// right, odd indices left); hitting note 3 on the left gives (3+1)%2+1
							// = 1 as well.
							this.specifyHand = touchPoint.x >= preferenceConfig.taikoX ? i%2+1 : (i+1)%2+1;
						}
						// One touch judges at most one note.
						break;
					}
				}
			}
		}
	}

	// 打つの遅れた不可はすべて消す
	public void deleteTooLateNote(long curPlayTime) {
		// Takes the current play time in nanoseconds; any unjudged note whose ideal time is 200 ms
		// or more in the past is judged as a miss.
		for(int i = 0; i < fumenData.size(); i++) {
			Point noteData = fumenData.get(i);
			if (noteData.x != 0) {
				long noteJustPlayTime = 60000000000L*noteData.y*4/96/bpm;
				if (noteJustPlayTime - curPlayTime <= -judgeRangeBad*1000000L) {
					// Late misses are recorded as exactly -200 ms, which judgeHit grades 0 (bad)
					// and drawHitResult places at the left limit of the bad range.
					int difMsec = -judgeRangeBad;
					hitData.add(new Point(noteData.x, difMsec));
					// 判定する
					this.countJudge(difMsec, (noteData.y-192)/96);
					// 判定済みなのでデータから消す
					noteData.x = 0;
				}
			}
		}
	}

	// タイミングがよくヒットしたかどうかを判定する
	public int judgeHit(int difMsec) {
		// Grades by absolute error: under 50 ms is 2 (great), under 150 ms is 1 (good), and
		// anything else is 0 (bad). Example: -120 ms gives 1, and a touch 160 ms early gives 0
		// even though taikoTouch accepted it under its 200 ms bound.
		return Math.abs(difMsec) <  judgeRangeGreat ? 2 :	// 良
					Math.abs(difMsec) < judgeRangeGood ? 1 : 0;	// 可、不可
	}

	// 判定をカウントする
	public void countJudge(int difMsec, int shosetsuIndex) {
		// Increments one of the three totals and lowers the measure's stored grade if this
		// judgement is worse.
		int judge = judgeHit(difMsec);
		if (judge == 2) {
			numGreat++;
		} else if (judge == 1) {
			numGood++;
		} else {
			numBad++;
		}
		// Keeping the minimum is what lets drawPracticeButton and the next practice chart select
		// measures by their weakest hit.
		if (this.shosetsuWorstGrade[shosetsuIndex] > judge) {
			this.shosetsuWorstGrade[shosetsuIndex] = judge;
		}
	}

	// すでに打ったカツ・ドンを、タイミングの誤差に応じた位置に新しい順に上へ積んで描く
	public void drawHitResult() {
		// Starts at the lane height and moves up one note diameter plus 5 px per entry, newest
		// first, stopping once a circle would cross the top edge, so only the most recent hits
		// that fit are shown.
		int y = preferenceConfig.noteY;
		for(int i = hitData.size() - 1; i >= 0; i--){
			y -= (preferenceConfig.noteR*2 + 5);
			if (y - preferenceConfig.noteR < 0) break;
			Point thisHitData = hitData.get(i);
			// Converts the error in ms to pixels on the lane's scale, where screenWidth-judgeX
			// pixels span one measure of 240000/bpm ms. Example: 600 px at bpm 120 and +50 ms
			// gives 600*50*120/4/60000 = 15 px right of the judge line.
			int x = preferenceConfig.judgeX + (screenWidth - preferenceConfig.judgeX)*thisHitData.y*bpm/4/60000;
			drawNote(x, y, thisHitData.x);
			// Bad hits get only the note circle, with no label.
			int judge = judgeHit(thisHitData.y);
			if (judge == 2) {
				graphics.drawText("良", x - 10, y - 10, 20, colorGreat);
			} else if (judge == 1) {
				graphics.drawText("可", x - 10, y - 10, 20, colorGood);
			}
		}
	}

	// ドン、カツの打つところをわかりやすくするための色つき判定範囲と判定○をつける
	public void drawJudgeCircle() {
		// Bands for the bad, good and great ranges either side of the judge line, each widened by
		// noteR so a whole note circle fits. Later bands are drawn over earlier ones, widest first.
		graphics.drawRect(
				preferenceConfig.judgeX + (screenWidth - preferenceConfig.judgeX)*(-judgeRangeBad)*bpm/4/60000 - preferenceConfig.noteR, 0,
				preferenceConfig.judgeX + (screenWidth - preferenceConfig.judgeX)*judgeRangeBad*bpm/4/60000 + preferenceConfig.noteR, preferenceConfig.noteY + preferenceConfig.noteR,
				1, 0, colorBad
		);
		// Example: at 600 px per measure and bpm 120, the good band reaches 600*150*120/240000 =
		// 45 px plus noteR on each side of judgeX.
		graphics.drawRect(
				preferenceConfig.judgeX + (screenWidth - preferenceConfig.judgeX)*(-judgeRangeGood)*bpm/4/60000 - preferenceConfig.noteR, 0,
				preferenceConfig.judgeX + (screenWidth - preferenceConfig.judgeX)*judgeRangeGood*bpm/4/60000 + preferenceConfig.noteR, preferenceConfig.noteY + preferenceConfig.noteR,
				1, 0, colorGood
		);
		// With the same numbers, the great band reaches 15 px plus noteR on each side.
		graphics.drawRect(
				preferenceConfig.judgeX + (screenWidth - preferenceConfig.judgeX)*(-judgeRangeGreat)*bpm/4/60000 - preferenceConfig.noteR, 0,
				preferenceConfig.judgeX + (screenWidth - preferenceConfig.judgeX)*judgeRangeGreat*bpm/4/60000 + preferenceConfig.noteR, preferenceConfig.noteY + preferenceConfig.noteR,
				1, 0, colorGreat
		);
		// A grey circle marks the judge position on the lane; it is drawn after the bands so it
		// lies over them.
		graphics.drawCircle(preferenceConfig.judgeX, preferenceConfig.noteY, preferenceConfig.noteR, 1, 0, Color.argb(255, 128, 128, 128));
		// Shows the current tempo, which the practice menu buttons can change.
		graphics.drawText("BPM:" + bpm, 550, 70, 20, 0xffffffff);
	}

	// ドン、カツの描画
	public void drawNote(int x, int y, int noteType) {
		// Type 1 is red; any other type, including 2, is cyan.
		int noteColor = noteType == 1 ? Color.argb(255, 255, 0, 0) : Color.argb(255, 0, 192, 192);
		// Three concentric circles: a black outline, a white ring at 95% of the radius, and the
		// coloured face at 80%.
		graphics.drawCircle(x, y, preferenceConfig.noteR, 1, 0, 0xff000000);
		graphics.drawCircle(x, y, (int)(preferenceConfig.noteR*0.95), 1, 0, 0xffffffff);
		graphics.drawCircle(x, y, (int)(preferenceConfig.noteR*0.8), 1, 0, noteColor);
	}

	// 指定した右手・左手を描く
	public void drawHand(int x, int y, int index) {
		// Uses the same parity rule as taikoTouch. With specifyHand 1, even indices are labelled
		// right and odd indices left; with 2 it is the reverse. Nothing is drawn while no hand is
		// assigned.
		if (this.specifyHand == index%2+1){
			graphics.drawText("右", x, y - 7, 14, 0xff000000);
		} else if (this.specifyHand == (index+1)%2+1) {
			// The left label is shifted 14 px so it sits to the left of x, while the right label
			// starts at x.
			graphics.drawText("左", x - 14, y - 7, 14, 0xff000000);
		}
	}

	// 小節線の描画
	public void drawShosetsu(long drawPlayTime, int soundMetro1, int soundMetro2) {
		// 音譜データの最後の音が入っている小節の次まで描く
		Point noteData = fumenData.get(fumenData.size()-1);
		// Lines run to one measure past the last note. fumenData must not be empty, and its last
		// entry is taken as the latest note.
		int lastFumenTime = noteData.y+96;
		// Steps of 24 ticks (one beat), so each measure gets 4 lines.
		for(int i = 0; i <= lastFumenTime; i+=12*2) {
			// The play time in ns times bpm/4/60e9 is the number of measures elapsed. The line's x
			// is judgeX plus the gap, in measures, between tick i and that position, times
			// screenWidth-judgeX pixels per measure.
			int noteX = preferenceConfig.judgeX + (int)((screenWidth - preferenceConfig.judgeX)*(i/96.0 - (double)drawPlayTime*bpm/4.0/60000000000.0));
			// Only lines currently on screen are drawn or can trigger a sound.
			if (noteX >= 0 && noteX <= screenWidth) {
				boolean playSound = false;
				// A line sounds the first time it is at or left of the judge line. Storing its
				// tick stops later frames from replaying it, and since ticks rise, a line is never
				// sounded twice.
				if (noteX <= preferenceConfig.judgeX && lastSoundMetroFumenTime < i) {
					playSound = true;
					lastSoundMetroFumenTime = i;
				}
				// Every fourth line (tick a multiple of 96) is a thicker white measure line with
				// metro1; the others are grey beat lines with metro2.
				if (i%96 == 0) {
					// 小節線の描画
					graphics.drawLine(noteX, 0, noteX, preferenceConfig.noteY+preferenceConfig.noteR, 2, 0xffffffff);
					if (playSound) {
						soundPool.play(soundMetro1, 1, 1, 0, 0, 1);
					}
				} else {
					// 拍線の描画
					graphics.drawLine(noteX, 0, noteX, preferenceConfig.noteY+preferenceConfig.noteR, 1, 0xff888888);
					if (playSound) {
						soundPool.play(soundMetro2, 1, 1, 0, 0, 1);
					}
				}
			}
		}
	}

	// 音譜（ドン、カツ）の描画
	public void drawFumen(long drawPlayTime) {
		// Runs from last to first, so earlier notes are drawn later and overlap later ones.
		for(int i = fumenData.size() - 1; i >= 0; i--){
			Point noteData = fumenData.get(i);
			// 叩き終わった音譜は表示しない
			if (noteData.x != 0) {
				// Same tick-to-x mapping as the measure lines, applied to the note's tick.
				int noteX = preferenceConfig.judgeX + (int)((screenWidth - preferenceConfig.judgeX)*(noteData.y / 96.0 - (double)drawPlayTime*bpm/4.0/60000000000.0));
				// Only notes not beyond the right edge are drawn. There is no left cut-off here,
				// because judged notes, including overdue ones retired by deleteTooLateNote, are
				// already skipped by type 0.
				if (noteX <= screenWidth) {
					this.drawNote(noteX, preferenceConfig.noteY, noteData.x);
					// Hand labels use the list index i, which is the same index taikoTouch checks.
					this.drawHand(noteX, preferenceConfig.noteY, i);
				}
			}
		}
	}

	// ドンカツをすべて打ち終わっているかどうか（＝ゲームオーバーかどうか）を判定する
	public boolean judgeGameOver() {
		// Each note is counted once, when taikoTouch or deleteTooLateNote sets its type to 0, so
		// the totals reach the chart size exactly when all notes are judged. An empty chart counts
		// as finished at once.
		if (numGreat + numGood + numBad >= fumenData.size()) {
			return true;
		} else {
			return false;
		}
	}

	// 判定範囲（ミリ秒）と判定の色
	private static final int judgeRangeGreat = 50;	// 良の判定範囲
	private static final int judgeRangeGood = 150;	// 可の判定範囲（不可の範囲はこの外側）
	private static final int judgeRangeBad = 200;	// 不可の判定範囲
	/**
	 * These colours are shared by the judge bands, the judgement labels, the score totals and the
	 * practice buttons.
	 */
	private static final int colorGreat = Color.argb(255, 255, 221, 0);
	private static final int colorGood = Color.argb(255, 187, 187, 187);
	private static final int colorBad = Color.argb(255, 128, 128, 255);

	// 得点の計算
	public int calcScore() {
		// A great scores 2 points and a good 1, out of a maximum of 2 per note, scaled to 10000.
		// Example: 10 notes with 6 great, 2 good and 2 bad give (12+2)*10000/20 = 7000.
		return ((numGreat*2 + numGood))*10000/(fumenData.size()*2);
	}

	// 得点の描画
	public void drawScore(boolean practiceMode) {
		graphics.drawText("良:" + numGreat, 450, 10, 20, colorGreat);
		graphics.drawText("可:" + numGood, 450, 30, 20, colorGood);
		graphics.drawText("不可:" + numBad, 430, 50, 20, colorBad);
		// Pads to five digits by prefixing zeros and keeping the last 5 characters: 7000 becomes
		// 07000, and the maximum, 10000, fits exactly.
		String scoreString = "00000" + calcScore();
		scoreString = scoreString.substring(scoreString.length() - 5);
		// The score is grey in practice mode and green otherwise.
		graphics.drawText(scoreString, 295, 20, 40, practiceMode ? 0xff888888 : 0xff00ff00);
		if (practiceMode) {
			graphics.drawText("練習モード", 305, 5, 20, 0xff888888);
		}
	}

	// 練習モード画面のボタン描画と、選択したときのボタンの位置をリターンする
	public int drawPracticeButton(Point touchPoint) {
		// Index i doubles as the practice threshold: 0 covers measures with a bad, 1 those with a
		// good or a bad, and 2 all measures. This is the same <= test generateFumen applies to
		// practiceSelection.
		int colorButtonStr[] = {colorBad, colorGood, colorGreat};
		String practiceButtonStr[] = {"不可を出した", "可・不可を出した", "すべての"};
		// With touchPoint null the method only draws and returns -1. Otherwise it draws nothing
		// and either returns the index of a touched button or applies a tempo button and returns
		// -1.
		for (int i = 0; i < 3; i++) {
			// 対象となる小節数を数える
			int num = 0;
			for (int j = 0; j < shosetsuWorstGrade.length; j++) {
				if (shosetsuWorstGrade[j] <= i) {
					num++;
				}
			}
			// ボタンを描く
			if (num > 0) {
				if (touchPoint == null) {
					// Buttons span x 170 to 600 and are 30 px tall, stacked every 40 px from y
					// 190; the hit test below uses the same rectangle with exclusive right and
					// bottom edges.
					graphics.drawRect(170, i * 40 + 190, 600, i * 40 + 190 + 30, 1, 0, Color.argb(255, 255, 0, 0));
					graphics.drawText(practiceButtonStr[i] + "小節を練習（" + num + "小節）", 200, i * 40 + 190 + 5, 20, colorButtonStr[i]);
				} else {
					// ここからボタンが選択された場合（この場合返り値が0以上）
					if (touchPoint.x >= 170 && touchPoint.y >= i * 40 + 190 && touchPoint.x < 600 && touchPoint.y < i * 40 + 190 + 30) {
						// Returns at the first touched button, so the value is 0 to 2.
						return i;
					}
				}
			}
		}
		if (touchPoint == null) {
			graphics.drawRect(170, 310, 600, 340, 1, 0, Color.argb(255, 255, 0, 0));
			graphics.drawText("タイトルにもどる", 200, 315, 20, 0xff000000);
		} else {
			if (touchPoint.x >= 170 && touchPoint.y >= 310 && touchPoint.x < 600 && touchPoint.y < 340) {
				// 3 means the return-to-title button.
				return 3;
			}
		}

		if (touchPoint == null) {
			graphics.drawRect(475, 100, 630, 130, 1, 0, Color.argb(255, 0, 255, 255));
			graphics.drawText("▲ BPMを上げる", 480, 105, 20, 0xff000000);
			graphics.drawRect(475, 140, 630, 170, 1, 0, Color.argb(255, 0, 255, 255));
			graphics.drawText("▼ BPMを下げる", 480, 145, 20, 0xff000000);
		} else {
			// Each touch moves the tempo by 10 bpm. Raising is allowed only below 300 and lowering
			// only above 30, so from 120 the reachable range is 30 to 300.
			if (touchPoint.x >= 475 && touchPoint.y >= 100 && touchPoint.x < 630 && touchPoint.y < 130 && bpm < 300) {
				bpm+=10;
			}
			if (touchPoint.x >= 475 && touchPoint.y >= 140 && touchPoint.x < 630 && touchPoint.y < 170 && bpm > 30) {
				bpm-=10;
			}
		}
		// -1 means no button was chosen, or only the tempo changed.
		return -1;
	}

	private static int rand(int num){
		// The unsigned shift clears the sign bit, so the modulo gives 0 to num-1; num must be
		// positive.
		return (rand.nextInt()>>>1)%num;
	}

	// コース3の固定譜面を追加し、譜面の終わりの時間を返す
	public int generateFumenYugen(int startTime) {
		// This aliases the chart being built, so it must run after generateFumen has created the
		// new fumenData list.
		List<Point> notes = fumenData;
		// Each step adds a note at the current tick and then advances: 6 ticks is a quarter beat,
		// 12 a half beat, 24 a beat, 36 a beat and a half, and 48 half a measure.
		int time = startTime;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 18;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 18;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 36;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		// This 48-tick gap leaves half a measure before the next note.
		time += 48;
		notes.add(new Point(2, time));
		time += 48;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 48;
		notes.add(new Point(2, time));
		time += 48;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(1, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 24;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 12;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(1, time));
		time += 6;
		notes.add(new Point(2, time));
		// The final step leaves 12 ticks after the last note.
		time += 12;
		// generateFumen uses the returned tick as the chart end, sizing shosetsuWorstGrade as
		// (end-192)/96 measures, with integer division rounding down.
		return time;
	}


	/**
	 * The drawing target for every draw method.
	 */
	private Graphics graphics;
	/**
	 * Plays the drum sounds in taikoTouch and the metronome clicks in drawShosetsu.
	 */
	private SoundPool soundPool;
	/**
	 * Supplies the drum circle, judge line and note geometry: taikoX, taikoY, taikoR, judgeX,
	 * noteY and noteR.
	 */
	private PreferenceConfig preferenceConfig;
	/**
	 * Together with judgeX, sets the lane scale of screenWidth - judgeX pixels per measure.
	 */
	private int screenWidth;
	/**
	 * Highest line tick that has sounded the metronome; generateFumen resets it to -1 for each
	 * chart.
	 */
	private int lastSoundMetroFumenTime;
	/**
	 * Only used to decide whether hands get assigned, which happens in courses 1 and 2.
	 */
	private int course;
	/**
	 * Static, so one generator is shared by all instances through rand.
	 */
	private static Random rand = new Random();

	public List<Point> fumenData;		// 音譜を持つデータ（x=種類、y=時間）種類1は赤い音譜、2は青い音譜、0は既に叩き終わった音譜
	public List<Point> hitData;			// すでに打った音譜のリスト（x=種類、y=ヒットの誤差時間）
	/**
	 * Holds copies with the original note types and is replaced on every generateFumen call,
	 * including practice ones, so a second practice run draws from the first practice chart.
	 */
	public List<Point> previousFumenData;		// 前回生成した譜面のコピー
	/**
	 * Tempo for every tick-to-time conversion; normal charts set it to 120+60*level and the
	 * practice menu changes it in steps of 10.
	 */
	public int bpm;
	public int specifyHand;		// 0:指定なし 1:偶数番目の音譜を右手 2:奇数番目の音譜を右手
	public int numBad, numGood, numGreat;	// 判定の個数
	/**
	 * Indexed by (tick-192)/96.
	 */
	public int[] shosetsuWorstGrade;		// 小節ごとの最も悪い判定（2:良 1:可 0:不可）
}
