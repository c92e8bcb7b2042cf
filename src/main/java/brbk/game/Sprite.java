package brbk.game;

import app.cleanup.Bootstrap;

/**
 * A farm animal: where it stands, where it walks to, and the state the farm packets fill.
 */
public class Sprite extends GameUnit {
	public static boolean[] keysDown = new boolean[10];
	public static int stage;
	public Point position = new Point();
	public Point target;
	public int startX;
	public int startY;
	public byte kind;
	public byte type;
	public byte level;
	public byte hunger;
	public boolean alive;
	public boolean[] flags = new boolean[2];
	public boolean active = true;
	public boolean waiting;
	public boolean returning;
	public boolean selected;
	public int delay;
	public int energy;
	public int power;
	public int cooldown;
	public int state;
	private static boolean initialized;

	public Sprite() {
		ensureInit();
	}

	public Sprite(int x, int y, int id, byte kind) {
		ensureInit();
		this.x = this.startX = x;
		this.y = this.startY = y;
		this.id = id;
		this.kind = kind;
	}

	public void moveTo(Point point) {
		target = point;
	}

	public void moveToTarget() {
	}

	public void stayInPlace() {
	}

	public void chooseTarget() {
	}

	public void checkTrigger() {
	}

	public void checkCapture() {
	}

	public void tick() {
	}

	public void updateMovement() {
	}

	public void updateState() {
	}

	public void onSelected() {
	}

	public static void ensureInit() {
		if (!initialized) {
			initialized = true;
			Bootstrap.release(72, -80, 0);
		}
	}

	public static void cleanup() {
		keysDown = new boolean[10];
		stage = 0;
		initialized = false;
	}
}
