/*
 * Tests Body's motion analysis on positions that move a whole number of eighths of a unit per
 * frame. After nine consecutive frames the analysis yields velocities in eighths, and it then
 * predicts every later position exactly, also where coordinates wrap.
 */
package robot41;

import static org.junit.Assert.*;

import org.junit.Test;

public class BodyTest {

	/** Position in units after k frames, moving in whole eighths per frame and wrapping. */
	static int at(int start8, int v8, int k, int size) {
		// Example: start8 8150, v8 13, k 8 gives (8150 + 104) mod 8192 = 62, and 62 >> 3 = 7, so x
		// has wrapped past 1024 units.
		return Math.floorMod(start8 + v8 * k, size * 8) >> 3;
	}

	@Test
	public void predictsExactlyAfterEightFramesAcrossTheWrap() {
		Body body = new Body();
		for (int k = 0; k <= 8; k++) {
			// The calls k = 0..8 cross the wrap, and only the ninth call returns true.
			assertEquals(k == 8, body.analyzeMotion(k, at(8150, 13, k, 1024), at(20, -5, k, 768)));
		}
		assertEquals(13, body.vx);
		assertEquals(-5, body.vy);
		// From frame 9 on, each prediction is advanced one frame and must match the true wrapped
		// position.
		for (int k = 9; k < 40; k++) {
			body.updatePredictedPosition(k);
			assertTrue("frame " + k, body.verifyPredictedPosition(at(8150, 13, k, 1024), at(20, -5, k, 768)));
		}
	}

	@Test
	public void gapInTheFrameCountRestartsTheAnalysis() {
		Body body = new Body();
		body.analyzeMotion(1, 100, 100);
		body.analyzeMotion(2, 101, 100);
		// Frame 5 does not follow 2, so sampling restarts. As above, the ninth frame of the new
		// run (13) is the first true one, with x rising 1 unit, 8 eighths, per frame.
		assertFalse(body.analyzeMotion(5, 104, 100));
		for (int t = 6; t < 13; t++) {
			assertFalse(body.analyzeMotion(t, 99 + t, 100));
		}
		assertTrue(body.analyzeMotion(13, 112, 100));
		assertEquals(8, body.vx);
	}
}
