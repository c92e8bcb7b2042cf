package brbk.game;

/**
 * A farm item: its type, cost and two values.
 */
public class ItemInfo {
	public byte type;
	public short cost;
	/**
	 * Always two values; cost is a short, at most 32767.
	 */
	public short[] values = new short[2];
}
