package brbk.game;

import app.cleanup.Bootstrap;

/**
 * Sprite that wanders around a start point and, once triggered by a key,
 * walks to a waypoint and then loads the matching resources.
 */
public final class Npc extends Sprite {

	/**
	 * Destination of kind-52 sprites once they are waiting.
	 */
	public static Point pointA;
	/**
	 * Destination of kind-51 sprites once they are waiting.
	 */
	public static Point pointB;
	/**
	 * Additional waypoint.
	 */
	public static Point pointC;
	/**
	 * staticInit sets this to (24, 144), so spawns fall in x 24 to 188 and y 144 to 164.
	 */
	private static Point origin;
	public static byte cowCount;
	public static byte pigCount;
	public static int hitCount;

	/**
	 * Constructs a default sprite.
	 */
	public Npc() {
		// This runs the class init first, so the statics hold their defaults before anything reads
		// them.
		ensureInit();
	}

	/**
	 * Constructs a sprite at a random spot near the origin. Kind 51 (a cow) counts
	 * in cowCount, any other kind (a pig) in pigCount.
	 *
	 * @param spawnIndex passed on to the sprite constructor
	 * @param kind sprite sub-type
	 */
	public Npc(int spawnIndex, byte kind) {
		// The offsets are multiples of 4 from 0 to 164 horizontally and 0 to 20 vertically, so
		// origin must be set before any sprite is built this way.
		super(origin.x + (GameUtil.randomBelow(42) << 2), origin.y + (GameUtil.randomBelow(6) << 2), spawnIndex, kind);
		ensureInit();
		if (kind == 51) {
			// The counters are bytes, so the 128th increment wraps to -128.
			cowCount++;
		} else {
			pigCount++;
		}
	}

	/**
	 * Picks the next destination: a random spot near the origin, or, once
	 * waiting, waypoint A for kind 52 and waypoint B otherwise.
	 */
	public final void moveToTarget() {
		// The target is replaced with a fresh Point before every move, so no earlier destination
		// carries over.
		this.target = new Point();
		if (!this.waiting) {
			// The wander area is wider than the spawn area: 0 to 236 across and 0 to 44 down from
			// the origin, in steps of 4.
			this.moveTo(new Point(origin.x + (GameUtil.randomBelow(60) << 2), origin.y + (GameUtil.randomBelow(12) << 2)));
		} else if (this.kind == 52) {
			// pointA and pointB start null and cleanup nulls them again. They must be set before a
			// sprite of kind 52 or 51 waits, because updateState reads their x and y.
			this.moveTo(pointA);
		} else {
			this.moveTo(pointB);
		}
	}

	/**
	 * While active, starts waiting when key 2 (kind 52) or key 1 (kind 51) is
	 * down.
	 */
	public final void checkTrigger() {
		// An inactive sprite never triggers, and a waiting one keeps waiting until it reaches its
		// waypoint.
		if (!this.active || this.waiting) {
			return;
		}
		// && binds tighter than ||, so this reads (52 and key 2) or (51 and key 1). No other kind
		// ever waits.
		if (this.kind == 52 && keysDown[2] || this.kind == 51 && keysDown[1]) {
			this.waiting = true;
		}
	}

	/**
	 * Advances movement, checks whether a waiting sprite has reached its
	 * waypoint, and updates the frame delay.
	 */
	public final void updateState() {
		super.updateState();
		// A waiting sprite counts as arrived when it is within 19 pixels horizontally and 14
		// vertically of its waypoint; kinds other than 51 and 52 never arrive.
		if (this.waiting && (this.kind == 52 && GameUtil.abs(pointA.x - this.x) < 20 && GameUtil.abs(pointA.y - this.y) < 15 || this.kind == 51 && GameUtil.abs(pointB.x - this.x) < 20 && GameUtil.abs(pointB.y - this.y) < 15)) {
			this.waiting = false;
			// Clearing active as well as waiting stops checkTrigger from starting the walk again
			// after the resources are loaded.
			this.active = false;
			GameResources.reset();
			// Kind 51 offers set 1 and kind 52 offers set 2.
			GameResources.offerFeed(this.kind - 50, stage);
		}
		// This runs every update: kind 51 gets a delay of 150 and kind 52 gets 200.
		this.delay = 100 + 50 * (this.kind - 50);
	}

