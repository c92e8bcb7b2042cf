package brbk.game;

import app.cleanup.Bootstrap;

/**
 * A farm animal: where it stands (x, y), where it walks to (position) and its step (target), and
 * the state the farm packets fill. The farm screen calls tick() once a frame; the hooks below are
 * what Npc, BattleSprite and Archer override.
 */
public class Sprite extends GameUnit {
	// keys 0..9 held down on the farm screen
	public static boolean[] keysDown = new boolean[10];
	// the farm's map id, sent with a feeding
	public static int stage;
	// pixels walked per step
	private static final int STEP = 4;

	// the point walked to
	public Point position = new Point();
	// the step towards position
	public Point target;
	/**
	 * The point the random walk stays around; moveToTarget picks within it.
	 */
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
	// milliseconds between two steps
	public int delay = 100;
	// steps walked
	public int energy;
	public int power;
	// frames to rest after arriving
	public int cooldown;
	public int state;
	private long lastStep;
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

	/**
	 * Walks to the point from where the sprite stands.
	 */
	public void moveTo(Point point) {
		position = point;
		if (target == null) {
			target = new Point();
		}
		// target holds a step per axis of -4, 0 or 4, not a point; a 0 axis does not move.
		target.x = point.x > x ? STEP : point.x < x ? -STEP : 0;
		target.y = point.y > y ? STEP : point.y < y ? -STEP : 0;
	}

	/**
	 * Picks a new point near the start point.
	 */
	public void moveToTarget() {
		// Offsets from the start are multiples of 4, so with STEP 4 a walk from the start lands
		// exactly on the point; e.g. 8 << 2 = 32 gives startX itself.
		moveTo(new Point(startX - 32 + (GameUtil.randomBelow(17) << 2), startY - 16 + (GameUtil.randomBelow(9) << 2)));
	}

	public void stayInPlace() {
		moveTo(new Point(x, y));
	}

	public void chooseTarget() {
		moveToTarget();
	}

	/**
	 * Looks at the keys; a plain sprite does not react.
	 */
	public void checkTrigger() {
	}

	/**
	 * Looks at what lies around; a plain sprite takes nothing.
	 */
	public void checkCapture() {
	}

	/**
	 * One frame: the keys, the ground, the selection, then the walk.
	 */
	public void tick() {
		checkTrigger();
		checkCapture();
		if (selected) {
			onSelected();
		}
		updateState();
	}

	/**
	 * One step towards position, once the delay has passed.
	 */
	public void updateMovement() {
		long now = System.currentTimeMillis();
		// delay is in milliseconds, so 100 allows at most ten steps a second whatever the frame
		// rate.
		if (now - lastStep < delay) {
			return;
		}
		lastStep = now;
		if (x != position.x) {
			x += target.x;
			// An overshoot is clamped onto position, so a point off the 4-pixel grid is still
			// reached.
			if (target.x > 0 && x > position.x || target.x < 0 && x < position.x) {
				x = position.x;
			}
		}
		if (y != position.y) {
			y += target.y;
			if (target.y > 0 && y > position.y || target.y < 0 && y < position.y) {
				y = position.y;
			}
		}
		energy++;
	}

	/**
	 * Walks; once arrived, rests for the cooldown (not while selected) and then chooses the next
	 * point.
	 */
	public void updateState() {
		// No target before the first tick, so the first point is chosen here.
		if (target == null) {
			chooseTarget();
		}
		// While selected, onSelected has already set cooldown to 0, so an arrived selected sprite
		// chooses a new point every frame.
		if (x != position.x || y != position.y) {
			updateMovement();
		} else if (cooldown > 0 && !selected) {
			cooldown--;
		} else {
			chooseTarget();
			cooldown = 5 + GameUtil.randomBelow(20);
		}
	}

	/**
	 * Runs every frame while the sprite is selected: its strength is what it has walked.
	 */
	public void onSelected() {
		// energy keeps rising with each step, so power follows it for as long as the sprite stays
		// selected.
		power = energy;
		cooldown = 0;
	}

	public static void ensureInit() {
		if (!initialized) {
			initialized = true;
			// Runs once until cleanup clears the flag.
			Bootstrap.release(72, -80, 0);
		}
	}

	public static void cleanup() {
		keysDown = new boolean[10];
		stage = 0;
		initialized = false;
	}
}
