package robot41;

/**
 * The object we shoot at.
 */
public class Target extends Body
{
  public int type;

  public int priority;
  /** absolute time to fire (maybe constantly updated). */
  public int tFire;
  public int aimingFire;
  /** how many shots to fire at the target. */
  public int nFire;
  /** how many shots were actually fired? */
  public int nFired;
  /** expected hit time */
  public int tExpectedFireHit;

  /**
   * gives the actual number of left clicks, or right clicks (which are negative).
   * (that way, we get the smallest amount of turning)
   */
  static int deltaAiming (int aiming, int aimingTo)
  {
    // Same formula as Game.deltaAiming: the result is in -128..127, positive meaning left.
    return (aimingTo-aiming+0x80&0xff)-0x80;
  }

  /**
   * gives where we aim to fire to.
   */
  static int dxdy2BestAiming (int aiming, double dx, double dy)
  {
    // The difference is wrapped to -PI..PI before conversion to steps, and the result is masked to
    // 0..255.
    double newAimingFactor=3.0*Math.PI/128.0;
    // range: -PI .. PI
    double aimingTo=Math.atan2 (dy, dx);
    // we need to make sure that we bring the difference into range -PI..PI:
    double aim=aimingTo-aiming*3*Math.PI/128.0;
    while (aim>Math.PI)
      aim-=2*Math.PI;
    while (aim<-Math.PI)
      aim+=2*Math.PI;
    return (0xff&(aiming+(int)Math.round (aim/newAimingFactor)));
  }

  /**
   * calculates tFire, aimingFire, tExpectedFireHit
   */
  void calculateFireData (int t, Ship s)
  {
    // calculate here how long it takes me to align and fire...
    double shotVel=7.875; // per frame
    int alignTime=0;
    double hitTime=0.0;
    double distX=sx-s.sx;
    double distY=sy-s.sy;
    // + binds before &, so this is (43+aiming)&0xff.
    aimingFire=43+s.aiming&0xff;
    // Three aim refinements, each refining flight time three times against the target's predicted
    // position.
    for (int i=0; i<3; i++)
    {
      alignTime=Math.abs (deltaAiming (s.aiming, aimingFire))+1;
      for (int j=0; j<3; j++)
      {
        // Example: distance 177.5 and alignTime 5 give 5+(177.5-20)/7.875 = 25 frames.
        double time=alignTime+(Math.sqrt (distX*distX+distY*distY)-20.0)/shotVel;
        hitTime=time;
        // vx, vy are taken per 8 frames here.
        distX=sx+time*vx/8-s.sx;
        distY=sy+time*vy/8-s.sy;
      }
      aimingFire=dxdy2BestAiming (s.aiming, distX, distY);
    }
    tFire=t+alignTime;
    // One frame added to the rounded flight time.
    tExpectedFireHit=t+(int)Math.round (hitTime)+1;
  }
  
  /**
   * Right-aligns v to len+1 characters for up to four digits, e.g. fi(4,42) is "   42". Returns
   * "???" when the adjusted len falls outside 0..4.
   */
  static String fi (int len, int v)
  {
    int absV=v;
    if (absV<0)
    {
      len--;
      absV=-absV;
    }
    if (absV>=1000)
      len--;
    if (absV>=100)
      len--;
    if (absV>=10)
      len--;
    switch (len)
    {
      case 0: return ""+v;
      case 1: return " "+v;
      case 2: return "  "+v;
      case 3: return "   "+v;
      case 4: return "    "+v;
    }
    return "???";
  }

  public String toString ()
  {
    String typeStr=Integer.toHexString (type);
    // Pads to four hex digits; a type outside 0..0xffff makes substring throw.
    return "type="+"0000".substring (typeStr.length ())+typeStr
        +" sx="+fi (4, sx)
        +" sy="+fi (4, sy);
  }
}
