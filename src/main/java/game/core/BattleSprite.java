/*
 * Drives one board unit's position and flower-collecting behaviour, with class-wide static
 * counters and a local owner id. The constructor places the unit, then the game loop calls
 * moveToTarget, checkOwnership, tick and endTurn. checkOwnership turns moving on when flowers
 * exist and the unit is selected, or off when none remain. moveToTarget then heads for a random
 * flower or for the local owner's unit. endTurn collects a flower within two units of the
 * position. Every static accessor first runs initClass, which sets the statics up once across
 * threads before any value is read or written.
 */
package game.core;

import app.cleanup.Bootstrap;

public final class BattleSprite extends Actor {

    /**
     * Compared with ownerId in the constructor and with this.id in tick and moveToTarget, it picks
     * which branch of each applies.
     */
    public static int localOwnerId;
    public static int selectedCount;
    public static int unitCounter;
    public static MapItemTypeEntry lastPosition;
    // 0 = not initialized, 1 = initializing, 2 = initialized, 3 = failed
    public static volatile int initState;
    /**
     * The thread that is running classInit, so that re-entrant initClass calls from that same
     * thread return at once instead of waiting on themselves.
     */
    public static Thread initThread;

    public BattleSprite() {
        BattleSprite.initClass();
    }
    /**
     * Counts every constructed unit in unitCounter and gives it a fresh entry, then copies the
     * chosen spot into spawnX/spawnY as well as x/y.
     */
    public BattleSprite(int ownerId) {
        super(0, 0, ownerId, (byte)50);
        BattleSprite.initClass();
        ++unitCounter;
        this.entry = new MapItemTypeEntry();
        if (localOwnerId == ownerId) {
            // The spot is on a 4-pixel grid: if randomBelow returns 10, x is 312 + 40 = 352, and
            // the same value goes to entry, spawnX and x.
            int startX = this.entry.x = 312 + (GameUtil.randomBelow(126) << 2);
            this.spawnX = startX;
            this.x = startX;
            int startY = this.entry.y = 72 + (GameUtil.randomBelow(24) << 2);
            this.spawnY = startY;
            this.y = startY;
        } else {
            // Units of other owners get a position from moveToTarget; this only redraws a random
            // spot when the tile they land on is occupied.
            this.moveToTarget();
            if (!GameSession.isFree(this.x, this.y)) {
                this.moveTo(new MapItemTypeEntry(24 + (GameUtil.randomBelow(126) << 2), 48 + (GameUtil.randomBelow(24) << 2)));
            }
            // The move result is read back from entry, so whichever moveTo ran last decides the
            // spawn point.
            int entryX = this.entry.x;
            this.x = entryX;
            this.spawnX = entryX;
            int entryY = this.entry.y;
            this.y = entryY;
            this.spawnY = entryY;
        }
    }
    @Override
    public final void update() {
        super.update();
    }
    @Override
    public final void tick() {
        super.tick();
        // Energy is capped at 150 only while the local owner's unit stands still; a moving unit
        // keeps any higher value.
        if (!this.moving && this.id == localOwnerId && this.energy > 150) {
            this.energy = 150;
        }
    }
    @Override
    public final void moveToTarget() {
        // A stationary local unit is sent back to its reset position and picks no target.
        if (!this.moving && localOwnerId == this.id) {
            this.resetPosition();
            return;
        }
        MapItemTypeEntry target = new MapItemTypeEntry();
        int flowerCount = BoardManager.getFlowers().size();
        // While moving with flowers on the board, a random flower is the goal and state becomes 2;
        // this path never checks whether the current tile is free.
        if (this.moving && flowerCount > 0) {
            Flower flower = (Flower)BoardManager.getFlowers().elementAt(GameUtil.randomBelow(flowerCount));
            target.x = flower.x;
            target.y = flower.y;
            this.state = 2;
            this.moveTo(target);
            return;
        }
        int unitCount = GameSession.getUnits().size();
        // Finds the first BattleSprite whose id equals localOwnerId; if there is none, target
        // stays the default-constructed entry.
        for (int i = 0; i < unitCount; ++i) {
            UnitData unitData = (UnitData)GameSession.getUnits().elementAt(i);
            if (!(unitData instanceof BattleSprite) || unitData.id != localOwnerId) continue;
            target = new MapItemTypeEntry(unitData.x, unitData.y);
            break;
        }
        if (!GameSession.isFree(this.x, this.y)) {
            this.resetPosition();
            return;
        }
        // The offset is -48 plus a multiple of 4: randomBelow returning 12 gives -48 + 48 = 0, so
        // the unit aims straight at the target.
        int targetX = target.x - 48 + (GameUtil.randomBelow(24) << 2);
        int targetY = target.y - 48 + (GameUtil.randomBelow(24) << 2);
        this.moveTo(new MapItemTypeEntry(targetX, targetY));
    }
    /**
     * Refreshes the board first, so the flower count it checks is current; a selected unit that is
     * already moving is left unchanged.
     */
    @Override
    public final void checkOwnership() {
        BoardManager.refresh();
        if (BoardManager.getFlowers().size() == 0) {
            this.moving = false;
            return;
        }
        if (this.selected && !this.moving) {
            this.moving = true;
            return;
        }
    }
    @Override
    public final void endTurn() {
        int flowerCount;
        // Only a unit that is both selected and moving may collect, and at most one flower per
        // turn because of the break.
        BoardManager.refresh();
        flowerCount = BoardManager.getFlowers().size();
        if (this.selected && this.moving) {
            if (flowerCount > 0) {
                for (int m = 0; m < flowerCount; ++m) {
                    BoardManager.refresh();
                    Flower flower = (Flower)BoardManager.getFlowers().elementAt(m);
                    // A flower counts as reached when both axis distances are at most 2, e.g. dx 2
                    // and dy 1 passes, dx 3 fails.
                    if (GameUtil.abs(flower.x - this.x) > 2 || GameUtil.abs(flower.y - this.y) > 2) continue;
                    BoardManager.refresh();
                    // The flower is removed from both the board list and the session list, so
                    // neither keeps the collected flower.
                    BoardManager.getFlowers().removeElement(flower);
                    GameSession.getFlowerList().removeElement(flower);
                    this.selected = false;
                    this.moving = false;
                    this.state = 1;
                    BoardManager.refresh();
                    // After the pickup the unit is deselected and stops, and the board gets a unit
                    // placed with 50 less than this unit's maxPoints.
                    BoardManager.placeUnit(this.maxPoints - 50, this.id);
                    break;
                }
            }
        }
        super.endTurn();
        // Set after super.endTurn, so this cooldown of 100 overrides anything the parent assigned.
        this.cooldown = 100;
    }

