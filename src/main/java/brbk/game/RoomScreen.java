/*
 * Lists the game rooms the server sent, with a highlighted row that UP and DOWN move. Each room is
 * an int array of id, game index, level index and player count, and its name joins a game title
 * and a room level from the text tables. FIRE stores the chosen room's id, sets the context title
 * and asks for that room's tables; the left soft key shows a menu to refresh the list or leave.
 * paintList is static and draws any titled list.
 */
package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.game.main.GameCanvas;
import brbk.a.GameText;

/**
 * The list of game rooms, each named by its game and level. FIRE lists the chosen room's tables;
 * the left soft key opens the menu.
 */
public final class RoomScreen extends Screen {
	private static RoomScreen instance;
	// int[] { id, game, level, players }
	private Vector rooms = new Vector();
	private int selected;

	public static RoomScreen getInstance() {
		if (instance == null) {
			instance = new RoomScreen();
		}
		return instance;
	}

	public void setRooms(Vector value) {
		rooms = value;
		// Clamps the highlight to the new list: with 3 rooms and selected 5 it becomes 2; an empty
		// list gives 0.
		selected = Math.min(selected, Math.max(0, rooms.size() - 1));
	}

	/**
	 * A room's name: its game and its level.
	 */
	public static String roomName(int[] room) {
		// room[1] and room[2] index the text tables directly, so they must fall within them.
		return GameText.getGameTitles()[room[1]] + " - " + GameText.getRoomLevels()[room[2]];
	}

	public void keyPressed(int keyCode, int gameAction) {
		if (keyCode == GameCanvas.SOFT_LEFT) {
			Vector items = new Vector();
			items.addElement(new MenuItem("Cập nhật", new RequestRoomListAction(this)));
			items.addElement(new MenuItem("Thoát", new ExitRoomListAction(this)));
			GameCanvas.showMessage("Phòng chơi", items);
		} else if (gameAction == GameCanvas.UP && selected > 0) {
			selected--;
		} else if (gameAction == GameCanvas.DOWN && selected < rooms.size() - 1) {
			selected++;
		} else if (gameAction == GameCanvas.FIRE && rooms.size() > 0) {
			int[] room = (int[]) rooms.elementAt(selected);
			// The room id goes into Session.tableId, the field NetSender.confirm sends as the room
			// byte.
			Session.tableId = room[0];
			GameContext.getInstance().title = roomName(room);
			new RequestTableListAction(GameContext.getInstance()).perform();
		}
	}

	public void paint(Graphics g) {
		Vector lines = new Vector();
		for (int i = 0; i < rooms.size(); i++) {
			int[] room = (int[]) rooms.elementAt(i);
			lines.addElement(roomName(room) + " (" + room[3] + ")");
		}
		paintList(g, "Phòng chơi", lines, selected);
	}

	/**
	 * A title, then the lines, the selected one marked.
	 */
	static void paintList(Graphics g, String title, Vector lines, int selected) {
		int w = GameCanvas.getScreenWidth();
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int line = font.getHeight() + 2;
		g.setFont(font);
		g.setColor(0x102040);
		g.fillRect(0, 0, w, GameCanvas.getScreenHeight());
		g.setColor(0xffcc00);
		g.drawString(title, w / 2, 2, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < lines.size(); i++) {
			// Rows start one line below the title: with a 12 px font, line is 14, row 0 is at 4 +
			// 14 = 18 and row 1 at 32.
			int top = 4 + (i + 1) * line;
			if (i == selected) {
				g.setColor(0xffcc00);
				g.fillRect(2, top, w - 4, line);
			}
			g.setColor(i == selected ? 0 : 0xffffff);
			g.drawString((String) lines.elementAt(i), 4, top + 1, Graphics.TOP | Graphics.LEFT);
		}
	}
}
