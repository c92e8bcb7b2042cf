package brbk.game;

/**
 * One line of a game's scores.
 */
public class ScoreEntry {
	public byte type;
	public int playerId;
	/**
	 * Session.showMessage lists name, gold and exp for each entry.
	 */
	public int gold;
	public int exp;
	public String name;
	public int percent;
}
