package brbk.game;

/**
 * A position; the drifting dots of the flower effect also keep their flicker frame in it.
 */
public final class Point {
	public int x;
	public int y;
	/**
	 * frame stays 0 for points built with the two-argument constructor.
	 */
	public int frame;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(int x, int y, int frame) {
		this.x = x;
		this.y = y;
		this.frame = frame;
	}
}
