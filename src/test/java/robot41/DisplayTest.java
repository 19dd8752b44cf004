/*
 * Runs one display list through a game's screen, paints the display into an off-screen image, and
 * checks two pixels and the text of the comment line.
 */
package robot41;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.InetAddress;
import org.junit.Test;

public class DisplayTest {

	@Test
	public void drawsWhatTheScreenSees() throws Exception {
		// Nothing is sent to port 1979 here; the socket is closed at the end so the port it holds
		// is freed.
		Game game = new Game(InetAddress.getByName("127.0.0.1"), 1979, true);
		game.screen.analyze(1, new VRam().ship(512, 384, 0).position(200, 600, 15).word(0xC929)
				.position(800, 100, 0).word(0xC8F3).end());
		BufferedImage image = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		game.display.paint(g);
		g.dispose();
		// The ship's circle of radius 15 around (512, 768 - 384), the saucer filled around (200, 168).
		assertEquals(Color.GREEN.getRGB(), image.getRGB(512 - 15, 384));
		assertEquals(Color.MAGENTA.getRGB(), image.getRGB(200, 168));
		// Only one asteroid is counted, because the word 0xC929 at scale 15 went to the saucer,
		// whose type is that scale, as ScreenTest shows.
		assertEquals("#asteroids=1saucer.type=15", game.display.commentLine.getText());
		// Disposing the display and closing the socket release them before later tests run.
		game.display.dispose();
		game.datagramSocket.close();
	}
}
