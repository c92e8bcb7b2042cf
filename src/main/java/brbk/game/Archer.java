package brbk.game;

/**
 * The farm's dog (kind 53): it wanders by the house, and selecting it opens the farm menu.
 */
public final class Archer extends Sprite {
	public static int archerCount;

	public Archer(int id) {
		// Each new one starts 16 pixels right of the previous: the third made sits at x 128.
		super(96 + (archerCount << 4), 96, id, (byte) 53);
		archerCount++;
	}

	public void onSelected() {
		selected = false;
		new ShowMenuAction(this).perform();
	}

	public static void cleanup() {
		archerCount = 0;
	}
}