	public static final int getHitCount() {
		ensureInit();
		return hitCount;
	}

	public static final void setHitCount(int hitCount) {
		ensureInit();
		Npc.hitCount = hitCount;
	}

	public static final Point getOrigin() {
		ensureInit();
		return origin;
	}

	public static final void setOrigin(Point origin) {
		ensureInit();
		Npc.origin = origin;
	}

	public static final Point getPointA() {
		ensureInit();
		return pointA;
	}

	public static final void setPointA(Point pointA) {
		ensureInit();
		Npc.pointA = pointA;
	}

	public static final Point getPointB() {
		ensureInit();
		return pointB;
	}

	public static final void setPointB(Point pointB) {
		ensureInit();
		Npc.pointB = pointB;
	}

	public static final Point getPointC() {
		ensureInit();
		return pointC;
	}

	public static final void setPointC(Point pointC) {
		ensureInit();
		Npc.pointC = pointC;
	}

	public static final byte getPigCount() {
		ensureInit();
		return pigCount;
	}

	public static final void setPigCount(byte pigCount) {
		ensureInit();
		Npc.pigCount = pigCount;
	}

	public static final byte getCowCount() {
		ensureInit();
		return cowCount;
	}

	public static final void setCowCount(byte cowCount) {
		ensureInit();
		Npc.cowCount = cowCount;
	}

	public static volatile int initState;
	public static Thread initThread;

	/**
	 * States are 0 for not started, 1 for running, 2 for done and 3 for failed. Other threads wait
	 * while the state is 1, and a failed init throws on every later call.
	 */
	public static void ensureInit() {
		try {
			// This is a fast path without the lock. initState is volatile, so a done state written
			// by another thread is seen here.
			if (initState == 2) return;
			// A re-entrant call from the initializing thread returns at once, so code run by
			// staticInit sees the fields in whatever state they have reached.
			if (initThread == Thread.currentThread()) return;
			Class cls = Bootstrap.loadClass("brbk.game.Npc", -80, 0);
			synchronized (cls) {
				// The wait sits in a loop because a wakeup may come before the state has left 1.
				while (initState == 1) {
					try { cls.wait(); } catch (InterruptedException ignored) {}
				}
				if (initState == 0) {
					initState = 1;
					initThread = Thread.currentThread();
				}
			}
			// The state is checked again after the lock, because another thread may have finished
			// or failed during the wait.
			if (initState == 2) return;
			// This Exception is caught by the outer handler and passed to callers undeclared
			// through rethrow.
			if (initState == 3) throw new Exception();
			try {
				// The base class is initialized first, because the constructors pass through to
				// it.
				Sprite.ensureInit();
				staticInit();
			} catch (Exception _e) {
				initState = 3;
				_e.printStackTrace();
			}
			if (initState == 3) {
				synchronized (cls) {
					// The owner is cleared and waiters are woken before the throw, so they see
					// state 3 and throw too instead of waiting forever.
					initThread = null;
					cls.notifyAll();
				}
				throw new RuntimeException();
			}
			synchronized (cls) {
				initState = 2;
				cls.notifyAll();
			}
			Bootstrap.release(39, -80, 0);
			// initThread is cleared only after state 2 is published; other threads already return
			// at the first check.
			initThread = null;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static void staticInit() {
		// No waypoints are set here, so pointA, pointB and pointC keep their values, which are
		// null after cleanup.
		hitCount = 0;
		origin = new Point(24, 144);
		pigCount = 0;
		cowCount = 0;
	}

	/** Dispose of static resources and references. */
	public static void cleanup() {
		hitCount = 0;
		origin = null;
		pointA = null;
		pointB = null;
		pointC = null;
		pigCount = 0;
		cowCount = 0;
		// Resetting the state to 0 makes the next access run staticInit again.
		initState = 0;
		initThread = null;
	}

	/** Throws any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is erased, so a checked throwable passes through unwrapped. The return type
		// lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
