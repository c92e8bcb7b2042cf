/*
 * Keeps two decorative effects in static state: a batch of 100 falling flower sprites and a set of
 * small coloured petals. spawnFlowers and initPetals fill the flowers and petals vectors.
 * updateFlowers moves both each frame and respawns or removes items that leave the view.
 * drawFlowers and drawPetals paint them. Petals use parallel per-index direction and state arrays,
 * so the petals vector and those arrays must stay the same length. The spawning, drawing and
 * accessor methods call initClass first, which runs staticInit once; cleanup undoes it so the next
 * access sets everything up again.
 */
package game.core;

import java.util.Vector;

import game.farm.data.main.GameUi;
import app.cleanup.Bootstrap;

public final class AmbientEffects {

    /**
     * Shared object, created lazily by sharedInstance; updateFlowers is an instance method, so
     * per-frame movement goes through this object.
     */
    public static AmbientEffects instance;
    /**
     * Loaded by the first spawnFlowers call from the effect archive and read by drawFlowers.
     */
    private static SpriteSheet flowerAnim;
    public static Vector flowers;
    public static Vector petals;
    /**
     * Defaults to 10 in staticInit; drawPetals draws nothing while it is zero or negative.
     */
    private static int petalCount;
    /**
     * Per-petal horizontal sign, indexed like petals; a zero draw is turned into -1 so no petal
     * has a zero factor.
     */
    private static byte[] petalDirs;
    /**
     * Per-petal vertical factor, set to 1 at spawn and flipped to -1 once the petal rises above y
     * = -50.
     */
    private static byte[] petalStates;
    /**
     * Twenty angles 0, 18, ..., 342, picked at random each frame for the sin and cos calls.
     */
    private static int[] swayTable;
    /**
     * Three colours cycled by drawPetals; it indexes up to entry 2, so a replacement array needs
     * at least three entries.
     */
    private static int[] petalColors;

    public AmbientEffects() {
        initClass();
    }

    /**
     * Returns the same object after the first call; the constructor's own initClass call returns
     * at once because setup is already done.
     */
    public static AmbientEffects sharedInstance() {
        initClass();
        if (instance == null) {
            instance = new AmbientEffects();
        }
        return instance;
    }

    public static void spawnFlowers(int num) {
        initClass();
        // New flowers are added only when none remain, so repeated calls cannot stack batches.
        if (flowers.size() > 0) return;
        if (flowerAnim == null) {
            // The archive is open only around this one load, and only the first call loads because
            // flowerAnim stays set afterwards.
            ResourceLoader.openArchive("/effect.av");
            flowerAnim = new SpriteSheet(ResourceLoader.load("flowerDown"), 7, 4);
            ResourceLoader.closeArchive();
        }
        for (int i = 0; i < 100; i++) {
            // Positions are offset by randomSigned of twice the view width and of twice the camera
            // y, so flowers start spread around the view rather than in one spot.
            Flower flower = new Flower(Screen.getScreenX() - GameUi.getCameraX() + GameUtil.randomSigned(GameUi.getWidth() << 1), Screen.getScreenY() + GameUi.getCameraY() - GameUtil.randomSigned(GameUi.getCameraY() << 1), 1, 1 + GameUtil.randomBelow(3));
            // A zero draw becomes -1, so the sideways step is never zero.
            flower.direction = GameUtil.randomBelow(2);
            if (flower.direction == 0) {
                flower.direction = -1;
            }
            flowers.addElement(flower);
        }
    }


    public static void initPetals() {
        initClass();
        // The arrays are sized from petalCount, so petalCount must be set before this call and not
        // changed afterwards; the petals of an earlier call are dropped with the old arrays.
        petals.removeAllElements();
        petalDirs = new byte[petalCount];
        petalStates = new byte[petalCount];
        for (int i = 0; i < petalCount; i++) {
            // Each petal starts offset by up to the view width from the screen's left edge and
            // near or above y = 0; the third argument is i << 1, giving 0, 2, 4, and so on.
            petals.addElement(new MapItemTypePart(Screen.getScreenX() + GameUtil.randomSigned(GameUi.getWidth()), -GameUtil.randomSigned(50), i << 1));
            petalDirs[i] = (byte) GameUtil.randomSigned(2);
            if (petalDirs[i] == 0) {
                petalDirs[i] = -1;
            }
            petalStates[i] = 1;
        }
        // The table is allocated only once but refilled on every call.
        if (swayTable == null) {
            swayTable = new int[20];
        }
        for (int i = 0; i < swayTable.length; i++) {
            swayTable[i] = i * 18;
        }
    }

