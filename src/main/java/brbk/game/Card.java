package brbk.game;

/**
 * A card byte: rank value / 4, suit value % 4.
 */
public class Card {
	/**
	 * The rank is value / 4 and the suit value % 4; for example, 13 is rank 3, suit 1.
	 */
	public byte value;

	public Card(byte value) {
		this.value = value;
	}
}
