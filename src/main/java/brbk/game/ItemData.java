package brbk.game;

/**
 * A shop entry of the farm catalog.
 */
public class ItemData {
	public byte type;
	public String title;
	public String desc;
	/**
	 * Always two prices; MapData.getEntry finds an entry by type.
	 */
	public int[] prices = new int[2];
	public short level;
	public short weight;
}
