/*
 * Checks that touches come back oldest first, each filling the given Point with its coordinates,
 * and that reading returns 0 once none are left.
 */
package net.dordabex.taitore.ver1;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchInfoTest {
	@Test
	public void fiveTouchesWaitTheSixthIsDroppedAndZeroWhenEmpty() {
		TouchInfo touchInfo = new TouchInfo();
		for (int i = 1; i <= 6; i++) {
			touchInfo.addTouchInfo(i, i * 10, i * 20);
		}
		Point point = new Point();
		for (int i = 1; i <= 5; i++) {
			assertEquals(i, touchInfo.getTouchInfo(point));
			assertEquals(new Point(i * 10, i * 20), point);
		}
		// Six touches were added, yet the sixth read already yields 0.
		assertEquals(0, touchInfo.getTouchInfo(point));
	}
}
