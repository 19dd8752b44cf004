package robot41;

/**
 * One instance per Screen, filled from the ship's outline vectors.
 */
public class Ship extends Body
{
  /** direction, from the ship's outline vectors. */
  public int dx, dy;
  
  /** aiming, in 256ths of a circunference (we don't have to care for the zoom factor) */
  public int aiming;
  
  /**
   * @return approximate radius (used in collision detection).
   */
  public int getRadius ()
  {
    // Used by Game's collision test with the asteroid's radius.
    return 15;
  }

  public String toString ()
  {
    return "ship"
        +" sx="+sx
        +" sy="+sy
        +" dx="+dx
        +" dy="+dy
        +" aiming="+aiming;
  }
}