    /**
     * Each static accessor below calls initClass first, so reading or writing a static also
     * triggers one-time setup.
     */
    public static final int getLocalOwnerId() {
        BattleSprite.initClass();
        return localOwnerId;
    }
    public static final void setLocalOwnerId(int value) {
        BattleSprite.initClass();
        localOwnerId = value;
    }
    public static final int getSelectedCount() {
        BattleSprite.initClass();
        return selectedCount;
    }
    public static final void setSelectedCount(int value) {
        BattleSprite.initClass();
        selectedCount = value;
    }
    public static final int getUnitCounter() {
        BattleSprite.initClass();
        return unitCounter;
    }
    public static final void setUnitCounter(int value) {
        BattleSprite.initClass();
        unitCounter = value;
    }
    public static final MapItemTypeEntry getLastPosition() {
        BattleSprite.initClass();
        return lastPosition;
    }
    public static final void setLastPosition(MapItemTypeEntry value) {
        BattleSprite.initClass();
        lastPosition = value;
    }

    /**
     * Zeroes the three counters; lastPosition is left as is.
     */
    public static void classInit() {
        localOwnerId = 0;
        selectedCount = 0;
        unitCounter = 0;
    }

    /**
     * Uses initState as a four-way state: return when done, return to the initializing thread
     * itself, or wait on the lock while another thread is busy.
     */
    public static void initClass() {
        try {
            if (initState == 2) {
                return;
            }
            if (initThread == Thread.currentThread()) {
                return;
            }
            // The class object returned here serves as the monitor for waiting and notifying
            // between threads.
            Class lock = Bootstrap.loadClass("game.core.BattleSprite", -80, 1);
            synchronized (lock) {
                // An interrupt is swallowed and the loop re-checks, so a waiting thread only
                // leaves once initialization is no longer in progress.
                while (initState == 1) {
                    try {
                        lock.wait();
                    } catch (InterruptedException interruptedException) {
                    }
                }
                if (initState == 0) {
                    initState = 1;
                    initThread = Thread.currentThread();
                }
            }
            // Another thread may have finished or failed while this one waited; state 3 makes
            // every later caller throw.
            if (initState == 2) {
                return;
            }
            if (initState == 3) {
                throw new Exception();
            }
            try {
                // The parent Actor is set up before this class's own statics.
                Actor.initClass();
                BattleSprite.classInit();
            }
            catch (Exception exception) {
                initState = 3;
                exception.printStackTrace();
            }
            // On failure waiting threads are woken so they see state 3 and throw, instead of
            // blocking forever.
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
            // Runs only on success, after state 2 is published and waiters are notified.
            Bootstrap.release(5, -80, 1);
            initThread = null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns every static to its start value and sets initState to 0, so the next accessor runs
     * classInit again.
     */
    public static void cleanup() {
        localOwnerId = 0;
        selectedCount = 0;
        unitCounter = 0;
        lastPosition = null;
        initState = 0;
        initThread = null;
    }

    /**
     * Throws any Throwable, checked or not, without declaring it; the RuntimeException return type
     * lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
