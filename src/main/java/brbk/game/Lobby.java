/*
 * Keeps the lobby chat as a history of at most 40 lines and paints the newest lines that fit.
 * Other code feeds lines in through addChat, while open() clears the unread notifier and pushes
 * this screen. The left soft key or FIRE opens the message menu, whose accept() sends the text,
 * and the right soft key pops the screen.
 */
package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.game.main.GameCanvas;

/**
 * The chat screen with the history.
 */
public final class Lobby extends Screen {
	// the most lines the history keeps
	private static final int HISTORY = 40;
	private static Lobby instance;
	public final Vector history = new Vector();
	private final MessageMenu messageMenu = new MessageMenu();

	public static Lobby get() {
		if (instance == null) {
			instance = new Lobby();
		}
		return instance;
	}

	/**
	 * Each line is stored as "name: text". The channel is not kept in the line.
	 */
	public void addChat(int channel, String name, String text) {
		history.addElement(name + ": " + text);
		// Adding a 41st line drops element 0, the oldest, so the history never holds more than 40
		// lines.
		if (history.size() > HISTORY) {
			history.removeElementAt(0);
		}
		GameCanvas.refresh();
	}

	/**
	 * Puts the chat screen in front: what was unread is read now.
	 */
	public void open() {
		// The unread count goes back to zero, and the notifier leaves the canvas's game objects
		// before the screen is pushed.
		ChatNotifier.get().count = 0;
		GameCanvas.getGameObjects().removeElement(ChatNotifier.get());
		Navigator.get().push(this);
	}

	public void keyPressed(int keyCode, int gameAction) {
		if (keyCode == GameCanvas.SOFT_LEFT || gameAction == GameCanvas.FIRE) {
			GameCanvas.showMessage("Sảnh", messageMenu.menu());
		} else if (keyCode == GameCanvas.SOFT_RIGHT) {
			Navigator.get().pop();
		}
	}

	/**
	 * The last lines of the history that fit, the newest at the bottom.
	 */
	public void paint(Graphics g) {
		int w = GameCanvas.getScreenWidth();
		int h = GameCanvas.getScreenHeight();
		Font font = Font.getDefaultFont();
		g.setFont(font);
		g.setColor(0x101828);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffcc00);
		g.drawString("Sảnh", w / 2, 1, Graphics.TOP | Graphics.HCENTER);
		int lineHeight = font.getHeight();
		// Every entry is wrapped again on each paint, to the screen width less 6, and the pieces
		// are flattened in order.
		Vector lines = new Vector();
		for (int i = 0; i < history.size(); i++) {
			Vector wrapped = GameCanvas.wrap((String) history.elementAt(i), font, w - 6);
			for (int j = 0; j < wrapped.size(); j++) {
				lines.addElement(wrapped.elementAt(j));
			}
		}
		g.setColor(0xffffff);
		int y = h - 2 - lineHeight;
		// Lines are drawn from the newest, upward, and drawing stops once y reaches the title row.
		// For example, with h=160 and lineHeight=16, y runs 142, 126 and so on down to 30, which
		// is 8 lines.
		for (int i = lines.size() - 1; i >= 0 && y > lineHeight; i--, y -= lineHeight) {
			g.drawString((String) lines.elementAt(i), 3, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void cleanup() {
		instance = null;
	}
}
