/*
 * Tests Game in three ways: a full play loop against a loopback socket that answers like the game
 * server, the wrap of aiming differences across 0, and the choice of target among asteroids and a
 * saucer.
 */
package robot41;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.junit.Test;

public class GameTest
{
  /**
   * Plays against the test's socket: the ship at the centre heading 0 and a small asteroid
   * counter-clockwise of it, 60 degrees up. robot41 turns left toward it, never right, then fires.
   */
  @Test
  public void playsTurningLeftThenFiring () throws Exception
  {
    InetAddress loopback=InetAddress.getByName ("127.0.0.1");
    DatagramSocket server=new DatagramSocket (0, loopback);
    server.setSoTimeout (10000);
    // The game sends to the test's port, and each answer goes back to the address the packet came
    // from.
    Game game=new Game (loopback, server.getLocalPort (), false);
    Thread player=new Thread (() ->
    {
      try
      {
        game.play ();
      }
      catch (Exception e)
      {
        // ends when the socket is closed
      }
    });
    // As a daemon thread, the player cannot keep the JVM alive if play never returns after the
    // socket closes.
    player.setDaemon (true);
    player.start ();
    byte[] in=new byte[64];
    DatagramPacket packet=new DatagramPacket (in, in.length);
    int lefts=0;
    boolean fired=false;
    // Each round answers one control packet with a frame numbered by the loop, until a packet
    // carries FIRE or 59 rounds have passed.
    for (int frame=1; frame<60 && !fired; frame++)
    {
      server.receive (packet);
      assertEquals (ControlPacket.PACKET_SIZE, packet.getLength ());
      assertEquals ("ctmame", new String (in, 0, 6, "US-ASCII"));
      assertEquals ("no right turn", 0, in[6]&ControlPacket.RIGHT);
      if ((in[6]&ControlPacket.LEFT)!=0)
        lefts++;
      fired=(in[6]&ControlPacket.FIRE)!=0;
      // The asteroid sits 100 units right of and 173 up from the ship; atan(173/100) is about 60
      // degrees counter-clockwise of heading 0.
      byte[] out=new VRam ().ship (512, 384, 0).position (612, 557, 14).word (0xC8F3).packet (frame);
      server.send (new DatagramPacket (out, out.length, packet.getSocketAddress ()));
    }
    game.datagramSocket.close ();
    server.close ();
    assertTrue ("fired", fired);
    // One aiming step is 3π/128 radians, about 4.2 degrees, so 60 degrees takes about 14 steps;
    // the test requires at least 10 left turns.
    assertTrue ("turned left first: "+lefts, lefts>=10);
  }

  @Test
  public void aimingWrapsAcrossZero ()
  {
    // deltaAiming takes the short way: from 250 to 5 is 6 steps up to 256 plus 5 more, so 11
    // rather than −245.
    assertEquals (11, Game.deltaAiming (250, 5));
    assertEquals (-11, Game.deltaAiming (5, 250));
    double a254=254*3*Math.PI/128;
    // The angle of aiming a is a·3π/128, so these vectors point at 254 and 1, each reached from
    // across the wrap.
    assertEquals (254, Target.dxdy2BestAiming (2, Math.cos (a254), Math.sin (a254)));
    double a1=3*Math.PI/128;
    assertEquals (1, Target.dxdy2BestAiming (254, Math.cos (a1), Math.sin (a1)));
  }

  static Asteroid asteroid (int x, int y, int vx, int vy)
  {
    // Velocities are set directly, in eighths per frame as BodyTest shows, so findTarget needs no
    // motion analysis.
    Asteroid a=new Asteroid (x, y, 0x202);
    a.vx=vx;
    a.vy=vy;
    return a;
  }

  @Test
  public void findsTheTarget () throws Exception
  {
    Game game=new Game (InetAddress.getByName ("127.0.0.1"), 1979, false);
    game.t=100;
    Asteroid passing=asteroid (312, 584, 8, 0);
    game.screen.asteroids.add (passing);
    game.findTarget ();
    assertNull ("no ship, no target", game.target);

    Ship ship=new Ship ();
    ship.sx=512;
    ship.sy=384;
    game.screen.ship=ship;
    Asteroid colliding=asteroid (612, 384, -8, 0);
    game.screen.asteroids.add (colliding);
    game.findTarget ();
    assertSame (colliding, game.target);

    game.screen.asteroids.remove (colliding);
    Saucer saucer=new Saucer ();
    saucer.sx=100;
    saucer.sy=700;
    game.screen.saucer=saucer;
    game.findTarget ();
    // With the colliding asteroid gone, the saucer is chosen over the passing asteroid.
    assertSame (saucer, game.target);
    game.datagramSocket.close ();
  }
}
