package brbk.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

/**
 * The one Caro session: a 15x15 grid where the one who moves first puts X and the other O. A
 * move, sent or received, is the column and the row of a cell.
 */
public final class CityGameSession extends Session {
	private static CityGameSession instance;
	// 0 empty, 1 X, 2 O; a cell is row * 15 + column
	private final byte[] cells = new byte[225];
	private int firstId;
	/**
	 * 112 = 7 * 15 + 7, the centre cell.
	 */
	private int cursor = 112;
	/**
	 * -1 means no cell is highlighted.
	 */
	private int lastMove = -1;

	public static CityGameSession getInstance() {
		return instance;
	}

	public static void setInstance(CityGameSession value) {
		instance = value;
	}

	/**
	 * Code 0 clears the grid for a new game that playerId begins; any other code refuses the
	 * local player's move, the turn staying with playerId.
	 */
	public void applyResult(int playerId, byte resultCode) {
		// The turn is set even when the move is refused.
		turnId = playerId;
		if (resultCode != 0) {
			GameCanvas.showMessage("Nước đi không hợp lệ");
			return;
		}
		firstId = playerId;
		Table.getInstance().results = null;
		for (int i = 0; i < 225; i++) {
			cells[i] = 0;
		}
		cursor = 112;
		lastMove = -1;
	}

	public void applyMove(int playerId, byte x, byte y, int nextTurnId) {
		// x and y must be within 0..14; for example, x = 3, y = 2 gives cell 33.
		lastMove = y * 15 + x;
		// The player who began in applyResult puts X (1); every other player puts O (2).
		cells[lastMove] = (byte) (playerId == firstId ? 1 : 2);
		turnId = nextTurnId;
		GameCanvas.refresh();
	}

	/**
	 * The arrows move the cursor; FIRE on the player's turn sends the cell. Other keys open the
	 * table's menu.
	 */
	public void keyPressed(int keyCode, int gameAction) {
		// 15 is the first cell of row 1 and 210 (14 * 15) the first cell of the last row, so the
		// cursor never leaves the grid.
		if (gameAction == GameCanvas.UP && cursor >= 15) {
			cursor -= 15;
		} else if (gameAction == GameCanvas.DOWN && cursor < 210) {
			cursor += 15;
		} else if (gameAction == GameCanvas.LEFT && cursor % 15 > 0) {
			cursor--;
		} else if (gameAction == GameCanvas.RIGHT && cursor % 15 < 14) {
			cursor++;
		} else if (gameAction == GameCanvas.FIRE) {
			if (turnId == GameMidlet.getSession().id) {
				// Sent as column and then row.
				MoveSender.get().move(tableId, tableIndex, cursor % 15, cursor / 15);
			}
		} else {
			super.keyPressed(keyCode, gameAction);
		}
	}

	public void paint(Graphics g) {
		int w = GameCanvas.getScreenWidth();
		int h = GameCanvas.getScreenHeight();
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int top = font.getHeight() + 2;
		// The largest square cell that fits in both directions below the title; for example, w =
		// 176, h = 208, top = 16 gives min(11, 12) = 11, and left = (176 - 165) / 2 = 5.
		int size = Math.min(w / 15, (h - top) / 15);
		int left = (w - size * 15) / 2;
		boolean myTurn = turnId == GameMidlet.getSession().id;
		g.setColor(0xf0f0e0);
		g.fillRect(0, 0, w, h);
		g.setFont(font);
		g.setColor(myTurn ? 0x008000 : 0x606060);
		g.drawString(LandDialog.getTitle(), 2, 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xa0a0a0);
		// 16 lines bound the 15 cells in each direction.
		for (int i = 0; i <= 15; i++) {
			g.drawLine(left, top + i * size, left + 15 * size, top + i * size);
			g.drawLine(left + i * size, top, left + i * size, top + 15 * size);
		}
		for (int i = 0; i < 225; i++) {
			int x = left + i % 15 * size;
			int y = top + i / 15 * size;
			if (i == lastMove) {
				g.setColor(0xffff80);
				// Offset by 1 so the highlight stays inside the grid lines.
				g.fillRect(x + 1, y + 1, size - 1, size - 1);
			}
			if (cells[i] == 1) {
				g.setColor(0xc00000);
				g.drawLine(x + 2, y + 2, x + size - 2, y + size - 2);
				g.drawLine(x + size - 2, y + 2, x + 2, y + size - 2);
			} else if (cells[i] == 2) {
				g.setColor(0x0000c0);
				g.drawArc(x + 2, y + 2, size - 4, size - 4, 0, 360);
			}
			if (i == cursor) {
				g.setColor(myTurn ? 0x00a000 : 0x808080);
				g.drawRect(x, y, size, size);
			}
		}
	}
}
