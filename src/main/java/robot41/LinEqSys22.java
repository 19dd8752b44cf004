package robot41;

/**
 * Permits to solve linear equation system of 2 2D equations with 2 unknowns.
 */
public class LinEqSys22
{
  /** determinant. */
  static double D;
  /** nominator1 */
  static double D1;
  /** nominator2 */
  static double D2;

  /**
   * set up equation system.
   * 
   * <pre>
   *  /  a  c  \   /  s  \     /  e  \
   *  |        | * {     } = |     |
   *  \  b  d  /   \  t  /     \  f  /
   * </pre>
   */
  public static void solve (double a, double b, double c, double d, double e, double f)
  {
    // Cramer's rule: s=D1/D, t=D2/D. Results stay in shared static fields until the next solve.
    D=a*d-b*c;
    D1=e*d-f*c;
    D2=a*f-b*e;
  }

  public static boolean isSolvable ()
  {
    return Math.abs (D)>0.000001;
  }

  public static double getSolution1 ()
  {
    // Divides by D unchecked; with D 0 the double result is infinite or NaN.
    return D1/D;
  }

  public static double getSolution2 ()
  {
    return D2/D;
  }
}
