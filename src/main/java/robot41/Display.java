package robot41;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.List;

//--------------------------------------Display--------------------------------------
public class Display extends Frame implements WindowListener {

	TextField commentLine = new TextField("...");
	Game game;
	Screen screen;

	//--------------------------------------Display.public Display-------------------
	public Display(Game game) {
		this.game = game;
		screen = game.screen;
		addWindowListener(this);
		add(commentLine, BorderLayout.SOUTH);
		// Height 848 leaves 80 pixels beyond the 768-pixel field for the text line and window
		// frame.
		setSize(1024, 848);
		setResizable(false);
		show();
	}

	//--------------------------------------Display.paint-----------------------------
	@Override
	public void paint(Graphics g) {
		Ship ship = screen.ship;
		Saucer saucer = screen.saucer;
		Target target = game.target;
		int x, y, r;
		List asteroids = screen.asteroids;
		List ownShots = screen.ownShots;
		List foreignShots = screen.foreignShots;
		Iterator it;

		for (it = asteroids.iterator(); it.hasNext();)

		{
			Asteroid asteroid = (Asteroid) it.next();
			x = asteroid.sx;
			// Game y grows upward and AWT y grows downward, so y is flipped against the 768-pixel
			// field height.
			y = 768 - asteroid.sy;
			r = asteroid.getRadius();
			if (asteroid == target) {
				g.setColor(Color.RED);
				// The target gets a red circle only once its motion is analysed, but its velocity
				// line is still drawn in red.
				if (asteroid.motionAnalyzed) {
					g.drawOval(x - r, y - r, 2 * r, 2 * r);
				}
			} else {
				if (asteroid.motionAnalyzed) {
					g.setColor(Color.BLACK);
				} else {
					g.setColor(Color.DARK_GRAY);
				}
				g.drawOval(x - r, y - r, 2 * r, 2 * r);
				g.setColor(Color.LIGHT_GRAY);
			}
			// vx and vy are per 8 frames and are scaled by 100 here. The y term is subtracted
			// because of the flipped axis.
			g.drawLine(x, y, x + 100 * asteroid.vx, y - 100 * asteroid.vy);
		}

		for (it = ownShots.iterator(); it.hasNext();)

		{
			Shot shot = (Shot) it.next();
			x = shot.sx;
			y = 768 - shot.sy;
			r = 2;
			g.setColor(Color.YELLOW);
			g.drawOval(x - r, y - r, 2 * r, 2 * r);
			g.setColor(Color.YELLOW);
			g.drawLine(x, y, x + 100 * shot.vx, y - 100 * shot.vy);
		}

		for (it = foreignShots.iterator(); it.hasNext();)

		{
			Shot shot = (Shot) it.next();
			x = shot.sx;
			y = 768 - shot.sy;
			r = 2;
			g.setColor(Color.DARK_GRAY);
			g.drawOval(x - r, y - r, 2 * r, 2 * r);
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(x, y, x + 100 * shot.vx, y - 100 * shot.vy);
		}
		if (ship != null) {
			g.setColor(Color.GREEN);
			// the aiming table spans three full turns over its 256 steps
			double radian = 3 * Math.PI / 128 * ship.aiming;
			// E.g. aiming 64 gives 4.712 rad, with cos 0 and sin -1, so the 25-pixel line points
			// down the screen.
			double cosa = Math.cos(radian);
			double sina = Math.sin(radian);
			x = ship.sx;
			y = 768 - ship.sy;
			r = ship.getRadius();
			g.drawOval(x - r, y - r, 2 * r, 2 * r);
			g.drawLine(x, y, x + (int) Math.round(25 * cosa), y - (int) Math.round(25 * sina));
		}
		if (saucer != null) {
			x = saucer.sx;
			y = 768 - saucer.sy;
			r = saucer.getRadius();
			g.setColor(Color.MAGENTA);
			g.fillOval(x - r, y - r, 2 * r, 2 * r);
			g.drawLine(x, y, x + 100 * saucer.vx, y - 100 * saucer.vy);
		}
		int asteroidCount = asteroids.size();
		commentLine.setText(
				"#asteroids=" + asteroidCount
						+ ((saucer == null) ? "" : "saucer.type=" + saucer.type));
	}

	//--------------------------------------Display.shutDown--------------------------
	void shutDown() {
		System.exit(0);
	}

	//--------------------------------------Display.windowActivated-------------------
	public void windowActivated(WindowEvent e) {
	}

	//--------------------------------------Display.windowClosed----------------------
	public void windowClosed(WindowEvent e) {
	}

	//--------------------------------------Display.windowClosing---------------------
	public void windowClosing(WindowEvent e) {
		// Closing the window ends the whole program.
		shutDown();
	}

	//--------------------------------------Display.windowDeactivated-----------------
	public void windowDeactivated(WindowEvent e) {
	}

	//--------------------------------------Display.windowDeiconified-----------------
	public void windowDeiconified(WindowEvent e) {
	}

	//--------------------------------------Display.windowIconified-------------------
	public void windowIconified(WindowEvent e) {
	}

	//--------------------------------------Display.windowOpened----------------------
	public void windowOpened(WindowEvent e) {
	}
}
