package brbk.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

/**
 * Makes the session of a new Cờ tướng game, and is that session: the 9x10 board and its pieces.
 * A cell is row * 9 + column, row 0 at the top; the side that moves first is red and starts at the
 * bottom rows. A move, sent or received, is the cell a piece leaves and the cell it goes to.
 */
public final class SessionFactory extends Session {
	// general, advisor, elephant, horse, chariot, cannon, soldier; a black piece is 8 more
	private static final String[] PIECES = { "Tg", "S", "T", "M", "X", "P", "B" };
	/**
	 * 0 is empty, 1 to 7 are red pieces in PIECES order, and 9 to 15 are the black ones.
	 */
	final byte[] cells = new byte[90];
	private int firstId;
	/**
	 * 85 is row 9, column 4: the red general's cell.
	 */
	private int cursor = 85;
	private int selected = -1;
	private int lastMove = -1;

	public static Session create() {
		return new SessionFactory();
	}

	/**
	 * Code 0 sets the pieces up for a new game that playerId begins; any other code refuses the
	 * local player's move, the turn staying with playerId.
	 */
	public void applyResult(int playerId, byte resultCode) {
		turnId = playerId;
		selected = -1;
		// On a refusal the board stays as it was; only the turn and the selection change.
		if (resultCode != 0) {
			GameCanvas.showMessage("Nước đi không hợp lệ");
			return;
		}
		firstId = playerId;
		Table.getInstance().results = null;
		// Chariot, horse, elephant, advisor, general, then mirrored. Black's copy (plus 8) fills
		// row 0 and red's fills row 9.
		byte[] back = { 5, 4, 3, 2, 1, 2, 3, 4, 5 };
		for (int i = 0; i < 90; i++) {
			cells[i] = 0;
		}
		for (int c = 0; c < 9; c++) {
			cells[c] = (byte) (back[c] + 8);
			cells[81 + c] = back[c];
		}
		// Soldiers stand on columns 0, 2, 4, 6 and 8: black's (15) on row 3 at cell 27 and on,
		// red's (7) on row 6 at cell 54 and on.
		for (int c = 0; c < 9; c += 2) {
			cells[27 + c] = 15;
			cells[54 + c] = 7;
		}
		// Cannons stand on columns 1 and 7: black's (14) on row 2, since 19 = 2*9+1, and red's (6)
		// on row 7, since 64 = 7*9+1.
		cells[19] = cells[25] = 14;
		cells[64] = cells[70] = 6;
		// The cursor starts on the player's own general: 85 for red, 4 for black.
		cursor = isRed() ? 85 : 4;
		lastMove = -1;
	}

	public void applyMove(int playerId, byte from, byte to, int nextTurnId) {
		// The move is applied as given, and a piece already on the target cell is overwritten.
		cells[to] = cells[from];
		cells[from] = 0;
		lastMove = to;
		turnId = nextTurnId;
		selected = -1;
		GameCanvas.refresh();
	}

	private boolean isRed() {
		return firstId == GameMidlet.getSession().id;
	}

	// the cell shown at a place of the screen and back: black sees the board turned round
	private int view(int cell) {
		// Cell 0, top left, shows at place 89, bottom right. The map is its own inverse, so it
		// also turns a place back into a cell.
		return isRed() ? cell : 89 - cell;
	}

	/**
	 * The arrows move the cursor; FIRE on the player's turn picks one of his pieces, then the cell
	 * it goes to, and sends the move. Other keys open the table's menu.
	 */
	public void keyPressed(int keyCode, int gameAction) {
		// The arrows act on screen places and map back to cells, so UP moves up the screen for
		// either side.
		int place = view(cursor);
		if (gameAction == GameCanvas.UP && place >= 9) {
			cursor = view(place - 9);
		} else if (gameAction == GameCanvas.DOWN && place < 81) {
			cursor = view(place + 9);
		} else if (gameAction == GameCanvas.LEFT && place % 9 > 0) {
			cursor = view(place - 1);
		} else if (gameAction == GameCanvas.RIGHT && place % 9 < 8) {
			cursor = view(place + 1);
		} else if (gameAction == GameCanvas.FIRE) {
			if (turnId != GameMidlet.getSession().id) {
				return;
			}
			// The piece belongs to the player when its black flag (over 8) differs from isRed.
			// FIRE on an own piece changes the selection; on any other cell it sends the move.
			if (cells[cursor] != 0 && cells[cursor] > 8 != isRed()) {
				selected = cursor;
			} else if (selected >= 0) {
				MoveSender.get().move(tableId, tableIndex, selected, cursor);
				selected = -1;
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
		// Cells fit 9 columns and 10 rows under the title. On 176x208 with a 15-pixel title line,
		// min(176/9, 193/10) = 19.
		int size = Math.min(w / 9, (h - top) / 10);
		// Centers the grid and shifts it half a cell, so lines pass through cell centers. For the
		// example above, (176-171)/2 + 9 = 11.
		int left = (w - size * 9) / 2 + size / 2;
		top += size / 2;
		g.setColor(0xe0b060);
		g.fillRect(0, 0, w, h);
		g.setFont(font);
		g.setColor(turnId == GameMidlet.getSession().id ? 0x008000 : 0x606060);
		g.drawString(LandDialog.getTitle(), 2, 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x603000);
		for (int r = 0; r < 10; r++) {
			g.drawLine(left, top + r * size, left + 8 * size, top + r * size);
		}
		for (int c = 0; c < 9; c++) {
			// the river cuts the inner lines
			int x = left + c * size;
			// The river lies between rows 4 and 5; only the edge columns cross it.
			g.drawLine(x, top, x, top + (c == 0 || c == 8 ? 9 : 4) * size);
			g.drawLine(x, top + 5 * size, x, top + 9 * size);
		}
		// Palace diagonals span columns 3 to 5 on rows 0 to 2 and 7 to 9.
		for (int r = 0; r < 10; r += 7) {
			g.drawLine(left + 3 * size, top + r * size, left + 5 * size, top + (r + 2) * size);
			g.drawLine(left + 5 * size, top + r * size, left + 3 * size, top + (r + 2) * size);
		}
		for (int place = 0; place < 90; place++) {
			int cell = view(place);
			int x = left + place % 9 * size;
			int y = top + place / 9 * size;
			int r = size / 2 - 1;
			if (cells[cell] != 0) {
				g.setColor(cell == lastMove ? 0xffffa0 : 0xfff0d0);
				g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
				g.setColor(cells[cell] > 8 ? 0 : 0xc00000);
				g.drawArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
				// % 8 - 1 maps both 1 to 7 and 9 to 15 onto PIECES 0 to 6, so 14 gives 5, the
				// cannon.
				g.drawString(PIECES[cells[cell] % 8 - 1], x, y - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
			}
			if (cell == selected || cell == cursor) {
				g.setColor(cell == selected ? 0x0000ff : turnId == GameMidlet.getSession().id ? 0x00a000 : 0x808080);
				g.drawRect(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			}
		}
	}
}