    /**
     * Moves petals, then flowers, by one frame. It indexes petalDirs and petalStates by petal
     * position, so initPetals must have built them for the current petals vector. It does not call
     * initClass and relies on the constructor having done so.
     */
    public final void updateFlowers() {
        Flower flower;
        MapItemTypePart petal;
        if (petals.size() > 0) {
            for (int i = 0; i < petals.size(); i++) {
                petal = (MapItemTypePart) petals.elementAt(i);
                // Each axis reads its own random table entry, so dx and dy come from unrelated
                // angles each frame; dx is the cosine shifted right by 10, times the petal's sign.
                petal.x += petalDirs[i] * (GameUtil.cos(GameUtil.normalizeAngle(swayTable[GameUtil.randomBelow(20)])) >> 10);
                // Unary minus applies before the shift, so this is (-sin) >> 10, which rounds
                // toward negative infinity; for example a sin value of 1536 gives -2.
                int yShift = -GameUtil.sin(GameUtil.normalizeAngle(swayTable[GameUtil.randomBelow(20)])) >> 10;
                petal.y += yShift * petalStates[i];
                // Petals that leave the screen are respawned above it.
                if (petal.x < Screen.getScreenX() - 20 || petal.x > Screen.getScreenX() + GameUi.getWidth() + 20 || petal.y > Screen.getScreenY() + GameUi.getCameraY() + 10) {
                    petal.x = Screen.getScreenX() + GameUtil.randomBelow(GameUi.getWidth());
                    petal.y = -GameUtil.randomBelow(50);
                    petalDirs[i] = (byte) GameUtil.randomBelow(2);
                    if (petalDirs[i] == 0) {
                        petalDirs[i] = -1;
                    }
                    petalStates[i] = 1;
                }
                // A petal with factor 1 that rises above y = -50 switches to -1, reversing its
                // vertical motion; respawning sets it back to 1.
                if (petal.y < -50 && petalStates[i] == 1) {
                    petalStates[i] = -1;
                }
            }
        }
        if (flowers.size() > 0) {
            for (int i = 0; i < flowers.size(); i++) {
                flower = (Flower) flowers.elementAt(i);
                // Flowers fall 2 pixels per frame and reverse their sideways step whenever
                // randomBelow(5) returns 2.
                flower.y += 2;
                if (GameUtil.randomBelow(5) == 2) {
                    flower.direction = -flower.direction;
                }
                flower.x += flower.direction;
                // A flower falls through the screen at most five times before it is removed.
                if (flower.y > Screen.getScreenY() + GameUi.getCameraY()) {
                    flower.laps++;
                    if (flower.laps > 5) {
                        flowers.removeElement(flower);
                    } else {
                        // A respawned flower goes back above the screen top by a multiple of 10;
                        // for example, a draw of 7 puts it 70 pixels above.
                        flower.y = Screen.getScreenY() - GameUtil.randomBelow(20) * 10;
                    }
                }
            }
        }
    }

    /**
     * Draws only flowers strictly inside the view's horizontal span and below its top edge;
     * left-moving flowers use frame 0 and all others frame 1. It relies on flowerAnim, which
     * spawnFlowers loads before adding any flower.
     */
    public static void drawFlowers(javax.microedition.lcdui.Graphics g) {
        initClass();
        int size = flowers.size();
        if (size <= 0) return;
        for (int i = 0; i < size; i++) {
            Flower flower;
            if ((flower = (Flower) flowers.elementAt(i)).x > Screen.getScreenX() && flower.x < Screen.getScreenX() + GameUi.getWidth() && flower.y > Screen.getScreenY()) {
                flowerAnim.drawFrame(flower.direction == -1 ? 0 : 1, flower.x, flower.y, 0, g);
            }
        }
    }

    /**
     * Advances each petal's phase here, so the colour cycle runs at the draw rate. Phase counts
     * from 0 to 20, and phase / 7 picks colour 0, 1 or 2; for example, phase 15 gives colour 2.
     */
    public static void drawPetals(javax.microedition.lcdui.Graphics g) {
        initClass();
        if (petalCount <= 0) return;
        for (int i = 0; i < petals.size(); i++) {
            MapItemTypePart petal = (MapItemTypePart) petals.elementAt(i);
            petal.phase++;
            if (petal.phase > 20) {
                petal.phase = 0;
            }
            g.setColor(petalColors[petal.phase / 7]);
            g.fillRect(petal.x, petal.y, 2, 1);
        }
    }


