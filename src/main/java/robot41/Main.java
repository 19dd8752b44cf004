/*
 * Reads command-line options into host, port and display flag, then builds a Game and runs its
 * endless play loop. Both -h and any unknown argument print the usage and exit before any socket
 * is opened.
 */
package robot41;

import java.io.IOException;
import java.net.InetAddress;

public class Main
{
  static Game game;

  public static void showUsage ()
  {
    System.out.println ("Possible arguments are:");
    System.out.println ("  -h                show this message");
    System.out.println ("  -host=<host>      (default is 127.0.0.1)");
    System.out.println ("  -port=<port>      (default is 1979)");
    System.out.println ("  -d                with display (very basic)");
    System.exit (0);
  }

  /**
   * Reads the options -host=, -port=, -d and -h; any other argument shows the usage.
   */
  public static void main (String[] args) throws IOException
  {
    String host="127.0.0.1";
    int port=1979;
    boolean display=false;

    for (int argi=0; argi<args.length; argi++)
    {
      if (args[argi].startsWith ("-host="))
      {
        host=args[argi].substring (6);
      }
      else if (args[argi].startsWith ("-port="))
      {
        // A non-numeric value makes parseInt throw NumberFormatException, which ends main.
        port=Integer.parseInt (args[argi].substring (6));
      }
      else if (args[argi].equals ("-d"))
      {
        display=true;
      }
      else if (args[argi].equals ("-h"))
      {
        showUsage ();
      }
      else
      {
        showUsage ();
      }
    }
    game=new Game (InetAddress.getByName (host), port, display);
    game.play ();
  }
}
