package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;
import brbk.a.GameText;

/**
 * What the game table in front runs on: its session, its world and the hub. Its screen lists the
 * tables of the room the player is in: FIRE joins the chosen one, the left soft key opens the
 * menu, the right one goes back to the rooms.
 */
public final class GameContext extends Screen {
	private static Session session;
	private static World world;
	private static GameContext instance;
	public String title = "";
	// int[] { table, seats, seated, bet, password (1) }
	private Vector tables = new Vector();
	private int selected;

	/**
	 * getContext and getNetwork both return the same hub.
	 */
	public static GameHub getContext() {
		return GameHub.get();
	}

	public static GameHub getNetwork() {
		return GameHub.get();
	}

	public static Session getSession() {
		return session;
	}

	public static void setSession(Session value) {
		session = value;
	}

	public static World getWorld() {
		return world;
	}

	public static void setWorld(World value) {
		world = value;
	}

	public static GameContext getInstance() {
		if (instance == null) {
			instance = new GameContext();
			// Runs only when the instance is first created.
			Bootstrap.release(12, -80, 0);
		}
		return instance;
	}

	public void setTables(int room, Vector value) {
		tables = value;
		// Clamps the selection into the new list; an empty list gives 0.
		selected = Math.min(selected, Math.max(0, tables.size() - 1));
	}

	public void keyPressed(int keyCode, int gameAction) {
		if (keyCode == GameCanvas.SOFT_LEFT) {
			Vector items = new Vector();
			items.addElement(new MenuItem("Cập nhật", new RequestTableListAction(this)));
			GameCanvas.showMessage(title, items);
		} else if (keyCode == GameCanvas.SOFT_RIGHT) {
			Navigator.get().pop();
		} else if (gameAction == GameCanvas.UP && selected > 0) {
			selected--;
		} else if (gameAction == GameCanvas.DOWN && selected < tables.size() - 1) {
			selected++;
		} else if (gameAction == GameCanvas.FIRE && tables.size() > 0) {
			GameCanvas.showWaiting("Vào bàn..");
			// Entry [0], the table number, is sent.
			NetSender.get().join(Session.tableId, ((int[]) tables.elementAt(selected))[0]);
		}
	}

	public void paint(Graphics g) {
		Vector lines = new Vector();
		for (int i = 0; i < tables.size(); i++) {
			int[] table = (int[]) tables.elementAt(i);
			// The table number is shown from 1; table[1] - 2 indexes the player-count names, so a
			// table needs at least 2 seats (4 seats uses index 2).
			lines.addElement("Bàn " + (table[0] + 1) + ": " + GameText.getPlayerCounts()[table[1] - 2] + " " + table[2] + "/"
					+ table[1] + " - " + table[3] + (table[4] == 1 ? " (khóa)" : ""));
		}
		RoomScreen.paintList(g, title, lines, selected);
	}

	public static void cleanup() {
		session = null;
		world = null;
		instance = null;
	}
}
