/*
 * Tests Screen on display lists built with VRam. interpreteVRam turns the commands into arrays for
 * asteroids, the saucer, the ship and shots, and analyze sorts shots into own and foreign by how
 * they move between frames.
 */
package robot41;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScreenTest
{
  @Test
  public void readsTheDisplayList ()
  {
    Screen screen=new Screen ();
    screen.interpreteVRam (new VRam ()
        .position (100, 200, 0).word (0xC8F3)
        .position (110, 210, 15).word (0xC8FF)
        .position (120, 220, 14).word (0xC90D)
        .position (130, 230, 0).word (0xC91A)
        .position (300, 400, 15).word (0xC929)
        .ship (512, 384, 20)
        .shot (600, 700)
        .end ());
    // Five positioned words give four asteroids, because 0xC929 at scale 15 is read as the saucer.
    assertEquals (4, screen.nAsteroids);
    // The entries keep the order of the asteroids in the list.
    assertArrayEquals (new int[] {0x103, 2, 1, 0x403},
        java.util.Arrays.copyOf (screen.asteroidT, 4));
    assertEquals (120, screen.asteroidX[2]);
    assertEquals (220, screen.asteroidY[2]);
    assertTrue (screen.saucerPresent);
    assertEquals (15, screen.saucerT);
    assertEquals (400, screen.saucerY);
    assertTrue (screen.shipPresent);
    assertEquals (512, screen.shipX);
    // Heading 20 is read back as the dx and dy of table entry 20, the difference between the
    // ship's two vectors.
    assertEquals (Aiming.table[20].dx, screen.shipDx);
    assertEquals (Aiming.table[20].dy, screen.shipDy);
    assertEquals (1, screen.nShots);
    assertEquals (700, screen.shotY[0]);

    // The small saucer; nothing after the end command counts.
    VRam vRam=new VRam ().position (300, 400, 14).word (0xC929);
    // end writes 0xB000 at n without advancing it. The n++ keeps that end command, so the shot and
    // the second end come after it.
    vRam.end ();
    vRam.n++;
    screen.interpreteVRam (vRam.shot (600, 700).end ());
    // saucerT takes the scale of the saucer's position command.
    assertEquals (14, screen.saucerT);
    // Each call starts from empty, so nothing from the first list remains.
    assertFalse (screen.shipPresent);
    assertEquals (0, screen.nShots);
    assertEquals (0, screen.nAsteroids);
  }

  @Test
  public void shotLeavingTheShipBecomesOwn ()
  {
    Screen screen=new Screen ();
    // Frame 1 has no earlier frame to compare against, so both shots count as foreign.
    screen.analyze (1, new VRam ().ship (512, 384, 0).shot (532, 384).shot (100, 100).end ());
    assertEquals (2, screen.foreignShots.size ());
    // Both shots moved 8 units right. The one that began 20 units from the ship becomes own, and
    // the one far from the ship stays foreign.
    screen.analyze (2, new VRam ().ship (512, 384, 0).shot (540, 384).shot (108, 100).end ());
    assertEquals (1, screen.ownShots.size ());
    assertEquals (540, screen.ownShots.get (0).sx);
    assertEquals (1, screen.foreignShots.size ());
    assertEquals (108, screen.foreignShots.get (0).sx);
  }
}
