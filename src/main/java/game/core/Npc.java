/*
 * Farm NPCs, counted as cows (kind 51) or pigs (other kinds), that wander near a shared origin
 * until a key state engages them. Once engaged, they walk to a per-kind target and report arrival
 * to BoardManager. checkTrigger sets the engaged flag, moveToTarget picks a destination from it,
 * and update checks for arrival, clears the flags and sets draw depth. Origin, targets and counts
 * are static and shared by every Npc; static access goes through initClass, which sets up Actor
 * and then runs staticInit.
 */
package game.core;

import app.cleanup.Bootstrap;

public final class Npc extends Actor {
    public static int tickCount;
    /**
     * Defaults to (24, 144); spawn positions and idle wandering are offset from it.
     */
    private static MapItemTypePart origin;
    /**
     * Destination for engaged kind 52 NPCs; it must be set through setLeftTarget before one
     * engages, since moveToTarget and update read it.
     */
    public static MapItemTypePart leftTarget;
    /**
     * Destination for engaged NPCs that are not kind 52; it must be set through setRightTarget
     * before one engages.
     */
    public static MapItemTypePart rightTarget;
    public static MapItemTypePart spawnPoint;
    /**
     * Incremented only by the two-argument constructor; cleanup and staticInit zero them.
     */
    public static byte pigCount;
    public static byte cowCount;

    public Npc() {
        initClass();
    }

    public Npc(int spawnIndex, byte kind) {
        // Spawns on a 4-pixel grid offset from origin: x up to 41*4 = 164 and y up to 5*4 = 20
        // past it; getOrigin runs the class setup first, which sets origin.
        super(getOrigin().x + (GameUtil.randomBelow(42) << 2), getOrigin().y + (GameUtil.randomBelow(6) << 2), spawnIndex, kind);
        initClass();
        // Kind 51 (a cow) counts toward cowCount and every other kind (a pig) toward pigCount; both
        // are bytes and wrap past 127.
        if (kind == 51) {
            cowCount++;
        } else {
            pigCount++;
        }
    }

    // Kind 52 walks to the left target, kind 51 to the right one; idle ones wander near the origin.
    public final void moveToTarget() {
        // waypoint is replaced before each walk. Idle NPCs pick a point up to 59*4 = 236 pixels
        // right and 11*4 = 44 pixels down from origin.
        waypoint = new MapItemTypePart();
        if (!engaged) {
            walkTo(new MapItemTypePart(origin.x + (GameUtil.randomBelow(60) << 2), origin.y + (GameUtil.randomBelow(12) << 2)));
        } else if (kind == 52) {
            walkTo(leftTarget);
        } else {
            walkTo(rightTarget);
        }
    }

    public final void checkTrigger() {
        // Only active NPCs that are not already engaged can be triggered; once set, engaged stays
        // set until update sees arrival.
        if (!active || engaged) return;
        // Kind 52 reacts to keyStates[2] and kind 51 to keyStates[1]; other kinds never engage
        // here.
        if ((kind == 52 && keyStates[2]) || (kind == 51 && keyStates[1])) {
            engaged = true;
        }
    }

    public final void update() {
        super.update();
        if (engaged) {
            // Arrival needs a distance strictly under 20 in x and under 15 in y; 19 and 14 count,
            // but 20 in x does not.
            boolean reachedLeft = kind == 52 && GameUtil.abs(leftTarget.x - posX) < 20 && GameUtil.abs(leftTarget.y - posY) < 15;
            boolean reachedRight = kind == 51 && GameUtil.abs(rightTarget.x - posX) < 20 && GameUtil.abs(rightTarget.y - posY) < 15;
            if (reachedLeft || reachedRight) {
                engaged = false;
                // Clearing active as well stops checkTrigger from engaging this NPC again.
                // BoardManager receives kind - 50, which is 1 for kind 51 and 2 for kind 52,
                // together with the spawn index.
                active = false;
                BoardManager.clearSelection();
                BoardManager.onNpcArrived(kind - 50, spawnIndex);
            }
        }
        // Depth is recomputed every frame from kind: 150 for kind 51 and 200 for kind 52.
        depth = 100 + (kind - 50) * 50;
    }


    public static final int getTickCount() {
        initClass();
        return Npc.tickCount;
    }

    public static final void setTickCount(int tickCount) {
        initClass();
        Npc.tickCount = tickCount;
    }

    public static final MapItemTypePart getOrigin() {
        initClass();
        return Npc.origin;
    }

    public static final void setOrigin(MapItemTypePart newOrigin) {
        initClass();
        Npc.origin = newOrigin;
    }

    public static final MapItemTypePart getLeftTarget() {
        initClass();
        return Npc.leftTarget;
    }

    public static final void setLeftTarget(MapItemTypePart leftTarget) {
        initClass();
        Npc.leftTarget = leftTarget;
    }

    public static final MapItemTypePart getRightTarget() {
        initClass();
        return Npc.rightTarget;
    }

    public static final void setRightTarget(MapItemTypePart rightTarget) {
        initClass();
        Npc.rightTarget = rightTarget;
    }

    public static final MapItemTypePart getSpawnPoint() {
        initClass();
        return Npc.spawnPoint;
    }

    public static final void setSpawnPoint(MapItemTypePart spawnPoint) {
        initClass();
        Npc.spawnPoint = spawnPoint;
    }

    public static final byte getPigCount() {
        initClass();
        return Npc.pigCount;
    }

    public static final void setPigCount(byte pigCount) {
        initClass();
        Npc.pigCount = pigCount;
    }

    public static final byte getCowCount() {
        initClass();
        return Npc.cowCount;
    }

    public static final void setCowCount(byte cowCount) {
        initClass();
        Npc.cowCount = cowCount;
    }

    /**
     * Zeroes the counters and puts origin at (24, 144); the targets and spawn point are left for
     * their setters.
     */
    public static void staticInit() {
        tickCount = 0;
        origin = new MapItemTypePart(24, 144);
        pigCount = 0;
        cowCount = 0;
    }

    public static volatile int initState;
    public static Thread initThread;

    // Runs staticInit once; other threads wait on the class lock until it is done.
    public static void initClass() {
        try {
            if (initState == 2) {
                return;
            }
            // The setup thread returns here, so the constructor's getOrigin and initClass calls
            // during setup do not wait on themselves.
            if (initThread == Thread.currentThread()) {
                return;
            }
            Class lock = Bootstrap.loadClass("game.core.Npc", -80, 1);
            synchronized (lock) {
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
                throw new Exception();
            }
            try {
                // Actor's static setup runs before this class's own defaults.
                Actor.initClass();
                staticInit();
            } catch (Exception e) {
                initState = 3;
                e.printStackTrace();
            }
            // On failure, waiters are woken before the throw, so they see state 3 and fail too
            // instead of blocking.
            if (initState == 3) {
                synchronized (lock) {
                    initThread = null;
                    lock.notifyAll();
                }
                throw new RuntimeException();
            }
            synchronized (lock) {
                initState = 2;
                lock.notifyAll();
            }
            Bootstrap.release(39, -80, 1);
            initThread = null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Resets all statics and initState to 0, so the next access runs setup again and origin
     * returns to its default.
     */
    public static void cleanup() {
        tickCount = 0;
        origin = null;
        leftTarget = null;
        rightTarget = null;
        spawnPoint = null;
        pigCount = 0;
        cowCount = 0;
        initState = 0;
        initThread = null;
    }

    /**
     * Rethrows any Throwable unwrapped through a generic cast, so checked exceptions from setup
     * escape initClass without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
