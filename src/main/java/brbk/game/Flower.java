package brbk.game;

/**
 * A flower: on the farm ground, or falling in the flower effect (direction -1 or 1, bounces counted).
 */
public class Flower extends MapObject {
	public int kind;
	public int speed;
	public int direction;
	public int bounces;

	/**
	 * direction and bounces start at 0 until they are set.
	 */
	public Flower(int x, int y, int kind, int speed) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.speed = speed;
	}
}
