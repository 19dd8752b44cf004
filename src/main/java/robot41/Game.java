package robot41;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class Game
{
  final static int
    LOG_T=1,
    LOG_TARGET=2,
    LOG_FIRING=4,
    LOG_FIRING_DBG=8,
    LOG_MODE=0;

  Display display;

  DatagramSocket datagramSocket;
  ControlPacket controlPacket;
  FramePacket framePacket;
  int[] vRam;
  Screen screen;
  int t;
  Target target;

  public Game (InetAddress host, int port, boolean withDisplay) throws IOException
  {
    try
    {
      datagramSocket=new DatagramSocket ();
    }
    catch (SocketException e)
    {
      System.err.println (e);
      // Exits on failure, so the packet objects below never get a null socket.
      System.exit (1);
    }
    controlPacket=new ControlPacket (datagramSocket, host, port);
    framePacket=new FramePacket (datagramSocket);
    // Buffer that framePacket.receive fills each frame; Screen reads it starting at index 1.
    vRam=new int[0x200];
    screen=new Screen ();
    if (withDisplay)
      display=new Display (this);
  }

  void findTarget ()
  {
    // Cleared first, so without a ship the target stays null.
    target=null;
    if (screen.ship==null)
      // if we dont have a ship, we dont do anything...
      return;
    if (screen.saucer!=null)
    {
      // Fixed at 90100. A colliding asteroid gets 90000+round(2000/distX2), which beats the saucer
      // only when distX2 is below 20, since ties keep the earlier target.
      screen.saucer.priority=90100;
      screen.saucer.calculateFireData (t, screen.ship);
      target=screen.saucer;
    }
    for (Asteroid a: screen.asteroids)
    {
      // Once the expected hit time has passed without a hit, the shot count restarts so the
      // asteroid can be fired at again.
      if (t>a.tExpectedFireHit)
        a.nFired=0;
      if (a.nFire>0 && a.nFired>=a.nFire && screen.asteroids.size ()>1)
        // dont fire more than nFire at an object
        // (with one exception: if only one asteroid remains, we must shot at it...)
        // also, if nFire is 0, we shot at it until we hit it
        continue;
      a.calculateFireData (t, screen.ship);

      // let's approximate the asteroid's orbit with a line
      double length=Math.sqrt (a.vx*a.vx+a.vy*a.vy);
      int distX=screen.ship.sx-a.sx;
      int distY=screen.ship.sy-a.sy;
      double distance=Math.sqrt (distX*distX + distY*distY);
      // x,y is the unit normal to the approx. orbit
      double x=a.vy/length;
      double y=-a.vx/length;
      // Solves v*s + n*u = ship-asteroid. distX2 is how many velocity steps ahead the closest
      // approach lies, and distY2 is the miss distance, since n is a unit vector. A stationary
      // asteroid gives length 0, so the solution is NaN and the collision test below is false.
      LinEqSys22.solve (
          a.vx, a.vy,
          x, y,
          screen.ship.sx - a.sx, screen.ship.sy - a.sy);
      double distX2=LinEqSys22.getSolution1 ();
      double distY2=LinEqSys22.getSolution2 ();
      distY2=Math.abs (distY2);

      // Priority bands: collision about 90000+, small or far about 65000+. For example, 3 frames
      // to the expected hit gives 65000+1000/4 = 65250 (integer division). Mid range gives
      // 65010-size.
      if (distY2-(screen.ship.getRadius ()+a.getRadius ())<=0
          && distX2>1)
      {
        // we hit it if we do nothing: firing!
        a.priority=90000+(int)Math.round (2000.0/distX2);
      }
      else
      {
        // we wont hit it if we do nothing...
        if (a.getSize ()==1 || distance>250)
        {
          // small asteroid or far away: big priority...
          a.priority=
            (65000+
            Math.round (1000 / (1+Math.abs (a.tExpectedFireHit-t))));
        }
        else if (distance>100)
        {
          // we will not reach it before it passed the ship's location...
          a.priority=65010-a.getSize ();
        }
        else
        {
          // Priority 0 is never chosen as target (see below).
          a.priority=0;
        }
      }
      if (a.getSize ()==2)
        // bigger asteroids need more shots
        a.nFire=3;
      else
        a.nFire=1;
      // A strict comparison keeps the saucer and earlier asteroids on ties.
      if (target==null || target.priority<a.priority)
      {
        if (a.priority>0)
          target=a;
      }
    }
  }

  /**
   * gives the actual number of left clicks, or right clicks (which are negative).
   * (that way, we get the smallest amount of turning)
   */
  static int deltaAiming (int aiming, int aimingTo)
  {
    // Result is in -128..127 (+ binds before &), e.g. aiming 250 to aimingTo 5: (5-250+128)&0xff
    // is 139, minus 128 gives 11 left clicks.
    return (aimingTo-aiming+0x80&0xff)-0x80;
  }


  void play () throws IOException
  {
    // click counts left, except if negative, then clicks are right:
    int deltaAim=0;
    new Target ();
    for (;;)
    {
      controlPacket.send ();
      t=framePacket.receive (vRam);
      screen.analyze (t, vRam);
      Aiming.verifyAndUpdateShipsAiming (screen.ship, controlPacket.getTurningDir ());
      // Retarget only when there is no target or its fire time has passed.
      if ((target==null || target.tFire<t) && screen.ship!=null)
      {
        // we dont have a target, nor do we have time to wait: get one!
        findTarget ();
        if (target!=null)
        {
          // Computed once per target, then worked off one click per frame.
          deltaAim=deltaAiming (screen.ship.aiming, target.aimingFire);
        }
      }
      if (screen.ship!=null && target!=null && target.tFire>=t)
      {
        // we turn to our target:
        if (deltaAim!=0)
          if (deltaAim<0)
          {
            // aim to right
            controlPacket.setRight(true);
            deltaAim++;
          }
          else if (deltaAim>0)
          {
            // aim to left
            controlPacket.setLeft (true);
            deltaAim--;
          }
        // Fires only on the exact frame tFire.
        if (t==target.tFire)
        {
          // ready to fire!
          // only count the shot while fewer than 4 own shots are flying:
          if (screen.ownShots.size ()<4)
            target.nFired++;
          controlPacket.setFire (true);
        }
        if (t>target.tFire && target.nFired>=target.nFire)
        {
          target=null;
        }
      }
      if (display!=null)
        display.repaint ();
    }
  }
}
