package brbk.game;

/**
 * A game at a table: the table it is at, its players and its flow.
 */
public class Session {
	public static int tableId;
	public static int tableIndex;
	private static int state;

	public static Session getCurrent() {
		return GameContext.getSession();
	}

	public static void setState(int value) {
		state = value;
	}

	public static void setPhase(int value) {
		state = value;
	}

	public static boolean validate(byte roomId, byte table) {
		return roomId == tableId && table == tableIndex;
	}

	public static GameSession findPlayer(int playerId) {
		return null;
	}

	public static void endGame() {
	}

	public static void onRoundStart() {
	}

	public static void onRoundEnd() {
	}

	public static void setEnded(boolean value) {
	}

	public static void announce(int playerId, String text) {
	}

	public static void showMessage(String text, int code, Action action) {
	}

	public void showMessage(String text) {
	}

	public void applyResult(int playerId, byte resultCode) {
	}

	public void applyMove(int playerId, byte x, byte y, int nextTurnId) {
	}

	public void refresh() {
	}

	public void cancel() {
	}

	public void nextTurn() {
	}

	public void skip() {
	}

	public void sortCards() {
	}

	public static void cleanup() {
		tableId = 0;
		tableIndex = 0;
		state = 0;
	}
}
