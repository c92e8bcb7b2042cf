package brbk.game;

/**
 * Something with an id and a name that stands at a place: a player, an animal.
 */
public class GameUnit {
	/**
	 * Plain fields; nothing checks their values.
	 */
	public int id;
	public String name;
	public int x;
	public int y;

	public static void cleanup() {
	}
}
