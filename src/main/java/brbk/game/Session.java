package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

/**
 * A game at a table: the table it is at, its players and its flow. The base session is the one of
 * a Tiến lên table, whose card actions act on the card table World; the board games extend it.
 */
public class Session {
	// the room, and the table in the room, the player sits at
	public static int tableId;
	public static int tableIndex;
	/**
	 * setState and setPhase both write this one field.
	 */
	private static int state;
	private static boolean ended;
	// the players at the table as the join named them (GameSession), the local player among them
	private static Vector players;
	// whose turn it is at a board table, -1 once the game has ended
	int turnId = -1;

	public static Session getCurrent() {
		return GameContext.getSession();
	}

	public static void setState(int value) {
		state = value;
	}

	public static void setPhase(int value) {
		state = value;
	}

	/**
	 * The bytes widen to int, so a tableId above 127 or below -128 never matches.
	 */
	public static boolean validate(byte roomId, byte table) {
		return roomId == tableId && table == tableIndex;
	}

	public static void setPlayers(Vector value) {
		players = value;
		// The Bootstrap step runs on every call, not only the first.
		Bootstrap.release(11, -80, 0);
	}

	public static Vector getPlayers() {
		return players;
	}

	/**
	 * The player at the table with that id, or null.
	 */
	public static GameSession findPlayer(int playerId) {
		// A null list counts as empty.
		for (int i = 0; players != null && i < players.size(); i++) {
			GameSession player = (GameSession) players.elementAt(i);
			if (player.id == playerId) {
				return player;
			}
		}
		return null;
	}

	/**
	 * The name of the player at the table with that id, or the id itself.
	 */
	public static String nameOf(int playerId) {
		GameSession player = findPlayer(playerId);
		// An unknown player is shown by id, so 1234 becomes "1234".
		return player == null ? String.valueOf(playerId) : player.name;
	}

	public static void endGame() {
		setEnded(true);
		GameCanvas.refresh();
	}

	/**
	 * A round begins: the dialogs of the last one go.
	 */
	public static void onRoundStart() {
		setEnded(false);
		GameCanvas.clearDialogs();
	}

	/**
	 * A round's result came: the results so far are shown, and OK opens the table's dialog for the
	 * next round.
	 */
	public static void onRoundEnd() {
		// Older dialogs go first, so the result message is the only one left.
		GameCanvas.clearDialogs();
		GameCanvas.showMessage(World.getWorld().getResults(), new ShowLandDialogAction(SceneController.get()));
	}

	public static void setEnded(boolean value) {
		ended = value;
	}

	/**
	 * Tells what a player did, in a message and on the table's status line.
	 */
	public static void announce(int playerId, String text) {
		// nameOf falls back to the id for a player missing from the join's list.
		World.getWorld().setStatus(nameOf(playerId) + ": " + text);
		GameCanvas.showMessage(nameOf(playerId) + ": " + text);
	}

	public static void showMessage(String text, int code, Action action) {
		if (action == null) {
			GameCanvas.showMessage(text);
		} else {
			GameCanvas.showMessage(text, action);
		}
	}

	/**
	 * How a board game ends (BoardGameListener): nobody's turn any more, and the text with the table's scores
	 * under it.
	 */
	public void showMessage(String text) {
		// -1 ends the game for the board session, whose FIRE needs turnId to equal the local
		// player's id.
		turnId = -1;
		Vector items = new Vector();
		// Null results give the message with no score lines.
		Vector results = Table.getInstance().results;
		for (int i = 0; results != null && i < results.size(); i++) {
			ScoreEntry entry = (ScoreEntry) results.elementAt(i);
			items.addElement(new MenuItem(entry.name + ": " + entry.gold + ", " + entry.exp, null));
		}
		GameCanvas.showMessage(text, items);
	}

	public void applyResult(int playerId, byte resultCode) {
	}

	public void applyMove(int playerId, byte x, byte y, int nextTurnId) {
	}

	public void refresh() {
		GameCanvas.refresh();
	}

	/**
	 * Drops the cards chosen from the hand.
	 */
	public void cancel() {
		World.getWorld().cancel();
	}

	/**
	 * Plays the cards chosen from the hand, and the turn goes on.
	 */
	public void nextTurn() {
		World.getWorld().play();
	}

	public void skip() {
		World.getWorld().skip();
	}

	public void sortCards() {
		World.getWorld().sortCards();
	}

	/**
	 * The table's menu: the card actions when the table is a card table, then the bet, the
	 * password, surrender and close.
	 */
	public void showMenu() {
		Vector items = new Vector();
		// A world means a card table. Without one, the draw offer takes the place of the four card
		// actions.
		if (GameContext.getWorld() != null) {
			items.addElement(new MenuItem("Đánh", new GameNextTurnTask(this)));
			items.addElement(new MenuItem("Bỏ lượt", new GameSkipTask(this)));
			items.addElement(new MenuItem("Xếp bài", new GameSortTask(this)));
			items.addElement(new MenuItem("Bỏ chọn", new GameCancelTask(this)));
		} else {
			// a board table (BoardGameListener): the draw offer
			items.addElement(new MenuItem("Xin hòa", new Action() {
				public void perform() {
					MoveSender.get().offerDraw(tableId, tableIndex);
				}
			}));
		}
		items.addElement(new MenuItem("Đặt cược", new InputAction("Tiền cược", new BetAction(this))));
		items.addElement(new MenuItem("Đặt mật khẩu", new InputAction("Mật khẩu", new SetPasswordAction(this))));
		items.addElement(new MenuItem("Xin thua", new SurrenderAction(this)));
		items.addElement(new MenuItem("Đóng", new EmptyAction(this)));
		GameCanvas.showMessage(LandDialog.getTitle(), items);
	}

	/**
	 * The left soft key opens the table's menu, the right one the table screen's; on a card table
	 * the other keys choose cards.
	 */
	public void keyPressed(int keyCode, int gameAction) {
		if (keyCode == GameCanvas.SOFT_LEFT) {
			showMenu();
		} else if (keyCode == GameCanvas.SOFT_RIGHT) {
			SceneController.get().showMenu();
		} else if (GameContext.getWorld() != null) {
			World.getWorld().keyPressed(gameAction);
		}
	}

	public void paint(Graphics g) {
		if (GameContext.getWorld() != null) {
			World.getWorld().paint(g);
		}
	}

	/**
	 * turnId belongs to each instance and is not reset here.
	 */
	public static void cleanup() {
		tableId = 0;
		tableIndex = 0;
		state = 0;
		ended = false;
		players = null;
	}

	/**
	 * Opens the text entry; its OK runs the action, which reads what was typed.
	 */
	static final class InputAction implements Action {
		private final String title;
		private final Action action;

		InputAction(String title, Action action) {
			this.title = title;
			this.action = action;
		}

		public void perform() {
			// The field starts empty each time.
			GameCanvas.showInput(title, "", null, action);
		}
	}
}
