package brbk.game;

/**
 * A farm animal that opens the farm menu.
 */
public final class Archer extends Sprite {
	public static int archerCount;

	public Archer(int id) {
		super(0, 0, id, (byte) 53);
		archerCount++;
	}

	public static void cleanup() {
		archerCount = 0;
	}
}
