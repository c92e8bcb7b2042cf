package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

/**
 * Manages environmental particle effects.
 * <p>
 * Creates and updates two types of ambient particles:
 * <ul>
 *   <li>{@link AmbientEffects#flowers flowers} - falling flower sprites that sway
 *       left/right</li>
 *   <li>{@link AmbientEffects#dots dots} - small coloured pixels drifting along an
 *       angle table</li>
 * </ul>
 * The singleton instance is obtained via {@link #getInstance()}.
 */
public final class AmbientEffects {

	/** Number of falling flower particles to spawn. */
	private static final int FLOWER_COUNT = 100;

	/** Number of drifting pixel dots created by {@link #initDots()}. */
	private static int dotCount;

	/** Collection of falling {@link Flower} particles. */
	public static Vector flowers;

	/** Collection of drifting pixel-dot {@link Point} particles used by {@code update()}. */
	public static Vector dots;

	/** Drift directions for each dot (-1 or 1). */
	private static byte[] dotDirections;

	/** Per-dot vertical direction multiplier (1 or -1). */
	private static byte[] dotSpeeds;

	/** Angle table (multiples of 18) used for the dots' drift. */
	private static int[] swayTable;

	/** Colour palette for the drifting dots. */
	private static int[] dotColors;

	private static FrameImage flowerImage;

	public static AmbientEffects instance;

	/**
	 * Constructs a new instance.
	 */
	public AmbientEffects() {
		// Static setup runs first, so the vectors exist before any instance is used.
		ensureInit();
	}

	/**
	 * Returns the singleton instance, creating it on first access.
	 *
	 * @return the singleton instance
	 */
	public static AmbientEffects getInstance() {
		ensureInit();
		// ensureInit runs before the null check, so after cleanup this call rebuilds the vectors
		// and then creates a new instance.
		if (instance == null) {
			instance = new AmbientEffects();
		}
		return instance;
	}

	/**
	 * Spawns {@link #FLOWER_COUNT} falling flower particles around the camera
	 * view unless flowers are still active. Loads the flower sprite from
	 * resources on first call.
	 *
	 * @param amount unused
	 */
	public static void spawnFlowers(int amount) {
		ensureInit();
		// Nothing new spawns while any flower from an earlier call is still alive, so bursts never
		// overlap.
		if (flowers.size() > 0) {
			return;
		}
		if (flowerImage == null) {
			// The resource must be loaded before loadFrames reads from it, and it is released
			// right after.
			AssetLoader.loadResource("/effect.av");
			// Loaded lazily and kept across calls, so the resource file is read once until
			// cleanup.
			flowerImage = new FrameImage(AssetLoader.loadFrames("flowerDown"), 7, 4);
			AssetLoader.release();
		}
		for (int idx = 0; idx < FLOWER_COUNT; ++idx) {
			// Spawn X spans two screen widths from the left edge of the view. Spawn Y spans two
			// screen heights upward from the bottom of the view, so many flowers start above it.
			Flower f = new Flower(Screen.getX() - GameCanvas.getOriginX() + GameUtil.randomInt(GameCanvas.getScreenWidth() << 1), Screen.getY() + GameCanvas.getScreenHeight() - GameUtil.randomInt(GameCanvas.getScreenHeight() << 1), 1, 1 + GameUtil.randomBelow(3));
			// randomBelow(2) yields 0 or 1. Mapping 0 to -1 means every flower moves one pixel
			// left or right per update.
			f.direction = GameUtil.randomBelow(2);
			if (f.direction == 0) {
				f.direction = -1;
			}
			flowers.addElement(f);
		}
	}

	/**
	 * Initializes the drifting dot particle system. Creates {@link #dotCount} dot
	 * points with random positions and directions, and fills the angle table.
	 */
	public static void initDots() {
		ensureInit();
		// The arrays are rebuilt, but dots is only appended to. A second call would leave more
		// dots than array slots, and update would index past them.
		dotDirections = new byte[dotCount];
		dotSpeeds = new byte[dotCount];
		for (int i = 0; i < dotCount; ++i) {
			int startX = Screen.getX() + GameUtil.randomInt(GameCanvas.getScreenWidth());
			int startY = -GameUtil.randomInt(50);
			// Each dot's starting frame is set to 2*i, which staggers their colour flicker.
			Point dot = new Point(startX, startY, i << 1);
			dots.addElement(dot);
			dotDirections[i] = (byte) GameUtil.randomInt(2);
			if (dotDirections[i] == 0) {
				dotDirections[i] = -1;
			}
			dotSpeeds[i] = 1;
		}
		// The table is allocated once and reused. update picks indices 0 to 19, so it must keep 20
		// entries.
		if (swayTable == null) {
			swayTable = new int[20];
		}
		for (int j = 0; j < swayTable.length; ++j) {
			// The table holds 0, 18, ..., 342, which is 20 steps covering a full turn.
			swayTable[j] = j * 18;
		}
	}

