/*
 * Stand-in for the emulated arcade game server that robot41 plays against; it is not that game.
 * It simulates a plain version of it on a 1024 x 768 field that wraps at its edges: the ship
 * fixed at the centre turns and fires, waves of asteroids split when shot, and now and then a
 * saucer crosses the field and fires back. It speaks robot41's UDP protocol: each 8-byte key
 * packet advances the game one frame, answered with a 1026-byte frame holding its display list.
 *
 * Run against the built classes: java -cp target/classes stubs/GameServer.java [port] [frames]
 */

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import robot41.AimingData;
import robot41.Aiming;

public class GameServer {

	/** Positions and velocities are in eighths of a unit. */
	static final int W = 1024 * 8, H = 768 * 8, CX = 512 * 8, CY = 384 * 8;
	static final int FIRE = 2, RIGHT = 8, LEFT = 16;
	/** Radius in units per asteroid size, as robot41's Asteroid.RADIUS. */
	static final int[] RADIUS = { 0, 10, 20, 40 };
	/** Display list scale per asteroid size, and the points it scores. */
	static final int[] SCALE = { 0, 14, 15, 0 };
	static final int[] POINTS = { 0, 100, 50, 20 };
	static final int[] SHAPES = { 0x8F3, 0x8FF, 0x90D, 0x91A };
	static final String[] SIZE_NAMES = { "", "small", "medium", "big" };

	static class Thing {
		int x, y, vx, vy, size, shape, life;

		Thing(int x, int y, int vx, int vy, int life) {
			this.x = x;
			this.y = y;
			this.vx = vx;
			this.vy = vy;
			this.life = life;
		}

		void move() {
			x = Math.floorMod(x + vx, W);
			y = Math.floorMod(y + vy, H);
			life--;
		}

		/** True when (ox, oy) lies within r units, measured across the wrap. */
		boolean near(int ox, int oy, int r) {
			int dx = Math.floorMod(ox - x + W / 2, W) - W / 2;
			int dy = Math.floorMod(oy - y + H / 2, H) - H / 2;
			return dx * dx + dy * dy < r * r * 64;
		}
	}

