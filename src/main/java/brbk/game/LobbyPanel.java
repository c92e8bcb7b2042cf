/*
 * Shows the players of the current ProfileBuilder room as a panel over the screen. refresh() and
 * retry() copy each player into a "name (team)" string and install the panel. paint() sizes a box
 * to those strings, and close() removes the panel only while it is the canvas's panel.
 */
package brbk.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;
import brbk.a.GameText;

/**
 * The shared lobby panel: the players of the room, shown over the screen (the right soft key
 * closes it).
 */
public final class LobbyPanel extends Screen {
	private static LobbyPanel instance;
	private String[] lines = new String[0];

	public static LobbyPanel get() {
		if (instance == null) {
			instance = new LobbyPanel();
			Bootstrap.release(62, -80, 0);
		}
		return instance;
	}

	public static LobbyPanel getInstance() {
		return get();
	}

	/**
	 * Lists the players of the room as they are now, and shows the panel.
	 */
	public void refresh() {
		ProfileBuilder room = ProfileBuilder.getInstance();
		// This is a snapshot. Players who join or leave later appear only after the next refresh()
		// or retry().
		lines = new String[room.players.size()];
		for (int i = 0; i < lines.length; i++) {
			GameSession player = (GameSession) room.players.elementAt(i);
			lines[i] = player.name + " (" + player.team + ")";
		}
		GameCanvas.setPanel(this);
	}

	public void close() {
		// The check keeps close() from removing a different panel that has since taken this one's
		// place.
		if (GameCanvas.getPanel() == this) {
			GameCanvas.setPanel(null);
		}
	}

	public void retry() {
		refresh();
	}

	public void paint(Graphics g) {
		Font font = Font.getDefaultFont();
		int lineHeight = font.getHeight();
		int w = GameCanvas.getScreenWidth();
		// The height is one title row, plus one row per player, plus 6 pixels. For example, 3
		// players with lineHeight 14 give 4*14+6=62.
		int height = (lines.length + 1) * lineHeight + 6;
		g.setColor(0x203050);
		g.fillRect(10, 16, w - 20, height);
		g.setColor(0xffffff);
		g.drawRect(10, 16, w - 21, height - 1);
		g.setColor(0xffcc00);
		g.drawString(GameText.getRankNames()[0], w / 2, 19, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xffffff);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], 16, 19 + (i + 1) * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void cleanup() {
		instance = null;
	}
}
