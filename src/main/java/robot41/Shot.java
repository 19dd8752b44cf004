/*
 * Moving point body, starting at the screen position where it was first detected.
 */
package robot41;

public class Shot extends Body
{
  public Shot (int fx, int fy)
  {
    this.sx=fx;
    this.sy=fy;
  }

  public String toString ()
  {
    return "SHOT"
        +" sx="+sx
        +" sy="+sy
        +" vx="+vx
        +" vy="+vy;
  }
}
