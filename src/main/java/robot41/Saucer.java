package robot41;

/**
 * This represents our enemy.
 */
public class Saucer extends Target
{
  public String toString ()
  {
    return "SAUCER "+super.toString ();
  }
  
  /**
   * @return approximate radius (used in collision detection).
   */
  public int getRadius ()
  {
    // Type 14 gives the smaller radius; any other type gives 20.
    return type==14?10:20;
  }
}
