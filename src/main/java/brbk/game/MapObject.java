package brbk.game;

/**
 * Something placed on the map.
 */
public class MapObject {
	/**
	 * 0, 0 until set.
	 */
	public int x;
	public int y;
}
