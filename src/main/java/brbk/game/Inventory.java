package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

/**
 * The inventory panel: tabs of rows (MenuItems, icon items paint their icon), and info lines under
 * them. Left and Right change the tab, Up and Down the row, FIRE or the left soft key runs the
 * row's action; the canvas closes the panel on the right soft key.
 */
public final class Inventory extends Screen {
	private static Inventory instance;

	public static Inventory get() {
		if (instance == null) {
			instance = new Inventory();
			Bootstrap.release(55, -80, 0);
		}
		return instance;
	}

	/**
	 * Starts with one empty tab so keys and paint work before setTabs.
	 */
	public Vector[] slots = new Vector[] { new Vector() };
	private String[] titles = new String[] { "" };
	private int row;
	/**
	 * These are static, so the tab and row count are shared by every instance and survive until
	 * cleanup.
	 */
	private static int current;
	private static int count;
	private static Vector lines = new Vector();

	public static int getCurrent() {
		return current;
	}

	public static void setCount(int value) {
		count = value;
	}

	public static boolean hasItems() {
		return count > 0;
	}

	public static int getItemCount() {
		return count;
	}

	public static void clear() {
		lines.removeAllElements();
	}

	public static void addLine(String line) {
		lines.addElement(line);
	}

	public static Vector getLines() {
		return lines;
	}

	/**
	 * One tab per title; page is the rows of the first tab, which comes in front.
	 */
	public void setTabs(String[] titles, Vector[] tabs, Vector page) {
		this.titles = titles;
		slots = tabs;
		// page overwrites the first element of the caller's array itself.
		slots[0] = page;
		selectTab(0);
	}

	private void selectTab(int tab) {
		current = tab;
		row = 0;
		// A null tab counts as empty. count bounds the row moves and the rows painted.
		count = slots[current] == null ? 0 : slots[current].size();
	}

	/**
	 * Puts the panel in front of the screen.
	 */
	public void show() {
		GameCanvas.setPanel(this);
	}

	public void keyPressed(int keyCode, int gameAction) {
		if (gameAction == GameCanvas.LEFT && current > 0) {
			selectTab(current - 1);
		} else if (gameAction == GameCanvas.RIGHT && current < slots.length - 1) {
			selectTab(current + 1);
		} else if (gameAction == GameCanvas.UP && row > 0) {
			row--;
		} else if (gameAction == GameCanvas.DOWN && row < count - 1) {
			row++;
		} else if ((gameAction == GameCanvas.FIRE || keyCode == GameCanvas.SOFT_LEFT) && row < count) {
			MenuItem item = (MenuItem) slots[current].elementAt(row);
			if (item.action != null) {
				item.action.perform();
			}
		}
	}

	public void paint(Graphics g) {
		int w = GameCanvas.getScreenWidth();
		int h = GameCanvas.getScreenHeight();
		Font font = Font.getDefaultFont();
		int lineHeight = font.getHeight();
		g.setFont(font);
		g.setColor(0x304020);
		g.fillRect(2, 2, w - 4, h - 4);
		g.setColor(0xffffff);
		g.drawRect(2, 2, w - 5, h - 5);
		String title = titles[current];
		// The arrows show there is a tab on that side.
		if (current > 0) {
			title = "< " + title;
		}
		if (current < slots.length - 1) {
			title = title + " >";
		}
		g.drawString(title, w >> 1, 4, Graphics.TOP | Graphics.HCENTER);
		int y = 6 + lineHeight;
		for (int i = 0; i < count; i++, y += lineHeight) {
			((MenuItem) slots[current].elementAt(i)).paintRow(g, 4, y, w - 8, lineHeight, i == row);
		}
		g.setColor(0xccffcc);
		// Info lines stack up from the bottom. With 3 lines of 12 px on a screen 200 px high, the
		// first is at y 160.
		y = h - 4 - lines.size() * lineHeight;
		for (int i = 0; i < lines.size(); i++, y += lineHeight) {
			g.drawString((String) lines.elementAt(i), 6, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void cleanup() {
		instance = null;
		current = 0;
		count = 0;
		// This is a new Vector rather than a cleared one, so a Vector taken earlier from getLines
		// keeps its old lines.
		lines = new Vector();
	}
}
