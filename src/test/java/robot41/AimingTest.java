/*
 * Tests the drift correction in Aiming. Each frame feeds verifyAndUpdateShipsAiming the dx of the
 * table entry the ship really shows, while the ship holds a believed aiming that is off. The
 * checks are that four or more samples from one steady turn replace that aiming with the real
 * heading, and that fewer samples leave it alone.
 */
package robot41;

import static org.junit.Assert.*;

import org.junit.Test;

public class AimingTest {

	/**
	 * The ship really points at heading and turns by dir each frame, while robot41 believes it
	 * points at aiming. Turns act one call late, as the game shows keys one frame late.
	 */
	static Ship turn(int heading, int aiming, int dir, int calls) {
		// Aiming keeps its sample state in static fields, so each run clears them first; otherwise
		// samples from an earlier run would still count.
		Aiming.dir1 = 0;
		Aiming.prevDir = 0;
		Aiming.countSamples = 0;
		Aiming.iSample = 0;
		Ship ship = new Ship();
		ship.aiming = aiming;
		for (int k = 0; k < calls; k++) {
			// Only dx is set. The real heading after k calls is heading + dir·k, masked to 0..255;
			// for example 28 + 1·5 = 33 on the sixth call.
			ship.dx = Aiming.table[(heading + dir * k) & 0xFF].dx;
			Aiming.verifyAndUpdateShipsAiming(ship, (byte) dir);
		}
		return ship;
	}

	@Test
	public void driftedHeadingIsSetRightFromFourSamples() {
		// Left: the real heading ends at 28 + 5, found from the samples of 30..33.
		assertEquals(33, turn(28, 100, 1, 6).aiming);
		// Right: it ends at 40 - 5.
		assertEquals(35, turn(40, 100, -1, 6).aiming);
		// Three samples are not enough: the drift stays.
		assertEquals(103, turn(28, 100, 1, 4).aiming);
		// A reversal keeps the turn-point sample 31, and three samples right (30..28) then find 28.
		Ship ship = turn(28, 100, 1, 3);
		// Since turns act one call late, the shown heading still rises to 31 after the last left
		// key and only then falls to 28.
		for (int k = 0; k < 4; k++) {
			ship.dx = Aiming.table[31 - k].dx;
			Aiming.verifyAndUpdateShipsAiming(ship, (byte) -1);
		}
		assertEquals(28, ship.aiming);
	}
}
