package robot41;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ControlPacket {

	static final int PACKET_SIZE = 8;
	/**
	 * Six header bytes, then the key bits at offset 6 and the ping value at offset 7.
	 */
	byte[] buffer = new byte[PACKET_SIZE];
	DatagramSocket datagramSocket;
	DatagramPacket datagramPacket = new DatagramPacket(buffer, PACKET_SIZE);
	byte turningDir;
	/**
	 * Key bits gathered by the setters since the last send.
	 */
	byte keys;
	byte ping;
	boolean fire;

	static final byte HYPERSPACE = 1;
	static final byte FIRE = 2;
	static final byte THRUST = 4;
	static final byte RIGHT = 8;
	static final byte LEFT = 16;


	public ControlPacket(DatagramSocket datagramSocket, InetAddress targetAddress, int targetPort) {
		this.datagramSocket = datagramSocket;
		datagramPacket.setAddress(targetAddress);
		datagramPacket.setPort(targetPort);
		buffer[0] = 'c';
		buffer[1] = 't';
		buffer[2] = 'm';
		buffer[3] = 'a';
		buffer[4] = 'm';
		buffer[5] = 'e';
		buffer[6] = 0;
		buffer[7] = 0;
		keys = 0;

	}

	public void setLeft(boolean on) {
		if (on) {
			keys |= LEFT;
		} else {
			keys &= (~LEFT);		// 0xef
		}
	}

	public void setRight(boolean on) {
		if (on) {
			keys |= RIGHT;
		} else {
			keys &= (~RIGHT);		// 0xf7
		}
	}

	public void setFire(boolean on) {
		if (on) {
			keys |= FIRE;
		} else {
			keys &= (~FIRE);		// 0xfd
		}
	}

	public void setHyperspace(boolean on) {
		if (on) {
			keys |= HYPERSPACE;
		} else {
			keys &= (~HYPERSPACE);		// 0xfe
		}
	}

	public void setThrust(boolean on) {
		if (on) {
			keys |= THRUST;
		} else {
			keys &= (~THRUST);
		}
	}

	public void setPing(byte ping) {
		this.ping = ping;
	}

	public byte getTurningDir() {
		return turningDir;
	}

	public boolean getFire() {
		return fire;
	}

	public void send() throws IOException {
        // turningDir and fire report what this packet asks for: +1 for LEFT, -1 for RIGHT, 0 for
        // neither.
        turningDir = 0;
        fire = false;
        if ((keys & LEFT) != 0) {
        	// LEFT wins when both turn keys are set, and RIGHT is cleared before sending.
        	keys &= ~RIGHT;
            turningDir = 1;
        } else if ((keys & RIGHT) != 0) {
            turningDir = -1;
        }
        if ((keys & FIRE) != 0) {
        	fire = true;
        }
		buffer[6] = keys;
		buffer[7] = ping;
		datagramPacket.setLength(PACKET_SIZE);
		datagramSocket.send(datagramPacket);
		// Keys are cleared after each send, so every held key must be set again before the next
		// packet.
		keys = 0;
	}

}