    /**
     * Each accessor below runs initClass first, so reading or replacing any static also triggers
     * the one-time setup.
     */
    public static final AmbientEffects getInstance() {
        initClass();
        return AmbientEffects.instance;
    }

    public static final void setInstance(AmbientEffects effect) {
        initClass();
        AmbientEffects.instance = effect;
    }

    public static final SpriteSheet getFlowerAnim() {
        initClass();
        return AmbientEffects.flowerAnim;
    }

    public static final void setFlowerAnim(SpriteSheet anim) {
        initClass();
        AmbientEffects.flowerAnim = anim;
    }

    public static final Vector getFlowers() {
        initClass();
        return flowers;
    }

    public static final void setFlowers(Vector flowers) {
        initClass();
        AmbientEffects.flowers = flowers;
    }

    public static final Vector getPetals() {
        initClass();
        return petals;
    }

    /**
     * A replacement vector must match the lengths of petalDirs and petalStates, which
     * updateFlowers indexes by petal position.
     */
    public static final void setPetals(Vector petals) {
        initClass();
        AmbientEffects.petals = petals;
    }

    public static final int getPetalCount() {
        initClass();
        return AmbientEffects.petalCount;
    }

    public static final void setPetalCount(int count) {
        initClass();
        AmbientEffects.petalCount = count;
    }

    public static final byte[] getPetalDirs() {
        initClass();
        return AmbientEffects.petalDirs;
    }

    public static final void setPetalDirs(byte[] direction) {
        initClass();
        AmbientEffects.petalDirs = direction;
    }

    public static final byte[] getPetalStates() {
        initClass();
        return AmbientEffects.petalStates;
    }

    public static final void setPetalStates(byte[] states) {
        initClass();
        AmbientEffects.petalStates = states;
    }

    public static final int[] getSwayTable() {
        initClass();
        return AmbientEffects.swayTable;
    }

    public static final void setSwayTable(int[] table) {
        initClass();
        AmbientEffects.swayTable = table;
    }

    public static final int[] getPetalColors() {
        initClass();
        return petalColors;
    }

    public static final void setPetalColors(int[] colors) {
        initClass();
        petalColors = colors;
    }

    /**
     * Creates the empty vectors and defaults; cleanup clears what this sets, so a later access
     * runs it again.
     */
    public static void staticInit() {
        flowers = new Vector();
        petals = new Vector();
        petalCount = 10;
        petalColors = new int[]{12647938, 10207020, 7636542};
    }

    /**
     * Setup state: 0 not started, 1 running, 2 done, 3 failed.
     */
    public static volatile int initState;
    /**
     * The thread running setup; calls made from that same thread return early instead of waiting
     * on themselves.
     */
    public static Thread initThread;

    // Runs staticInit once; other threads wait on the class lock until it is done.
    public static void initClass() {
        try {
            if (initState == 2) {
                return;
            }
            if (initThread == Thread.currentThread()) {
                return;
            }
            Class lock = Bootstrap.loadClass("game.core.AmbientEffects", -80, 1);
            synchronized (lock) {
                // Waiting in a loop keeps a waiter blocked until the running thread has left state
                // 1.
                while (initState == 1) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) { /* ignored */ }
                }
                if (initState == 0) {
                    initState = 1;
                    initThread = Thread.currentThread();
                }
            }
            // Checked again after the lock, because another thread may have finished or failed
            // setup while this one waited.
            if (initState == 2) {
                return;
            }
            if (initState == 3) {
                // A waiter that finds setup failed throws; rethrow passes the checked Exception
                // out unchanged.
                throw new Exception();
            }
            try {
                staticInit();
            } catch (Exception e) {
                initState = 3;
                e.printStackTrace();
            }
            if (initState == 3) {
                synchronized (lock) {
                    initThread = null;
                    lock.notifyAll();
                }
                // The failing thread clears initThread and wakes waiters before throwing, so they
                // see state 3 and fail too instead of blocking.
                throw new RuntimeException();
            }
            synchronized (lock) {
                initState = 2;
                lock.notifyAll();
            }
            Bootstrap.release(74, -80, 1);
            initThread = null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Resets all eleven statics, including initState to 0, so the next initClass call rebuilds the
     * vectors and defaults; all flowers and petals are dropped.
     */
    public static void cleanup() {
        instance = null;
        flowerAnim = null;
        flowers = null;
        petals = null;
        petalCount = 0;
        petalDirs = null;
        petalStates = null;
        swayTable = null;
        petalColors = null;
        initState = 0;
        initThread = null;
    }

    /**
     * The cast to the inferred type parameter lets any Throwable, checked or not, escape without
     * being wrapped or declared. The RuntimeException return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
