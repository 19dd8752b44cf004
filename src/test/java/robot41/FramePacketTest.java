/*
 * Sends six frame packets over loopback. The test checks that FramePacket.receive copies the
 * display list into the given array and turns the one-byte counter into a frame number that keeps
 * rising.
 */
package robot41;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.junit.Test;

public class FramePacketTest {

	@Test
	public void frameNumberKeepsRisingAcrossTheCounterWrap() throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		// The receiving socket takes any free loopback port, which the sender then targets.
		DatagramSocket socket = new DatagramSocket(0, loopback);
		DatagramSocket sender = new DatagramSocket();
		FramePacket framePacket = new FramePacket(socket);
		int[] vRam = new int[0x200];
		int[] counters = { 126, 127, 128, 255, 0, 1 };
		// The byte goes 255, 0, 1 and must read as 255, 256, 257, while the step 128 to 255 is
		// kept as it is and not read as a wrap.
		int[] expected = { 126, 127, 128, 255, 256, 257 };
		for (int i = 0; i < counters.length; i++) {
			byte[] b = new VRam().word(0xA000 | i).packet(counters[i]);
			sender.send(new DatagramPacket(b, b.length, loopback, socket.getLocalPort()));
			assertEquals(expected[i], framePacket.receive(vRam));
			// Word 1 is the first after VRam's 0xE001 header; tagging it with i tells the six
			// packets apart.
			assertEquals(0xA000 | i, vRam[1]);
		}
		sender.close();
		socket.close();
	}
}