	Random random = new Random();
	int frame;
	int score;
	int heading;
	boolean shipAlive = true;
	int respawnFrame;
	List<Thing> asteroids = new ArrayList<>();
	List<Thing> ownShots = new ArrayList<>();
	List<Thing> saucerShots = new ArrayList<>();
	Thing saucer;
	boolean smallSaucer;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1979;
		int frames = args.length > 1 ? Integer.parseInt(args[1]) : -1;
		DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
		System.out.println("game server stand-in on 127.0.0.1:" + port);
		GameServer game = new GameServer();
		byte[] in = new byte[64];
		DatagramPacket packet = new DatagramPacket(in, in.length);
		int keys = 0;
		long next = System.nanoTime();
		for (;;) {
			packet.setLength(in.length);
			socket.receive(packet);
			if (packet.getLength() != 8 || !new String(in, 0, 6, "US-ASCII").equals("ctmame")) {
				continue;
			}
			if (game.frame == frames) {
				byte[] text = "game over".getBytes("US-ASCII");
				socket.send(new DatagramPacket(text, text.length, packet.getSocketAddress()));
				System.out.println("frame " + game.frame + ": game over, score " + game.score);
				System.exit(0);
			}
			// At most 60 frames a second, like the arcade game.
			long wait = next - System.nanoTime();
			if (wait > 0) {
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			}
			next = Math.max(next, System.nanoTime() - 16666667) + 16666667;
			// The keys of a packet act in the frame that answers the next one.
			game.step(keys);
			keys = in[6];
			byte[] out = game.frame(in[7]);
			socket.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
		}
	}

	void step(int keys) {
		frame++;
		if (asteroids.isEmpty()) {
			// Every wave here starts with four big asteroids. In the arcade game, later waves
			// bring more asteroids.
			for (int i = 0; i < 4; i++) {
				boolean side = random.nextBoolean();
				addAsteroid(side ? 0 : random.nextInt(W), side ? random.nextInt(H) : 0, 3);
			}
		}
		if (saucer == null && random.nextInt(600) == 0) {
			smallSaucer = random.nextBoolean();
			int v = random.nextBoolean() ? 12 : -12;
			saucer = new Thing(v > 0 ? 0 : W - 1, H / 8 + random.nextInt(H * 3 / 4), v,
					random.nextInt(9) - 4, W / 12);
		}
		for (Thing a : asteroids) {
			a.move();
		}
		moveAll(ownShots);
		moveAll(saucerShots);
		if (saucer != null) {
			saucer.move();
			if (saucer.life <= 0) {
				saucer = null;
			} else if (frame % 60 == 0) {
				// Both saucers fire in random directions here. In the arcade game, the small
				// saucer aims at the ship.
				double angle = random.nextDouble() * 2 * Math.PI;
				saucerShots.add(new Thing(saucer.x, saucer.y, (int) Math.round(40 * Math.cos(angle)),
						(int) Math.round(40 * Math.sin(angle)), 64));
			}
		}
		// A lost ship always returns here after 120 frames, so only the frame limit ends the game.
		// The arcade game ends once the last ship is lost.
		if (!shipAlive && frame >= respawnFrame) {
			shipAlive = true;
			heading = 0;
		}
		if (shipAlive) {
			if ((keys & LEFT) != 0) {
				heading = (heading + 1) & 0xFF;
			} else if ((keys & RIGHT) != 0) {
				heading = (heading - 1) & 0xFF;
			}
			if ((keys & FIRE) != 0 && ownShots.size() < 4) {
				double angle = heading * 3 * Math.PI / 128;
				double cos = Math.cos(angle), sin = Math.sin(angle);
				ownShots.add(new Thing(CX + (int) Math.round(160 * cos), CY + (int) Math.round(160 * sin),
						(int) Math.round(63 * cos), (int) Math.round(63 * sin), 64));
			}
		}
		hitAsteroids();
		if (saucer != null) {
			for (Thing s : ownShots) {
				if (saucer.near(s.x, s.y, smallSaucer ? 10 : 20)) {
					score += smallSaucer ? 1000 : 200;
					report("shot a " + (smallSaucer ? "small" : "large") + " saucer");
					ownShots.remove(s);
					saucer = null;
					break;
				}
			}
		}
		if (shipAlive) {
			boolean lost = false;
			for (Thing a : asteroids) {
				lost |= a.near(CX, CY, 15 + RADIUS[a.size]);
			}
			for (Thing s : saucerShots) {
				lost |= s.near(CX, CY, 15);
			}
			if (lost) {
				shipAlive = false;
				respawnFrame = frame + 120;
				report("ship lost");
			}
		}
	}

	void hitAsteroids() {
		for (Thing s : new ArrayList<>(ownShots)) {
			for (Thing a : asteroids) {
				if (a.near(s.x, s.y, RADIUS[a.size])) {
					ownShots.remove(s);
					asteroids.remove(a);
					score += POINTS[a.size];
					report("shot a " + SIZE_NAMES[a.size] + " asteroid");
					if (a.size > 1) {
						addAsteroid(a.x, a.y, a.size - 1);
						addAsteroid(a.x, a.y, a.size - 1);
					}
					break;
				}
			}
		}
	}

	void addAsteroid(int x, int y, int size) {
		int vx, vy;
		do {
			vx = random.nextInt(17) - 8;
			vy = random.nextInt(17) - 8;
		} while (vx == 0 && vy == 0);
		Thing a = new Thing(x, y, vx, vy, 0);
		a.size = size;
		a.shape = SHAPES[random.nextInt(4)];
		asteroids.add(a);
	}

	static void moveAll(List<Thing> shots) {
		for (Thing s : shots) {
			s.move();
		}
		shots.removeIf(s -> s.life <= 0);
	}

	void report(String what) {
		System.out.println("frame " + frame + ": " + what + ", score " + score);
	}

	/** The display list as Screen reads it, then the frame counter and the ping byte. */
	byte[] frame(byte ping) {
		int[] words = new int[512];
		int n = 0;
		words[n++] = 0xE001;
		for (Thing a : asteroids) {
			n = position(words, n, a.x, a.y, SCALE[a.size]);
			words[n++] = 0xC000 | a.shape;
		}
		if (saucer != null) {
			n = position(words, n, saucer.x, saucer.y, smallSaucer ? 14 : 15);
			words[n++] = 0xC929;
		}
		if (shipAlive) {
			// Two vectors whose difference is the ship's direction at this heading.
			AimingData d = Aiming.table[heading];
			int ax = d.dx >= 0 ? 800 : -800;
			int ay = d.dy >= 0 ? 800 : -800;
			n = position(words, n, CX, CY, 0);
			n = vector(words, n, 6, 12, ax, ay);
			n = vector(words, n, 6, 12, ax - d.dx, ay - d.dy);
		}
		for (List<Thing> shots : List.of(ownShots, saucerShots)) {
			for (Thing s : shots) {
				n = position(words, n, s.x, s.y, 0);
				n = vector(words, n, 7, 15, 0, 0);
			}
		}
		words[n] = 0xB000;
		byte[] out = new byte[1026];
		for (int i = 0; i < 512; i++) {
			out[2 * i] = (byte) words[i];
			out[2 * i + 1] = (byte) (words[i] >> 8);
		}
		out[1024] = (byte) frame;
		out[1025] = ping;
		return out;
	}

	/** A position command for (x, y) in eighths. */
	static int position(int[] words, int n, int x, int y, int scale) {
		words[n] = 0xA000 | ((y >> 3) + 128);
		words[n + 1] = (scale << 12) | (x >> 3);
		return n + 2;
	}

	static int vector(int[] words, int n, int op, int brightness, int dx, int dy) {
		words[n] = (op << 12) | (dy < 0 ? 0x400 : 0) | Math.abs(dy);
		words[n + 1] = (brightness << 12) | (dx < 0 ? 0x400 : 0) | Math.abs(dx);
		return n + 2;
	}
}
