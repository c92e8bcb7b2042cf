package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

/**
 * The shared ticker: the news of the room (who came, who left, the gifts) running along the
 * bottom of the city screen, one line at a time.
 */
public final class Ticker {
	// the most lines kept
	private static final int LINES = 10;
	private static Ticker instance;
	public final Vector lines = new Vector();
	// the line shown, and how far it has run
	public int current;
	public int offset;

	public static Ticker getInstance() {
		if (instance == null) {
			instance = new Ticker();
			Bootstrap.release(37, -80, 0);
		}
		return instance;
	}

	public void add(String line) {
		lines.addElement(line);
		// The oldest line is dropped and current moves back one, so it still names the same line,
		// or 0.
		if (lines.size() > LINES) {
			lines.removeElementAt(0);
			current = Math.max(0, current - 1);
		}
	}

	/**
	 * Goes on to the next line.
	 */
	public void tick() {
		if (lines.size() > 0) {
			// Wraps to the first line after the last.
			current = (current + 1) % lines.size();
		}
		offset = 0;
	}

	/**
	 * Runs the line one step; when it has run out of sight, the next one comes.
	 */
	public void update() {
		offset += 2;
		// A line runs from the right edge until it has fully left on the left: width plus text
		// width, e.g. 176 + 60 = 236 pixels, 118 frames at 2 per frame.
		if (lines.size() > 0 && offset > GameCanvas.getScreenWidth() + Font.getDefaultFont().stringWidth((String) lines.elementAt(current % lines.size()))) {
			tick();
		}
	}

	public void paint(Graphics g, int top) {
		if (lines.size() == 0) {
			return;
		}
		int w = GameCanvas.getScreenWidth();
		g.setColor(0);
		g.fillRect(0, top, w, GameCanvas.getScreenHeight() - top);
		g.setColor(0xffcc00);
		g.drawString((String) lines.elementAt(current % lines.size()), w - offset, top + 1, Graphics.TOP | Graphics.LEFT);
	}

	public static void cleanup() {
		instance = null;
	}
}