	/**
	 * Updates all active particles. Moves the dots by random angles from the
	 * table, respawning those that leave the view, and moves flowers downward
	 * with random sway, recycling each up to five times.
	 */
	public final void update() {
		if (dots.size() > 0) {
			for (int i = 0; i < dots.size(); ++i) {
				Point dot = (Point) dots.elementAt(i);
				// The trig results are shifted right by 10, so each step moves about one pixel or
				// less.
				dot.x += dotDirections[i] * (GameUtil.cos(GameUtil.normalizeAngle(swayTable[GameUtil.randomBelow(20)])) >> 10);
				// The sine is negated because screen y grows downward. A dotSpeeds value of -1
				// then reverses the step.
				int vertStep = -GameUtil.sin(GameUtil.normalizeAngle(swayTable[GameUtil.randomBelow(20)])) >> 10;
				dot.y += vertStep * dotSpeeds[i];
				// Dots outside the view plus a 20-pixel margin, or more than 10 pixels below it,
				// are respawned near the top.
				if (dot.x < Screen.getX() - 20 || dot.x > Screen.getX() + GameCanvas.getScreenWidth() + 20 || dot.y > Screen.getY() + GameCanvas.getScreenHeight() + 10) {
					dot.x = Screen.getX() + GameUtil.randomBelow(GameCanvas.getScreenWidth());
					dot.y = -GameUtil.randomBelow(50);
					dotDirections[i] = (byte) GameUtil.randomBelow(2);
					if (dotDirections[i] == 0) {
						dotDirections[i] = -1;
					}
					// A respawned dot starts with its vertical direction unflipped again.
					dotSpeeds[i] = 1;
				}
				// A dot that rises above -50 has its vertical direction flipped once so it falls
				// back.
				if (dot.y < -50 && dotSpeeds[i] == 1) {
					dotSpeeds[i] = -1;
				}
			}
		}
		if (flowers.size() > 0) {
			// Removing an element inside this loop shifts the next flower into the current index,
			// so that flower is skipped for this frame.
			for (int i = 0; i < flowers.size(); ++i) {
				Flower f = (Flower) flowers.elementAt(i);
				f.y += 2;
				if (GameUtil.randomBelow(5) == 2) {
					f.direction = -f.direction;
				}
				f.x += f.direction;
				if (f.y > Screen.getY() + GameCanvas.getScreenHeight()) {
					++f.bounces;
					// Each flower wraps back above the view up to 5 times and is removed on its
					// 6th exit.
					if (f.bounces > 5) {
						flowers.removeElement(f);
					} else {
						// Re-entry lands 0 to 190 pixels above the view top, in steps of 10, which
						// spreads the flowers out.
						f.y = Screen.getY() - GameUtil.randomBelow(20) * 10;
					}
				}
			}
		}
	}

	/**
	 * Draws all active flower particles visible within the camera viewport.
	 *
	 * @param g the graphics context
	 */
	public static void drawFlowers(Graphics g) {
		ensureInit();
		int count = flowers.size();
		if (count <= 0) {
			return;
		}
		for (int i = 0; i < count; ++i) {
			Flower f = (Flower) flowers.elementAt(i);
			// No bottom test is needed because update wraps or removes flowers past the bottom
			// edge. Flowers exactly on an edge are not drawn.
			if (f.x > Screen.getX() && f.x < Screen.getX() + GameCanvas.getScreenWidth() && f.y > Screen.getY()) {
				// Frame 0 is drawn when the flower drifts left, frame 1 when it drifts right.
				flowerImage.draw(f.direction == -1 ? 0 : 1, f.x, f.y, 0, g);
			}
		}
	}

	/**
	 * Draws all active drifting dots using the current colour palette and
	 * per-dot flicker timer.
	 *
	 * @param g the graphics context
	 */
	public static void drawDots(Graphics g) {
		ensureInit();
		// The guard checks dotCount, not dots.size(), so setting dotCount to 0 hides existing
		// dots.
		if (dotCount <= 0) {
			return;
		}
		for (int i = 0; i < dots.size(); ++i) {
			Point dot = (Point) dots.elementAt(i);
			// The flicker timer advances on each draw, not on each update. For example, dot 3
			// starts at frame 6, and its first draw makes it 7, which is colour index 1.
			++dot.frame;
			if (dot.frame > 20) {
				dot.frame = 0;
			}
			// The frame runs from 0 to 20, so frame/7 gives indices 0 to 2 within the three-colour
			// palette.
			g.setColor(dotColors[dot.frame / 7]);
			g.fillRect(dot.x, dot.y, 2, 1);
		}
	}

