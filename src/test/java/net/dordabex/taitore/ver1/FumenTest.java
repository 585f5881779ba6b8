/*
 * Drives Fumen's chart generation, hit judging, scoring and practice buttons directly, with no
 * loop thread or activity, through a Graphics that has no holder. taikoTouch and deleteTooLateNote
 * take nanosecond times. chart() generates a course to set the timing and then replaces its notes
 * with hand-made ones, each a Point with the kind in x (1 don, 2 ka, 0 once judged) and the tick
 * in y.
 */
package net.dordabex.taitore.ver1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FumenTest {
	/**
	 * One second on the nanosecond clock that taikoTouch and deleteTooLateNote take.
	 */
	private static final long SEC = 1000000000L;
	private final Fumen fumen = new Fumen(640, new Graphics(640, 360, null), new SoundPool(5, AudioManager.STREAM_MUSIC, 0), new PreferenceConfig());

	private void chart(int course, Point... notes) {
		fumen.generateFumen(course, 0, -1);  // 120 bpm: tick 192 is at 4 s, 216 at 4.5 s
		// Replaces the generated notes after generateFumen has set the bpm and measures.
		fumen.fumenData = new ArrayList<>(List.of(notes));
	}

	@Test
	public void randomCoursesFillSlotsOfTheirLevel() {
		fumen.generateFumen(0, 0, -1);
		assertEquals(120, fumen.bpm);
		assertEquals(20, fumen.shosetsuWorstGrade.length);
		for (Point note : fumen.fumenData) {
			// 22 * 96 = 2112 = 192 + 20 measures of 96, so every note falls in one of the 20
			// measures on the 12-tick grid.
			assertTrue(note.y >= 192 && note.y < 22 * 96 && note.y % 12 == 0 && (note.x == 1 || note.x == 2));
		}
		fumen.generateFumen(1, 3, -1);
		assertEquals(300, fumen.bpm);
		assertEquals(80, fumen.shosetsuWorstGrade.length);
		assertTrue(fumen.fumenData.stream().allMatch(note -> note.y % 6 == 0));
		// Level 3 also uses the 6-tick half slots, such as tick 198.
		assertTrue(fumen.fumenData.stream().anyMatch(note -> note.y % 12 == 6));
	}

	@Test
	public void fukugoUsesEachPatternOnceTwicePerMeasure() {
		int[] measures = {6, 14, 30, 50};
		for (int level = 0; level < 4; level++) {
			fumen.generateFumen(2, level, -1);
			assertEquals(measures[level], fumen.shosetsuWorstGrade.length);
		}
		fumen.generateFumen(2, 0, -1);
		Set<Integer> masks = new HashSet<>();
		for (int measure = 0; measure < 6; measure++) {
			int[] mask = new int[2];
			for (int i = 0; i < 6; i++) {
				Point note = fumen.fumenData.get(measure * 6 + i);
				// Two triples half a measure apart, with 6 ticks between notes: measure 1, note 4
				// sits at 192 + 96 + 48 + 6 = 342.
				assertEquals(192 + measure * 96 + i / 3 * 48 + i % 3 * 6, note.y);
				// Bit i % 3 is set for a don, so each triple is a 3-bit pattern, and both halves
				// of a measure must match.
				mask[i / 3] |= note.x == 1 ? 1 << (i % 3) : 0;
			}
			assertEquals(mask[0], mask[1]);
			masks.add(mask[0]);
		}
		// The six measures use the six patterns that mix don and ka, each once, never all ka (0)
		// or all don (7).
		assertEquals(Set.of(1, 2, 3, 4, 5, 6), masks);
	}

	@Test
	public void yugenIsTheFixedChart() {
		fumen.generateFumen(3, 0, -1);
		List<Point> first = fumen.previousFumenData;
		assertEquals(74, fumen.shosetsuWorstGrade.length);
		fumen.generateFumen(3, 3, -1);
		// The level 3 chart equals level 0's, so course 3 does not depend on level.
		assertEquals(first, fumen.fumenData);
	}

	@Test
	public void judgeBoundsAreExclusiveAndAMeasureKeepsItsWorst() {
		// Grade 2 under 50 off, 1 under 150, 0 from 150 on, early or late alike.
		assertEquals(2, fumen.judgeHit(-49));
		assertEquals(1, fumen.judgeHit(50));
		assertEquals(1, fumen.judgeHit(-149));
		assertEquals(0, fumen.judgeHit(150));
		fumen.generateFumen(0, 0, -1);
		// The second argument is the measure, and a measure keeps its lowest grade: offsets 0 and
		// 10 give 2 and 100 gives 1, so measure 1 ends at 1 while measure 0, never judged, stays
		// 2.
		fumen.countJudge(0, 1);
		fumen.countJudge(100, 1);
		fumen.countJudge(10, 1);
		assertEquals(1, fumen.shosetsuWorstGrade[1]);
		assertEquals(2, fumen.shosetsuWorstGrade[0]);
		assertEquals(2, fumen.numGreat);
		assertEquals(1, fumen.numGood);
	}

	@Test
	public void scoreCountsGreatTwiceAndGoodOnce() {
		fumen.fumenData = Collections.nCopies(10, new Point(1, 192));
		fumen.numGreat = 8;
		fumen.numGood = 1;
		// A great counts 2 and a good 1, out of 2 per note: (8*2 + 1) / (10*2) = 0.85, that is
		// 8500.
		assertEquals(8500, fumen.calcScore());
	}

	@Test
	public void touchInsideIsDonOutsideIsKaWithinTwoHundredMsEarly() {
		chart(0, new Point(1, 192), new Point(2, 216));
		// 201 ms early is outside the 200 ms window and changes nothing.
		fumen.taikoTouch(new Point(320, 300), 4 * SEC - 201000000L, 0, 0);
		fumen.taikoTouch(new Point(20, 20), 4 * SEC, 0, 0);  // ka on a don note
		assertTrue(fumen.hitData.isEmpty());
		fumen.taikoTouch(new Point(320, 300), 4 * SEC - 190000000L, 0, 0);
		// hitData holds the kind and the offset in ms, positive when early.
		assertEquals(List.of(new Point(1, 190)), fumen.hitData);
		fumen.taikoTouch(new Point(20, 20), 4 * SEC + SEC / 2, 0, 0);
		assertEquals(new Point(2, 0), fumen.hitData.get(1));
		// Judged notes keep their tick and get kind 0.
		assertEquals(List.of(new Point(0, 192), new Point(0, 216)), fumen.fumenData);
		assertTrue(fumen.judgeGameOver());
	}

	@Test
	public void firstHitFixesTheHandsOnAlternatingCourses() {
		chart(1, new Point(1, 192), new Point(1, 204), new Point(1, 216));
		// On course 1, the side of the first hit fixes the starting hand.
		fumen.taikoTouch(new Point(400, 300), 4 * SEC, 0, 0);  // right hand on note 0
		assertEquals(1, fumen.specifyHand);
		// At 120 bpm, tick 204 is 12 ticks, 0.25 s, after tick 192.
		fumen.taikoTouch(new Point(400, 300), 4 * SEC + SEC / 4, 0, 0);  // note 1 needs the left
		assertEquals(1, fumen.hitData.size());
		fumen.taikoTouch(new Point(240, 300), 4 * SEC + SEC / 4, 0, 0);
		assertEquals(0, fumen.fumenData.get(1).x);

		chart(0, new Point(1, 192));
		fumen.taikoTouch(new Point(400, 300), 4 * SEC, 0, 0);
		// Course 0 does not fix a hand.
		assertEquals(0, fumen.specifyHand);
	}

	@Test
	public void noteIsMissedTwoHundredMsLate() {
		chart(0, new Point(1, 192), new Point(2, 216));
		// 199 ms late is still pending; at 200 ms the note becomes a miss with offset -200.
		fumen.deleteTooLateNote(4 * SEC + 199000000L);
		assertTrue(fumen.hitData.isEmpty());
		fumen.deleteTooLateNote(4 * SEC + 200000000L);
		assertEquals(List.of(new Point(1, -200)), fumen.hitData);
		assertEquals(1, fumen.numBad);
		assertEquals(0, fumen.shosetsuWorstGrade[0]);
		// The ka at 216 is still pending, so the game is not over.
		assertFalse(fumen.judgeGameOver());
	}

	@Test
	public void practiceCopiesTheChosenMeasuresWithTheirOffsetsAndBpm() {
		fumen.generateFumen(0, 0, -1);
		// Notes in measures 0 to 3 (ticks 192, 288, 384, 480) with in-measure offsets 12, 36, 84
		// and 0.
		fumen.previousFumenData = new ArrayList<>(List.of(new Point(1, 192 + 12), new Point(2, 288 + 36), new Point(1, 384 + 84), new Point(2, 480)));
		fumen.shosetsuWorstGrade = new int[] {2, 0, 1, 2};
		fumen.bpm = 150;
		fumen.generateFumen(0, 0, 1);
		// Mode 1 kept measures 1 and 2, graded 0 and 1, and dropped those graded 2; they are
		// repacked from tick 192 with their offsets, and the bpm carries over.
		assertEquals(List.of(new Point(2, 192 + 36), new Point(1, 288 + 84)), fumen.fumenData);
		assertEquals(150, fumen.bpm);
		assertEquals(2, fumen.shosetsuWorstGrade.length);
	}

	@Test
	public void practiceButtonsHitAreasAndBpmBounds() {
		fumen.generateFumen(0, 0, -1);
		fumen.shosetsuWorstGrade = new int[] {2, 1};
		// -1 means no button or a disabled one; 1 to 3 are the practice choices at these points.
		assertEquals(-1, fumen.drawPracticeButton(new Point(300, 200)));  // no measure with 不可
		assertEquals(1, fumen.drawPracticeButton(new Point(300, 240)));
		assertEquals(2, fumen.drawPracticeButton(new Point(599, 270)));
		// x 169 against 170 marks the left edge of the lower button.
		assertEquals(-1, fumen.drawPracticeButton(new Point(169, 280)));
		assertEquals(3, fumen.drawPracticeButton(new Point(170, 339)));
		fumen.bpm = 290;
		fumen.drawPracticeButton(new Point(500, 110));
		fumen.drawPracticeButton(new Point(500, 110));
		// Two raises from 290 stop at 300, and two lowers from 40 stop at 30.
		assertEquals(300, fumen.bpm);
		fumen.bpm = 40;
		fumen.drawPracticeButton(new Point(500, 150));
		fumen.drawPracticeButton(new Point(500, 150));
		assertEquals(30, fumen.bpm);
	}
}
