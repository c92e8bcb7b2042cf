package brbk.game;

/**
 * An inventory slot of the farm.
 */
public class SlotInfo {
	public byte slot;
	public short itemId;
	/**
	 * A byte, so a count above 127 does not fit.
	 */
	public byte count;
	public byte level;
	public boolean locked;
	public boolean equipped;
	public boolean ready;
}
