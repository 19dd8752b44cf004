package robot41;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class FramePacket {
	/**
	 * 1024 bytes holding 512 sixteen-bit words, then the frame counter at offset 1024 and one more
	 * byte.
	 */
	static final int PACKET_SIZE = 1026;

	byte[] buffer = new byte[PACKET_SIZE];
	DatagramSocket datagramSocket;
	DatagramPacket datagramPacket = new DatagramPacket(buffer, PACKET_SIZE);

	byte frameNumber;
	byte ping;

	public FramePacket(DatagramSocket datagramSocket) {
		this.datagramSocket = datagramSocket;
	}

	int prevCount = 0;
	int countOffset = 0;

	/**
	 * Receive data from the port to the frame buffer.
	 * @param frameBuffer - the current frame
	 * @return the absolute frame number
	 * @throws IOException - if datagramSocket.receive throws IO error
	 */

	int receive(int[] frameBuffer) throws IOException {
		datagramSocket.receive(datagramPacket);

		int actual = datagramPacket.getLength();
		// A packet of any other size is printed as characters and ends the program with status 1.
		if (actual != PACKET_SIZE) {
			for (int i = 0; i < actual; i++) {
				System.out.print((char) buffer[i]);
			}
			System.out.println();
			System.exit(1);
		}
		int j = 0;
		for (int i = 0; i < 8 * 64; i++) {
			// Words are little-endian, low byte first.
			frameBuffer[i] = ((0xFF & buffer[j]) | ((0xFF & buffer[j + 1]) << 8));
			j += 2;
		}
		byte count = buffer[PACKET_SIZE - 2];
		// count is a signed byte, so it only drops when passing from 127 to -128. Adding 256 there
		// keeps the result rising, e.g. 127 then -128 + 256 = 128, and later -1 + 256 = 255 then 0
		// + 256 = 256.
		if (count < prevCount) {
			countOffset += 256;
		}
		prevCount = count;
		return count + countOffset;
	}

}