	/** Returns the singleton without creating it. */
	public static final AmbientEffects currentInstance() {
		ensureInit();
		return instance;
	}

	public static final void setInstance(AmbientEffects instance) {
		ensureInit();
		AmbientEffects.instance = instance;
	}

	public static final FrameImage getFlowerImage() {
		ensureInit();
		return flowerImage;
	}

	public static final void setFlowerImage(FrameImage flowerImage) {
		ensureInit();
		AmbientEffects.flowerImage = flowerImage;
	}

	public static final Vector getFlowers() {
		ensureInit();
		return flowers;
	}

	public static final void setFlowers(Vector flowers) {
		ensureInit();
		AmbientEffects.flowers = flowers;
	}

	public static final Vector getDots() {
		ensureInit();
		return dots;
	}

	public static final void setDots(Vector dots) {
		ensureInit();
		AmbientEffects.dots = dots;
	}

	public static final int getDotCount() {
		ensureInit();
		return dotCount;
	}

	public static final void setDotCount(int dotCount) {
		ensureInit();
		AmbientEffects.dotCount = dotCount;
	}

	public static final byte[] getDotDirections() {
		ensureInit();
		return dotDirections;
	}

	public static final void setDotDirections(byte[] dotDirections) {
		ensureInit();
		AmbientEffects.dotDirections = dotDirections;
	}

	public static final byte[] getDotSpeeds() {
		ensureInit();
		return dotSpeeds;
	}

	public static final void setDotSpeeds(byte[] dotSpeeds) {
		ensureInit();
		AmbientEffects.dotSpeeds = dotSpeeds;
	}

	public static final int[] getSwayTable() {
		ensureInit();
		return swayTable;
	}

	public static final void setSwayTable(int[] swayTable) {
		ensureInit();
		AmbientEffects.swayTable = swayTable;
	}

	public static final int[] getDotColors() {
		ensureInit();
		return dotColors;
	}

	public static final void setDotColors(int[] dotColors) {
		ensureInit();
		AmbientEffects.dotColors = dotColors;
	}

	public static volatile int initState;
	public static Thread initThread;

	/**
	 * State 0 means not started, 1 running, 2 done and 3 failed. Other threads wait on the class
	 * monitor while one thread runs staticInit.
	 */
	public static void ensureInit() {
		try {
			if (initState == 2) return;
			// Re-entry from the thread running staticInit returns at once instead of waiting on
			// itself.
			if (initThread == Thread.currentThread()) return;
			Class cls = Bootstrap.loadClass("brbk.game.AmbientEffects", -80, 0);
			synchronized (cls) {
				while (initState == 1) {
					// Interrupts are swallowed, and the wait continues until the state leaves 1.
					try { cls.wait(); } catch (InterruptedException ignored) {}
				}
				if (initState == 0) {
					initState = 1;
					initThread = Thread.currentThread();
				}
			}
			if (initState == 2) return;
			// After a failure, every later call throws until cleanup resets the state to 0.
			if (initState == 3) throw new Exception();
			try {
				staticInit();
			} catch (Exception _e) {
				initState = 3;
				_e.printStackTrace();
			}
			if (initState == 3) {
				synchronized (cls) {
					initThread = null;
					cls.notifyAll();
				}
				// The original exception is only printed, so callers see a bare RuntimeException.
				throw new RuntimeException();
			}
			synchronized (cls) {
				initState = 2;
				cls.notifyAll();
			}
			Bootstrap.release(74, -80, 0);
			// The state is already 2 here, so other threads return at the first check.
			initThread = null;
		} catch (Throwable thrown) {
			// Checked and unchecked throwables alike leave this method unwrapped.
			throw rethrow(thrown);
		}
	}

	public static void staticInit() {
		flowers = new Vector();
		dots = new Vector();
		dotCount = 10;
		// There are exactly three colours because drawDots reads indices 0 to 2.
		dotColors = new int[]{12647938, 10207020, 7636542};
	}

	/** Dispose of static resources and references. */
	public static void cleanup() {
		instance = null;
		flowerImage = null;
		flowers = null;
		dots = null;
		dotDirections = null;
		dotSpeeds = null;
		swayTable = null;
		dotColors = null;
		dotCount = 0;
		// Resetting to 0 makes the next ensureInit run staticInit again, with dotCount back at 10.
		// Dots then appear only after initDots is called again.
		initState = 0;
		initThread = null;
	}

	/** Throws any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so any throwable passes through without being
		// declared or wrapped.
		throw (T) thrown;
	}
}
