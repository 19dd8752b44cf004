/*
 * Runs Main in a child JVM from the built classes and checks its exit status and output. It covers
 * the usage text for -h or an unknown option, and play against a loopback socket until a text
 * answer arrives.
 */
package robot41;

import static org.junit.Assert.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class MainTest
{
  static Process start (String... args) throws Exception
  {
    // The child uses the test's own java binary and loads classes from target/classes, so the main
    // classes must be built before this test runs.
    List<String> command=new ArrayList<String> (Arrays.asList (
        System.getProperty ("java.home")+File.separator+"bin"+File.separator+"java",
        "-cp", "target/classes", "robot41.Main"));
    command.addAll (Arrays.asList (args));
    // Merging stderr into stdout lets finish read everything the child printed from one stream.
    return new ProcessBuilder (command).redirectErrorStream (true).start ();
  }

  static String finish (Process p, int status) throws Exception
  {
    // waitFor with a timeout gives false if the child has not exited within 30 seconds, so the
    // test fails instead of hanging.
    assertTrue (p.waitFor (30, TimeUnit.SECONDS));
    String out=new String (p.getInputStream ().readAllBytes (), "UTF-8");
    // The output serves as the assertion message, so a wrong status shows what the program
    // printed.
    assertEquals (out, status, p.exitValue ());
    return out;
  }

  @Test
  public void usage () throws Exception
  {
    assertTrue (finish (start ("-h"), 0).startsWith ("Possible arguments are:"));
    // An unknown option prints the usage and exits with 0 even after a valid -port= option.
    assertTrue (finish (start ("-port=1979", "-x"), 0).startsWith ("Possible arguments are:"));
  }

  /** Two options without -host= reach 127.0.0.1; a short text answer ends the program. */
  @Test
  public void playsOnTheGivenPortUntilATextAnswer () throws Exception
  {
    DatagramSocket server=new DatagramSocket (0, InetAddress.getByName ("127.0.0.1"));
    // Without this timeout, receive would block forever if the child never sent a control packet.
    server.setSoTimeout (20000);
    Process p=start ("-port="+server.getLocalPort (), "-d");
    byte[] in=new byte[64];
    DatagramPacket packet=new DatagramPacket (in, in.length);
    server.receive (packet);
    assertEquals ("ctmame", new String (in, 0, 6, "US-ASCII"));
    byte[] text="game over".getBytes ("US-ASCII");
    server.send (new DatagramPacket (text, text.length, packet.getSocketAddress ()));
    // The text answer makes Main exit with status 1, and the text appears in its output.
    assertTrue (finish (p, 1).contains ("game over"));
    server.close ();
  }
}
