/*
 * Drives a map sprite whose behaviour depends on whether its owner id matches the shared sideId.
 * Same-side sprites spawn in a fixed random band and hold still. Other sprites chase the first
 * same-side sprite, or a random flower when returning. Flower pickup happens in onSelected, which
 * removes the flower and plants with power minus 50. Every constructor and static accessor first
 * calls initClass, which runs staticInit once under a lock; cleanup resets the statics and
 * initState so the next access initializes again.
 */
package brbk.game;

import app.cleanup.Bootstrap;

public final class BattleSprite extends Sprite {
    /**
     * Owner id treated as this side; each sprite's id is compared with it to choose spawn area,
     * energy cap and targets.
     */
    public static int sideId;
    public static int pendingCount;
    public static int spawnCount;
    public static Point lastTarget;
    public static volatile int initState;
    public static Thread initThread;

    public BattleSprite() {
        initClass();
    }

    public BattleSprite(final int ownerId) {
        super(0, 0, ownerId, (byte) 50);
        initClass();
        // Counts each sprite built with an owner; the no-argument constructor leaves it unchanged.
        ++spawnCount;
        this.position = new Point();
        if (sideId == ownerId) {
            // x starts at 312 plus a random multiple of 4; if randomBelow(126) gave 10, x would be
            // 312 + 40 = 352. The same value seeds position, start and current coordinates, so the
            // sprite begins at rest where it spawned.
            final int spawnX = 312 + (GameUtil.randomBelow(126) << 2);
            this.position.x = spawnX;
            this.startX = spawnX;
            this.x = spawnX;
            final int spawnY = 72 + (GameUtil.randomBelow(24) << 2);
            this.position.y = spawnY;
            this.startY = spawnY;
            this.y = spawnY;
        } else {
            // chooseTarget runs before the coordinates are copied below, so whatever position it
            // or the fallback moveTo leaves becomes the start point.
            this.chooseTarget();
            // When the spot is not free, the sprite is sent into a band starting at (24, 48),
            // again on a 4-pixel grid.
            if (!ClientState.isFree(this.x, this.y)) {
                this.moveTo(new Point(24 + (GameUtil.randomBelow(126) << 2), 48 + (GameUtil.randomBelow(24) << 2)));
            }

            this.x = this.startX = this.position.x;
            this.y = this.startY = this.position.y;
        }

    }

    public final void tick() {
        super.tick();
    }

    public final void updateMovement() {
        super.updateMovement();
        // The cap of 150 applies only to same-side sprites that are not returning; returning
        // sprites and the other side keep their full energy.
        if (!this.returning && this.id == sideId && this.energy > 150) {
            this.energy = 150;
        }

    }

    public final void chooseTarget() {
        // Same-side sprites that are not returning never pick a target of their own.
        if (!this.returning && sideId == this.id) {
            this.stayInPlace();
        } else {
            Point target = new Point();
            final int flowerCount = GameResources.getFlowers().size();
            // A returning sprite picks a flower at random and switches to state 2; with no flowers
            // it falls through to following a same-side sprite.
            if (this.returning && flowerCount > 0) {
                final MapObject flower = (Flower) GameResources.getFlowers().elementAt(GameUtil.randomBelow(flowerCount));
                target.x = flower.x;
                target.y = flower.y;
                this.state = 2;
                this.moveTo(target);
            } else {
                final int objectCount = ClientState.getObjects().size();

                // head for a sprite of this side, if there is one
                for (int i = 0; i < objectCount; ++i) {
                    final GameUnit unit = (GameUnit) ClientState.getObjects().elementAt(i);
                    if (unit instanceof BattleSprite && unit.id == sideId) {
                        target = new Point(unit.x, unit.y);
                        break;
                    }
                }

                // A sprite standing on a spot that is not free stays put instead of moving.
                if (!ClientState.isFree(this.x, this.y)) {
                    this.stayInPlace();
                } else {
                    // target keeps the Point built above when no same-side sprite was found. Each
                    // axis is offset by -48 plus a random multiple of 4; with randomBelow(24)
                    // giving 6 and a target x of 200, x becomes 200 - 48 + 24 = 176.
                    this.moveTo(new Point(target.x - 48 + (GameUtil.randomBelow(24) << 2), target.y - 48 + (GameUtil.randomBelow(24) << 2)));
                }
            }
        }
    }

    public final void checkCapture() {
        GameResources.load();
        // With no flowers left the returning flag is cleared; otherwise a selected sprite starts
        // returning, and one already returning is left as is.
        if (GameResources.getFlowers().size() == 0) {
            this.returning = false;
        } else {
            if (this.selected && !this.returning) {
                this.returning = true;
            }

        }
    }

    public final void onSelected() {
        GameResources.load();
        final int flowerCount = GameResources.getFlowers().size();
        // Pickup is tried only for a selected, returning sprite, and the break means only the
        // first flower in range is taken.
        if (this.selected && this.returning && flowerCount > 0) {
            for (int i = 0; i < flowerCount; ++i) {
                GameResources.load();
                final MapObject flower = (Flower) GameResources.getFlowers().elementAt(i);
                // picks up a flower within two pixels
                if (GameUtil.abs(flower.x - this.x) <= 2 && GameUtil.abs(flower.y - this.y) <= 2) {
                    GameResources.load();
                    GameResources.getFlowers().removeElement(flower);
                    // The flower is taken out of both the resource list and the ground items, so
                    // neither list still holds it.
                    ClientState.getGroundItems().removeElement(flower);
                    this.selected = false;
                    this.returning = false;
                    this.state = 1;
                    GameResources.load();
                    // Plants with the sprite's power less 50; power 80 plants 30 for this sprite's
                    // id.
                    GameResources.plant(this.power - 50, this.id);
                    break;
                }
            }
        }

        // The parent handler and the 100 cooldown apply whether or not a flower was taken.
        super.onSelected();
        this.cooldown = 100;
    }

    public static final int getSideId() {
        initClass();
        return sideId;
    }

    public static final void setSideId(final int value) {
        initClass();
        sideId = value;
    }

    public static final int getPendingCount() {
        initClass();
        return pendingCount;
    }

    public static final void setPendingCount(final int value) {
        initClass();
        pendingCount = value;
    }

    public static final int getSpawnCount() {
        initClass();
        return spawnCount;
    }

    public static final void setSpawnCount(final int value) {
        initClass();
        spawnCount = value;
    }

    public static final Point getLastTarget() {
        initClass();
        return lastTarget;
    }

    public static final void setLastTarget(final Point value) {
        initClass();
        lastTarget = value;
    }

    public static void staticInit() {
        // Resets the counters but not lastTarget, which only cleanup clears.
        sideId = 0;
        pendingCount = 0;
        spawnCount = 0;
    }

    // Runs the static initialization once; other threads wait until it has finished.
    public static void initClass() {
        try {
            // State 2 means initialization finished, so no lock is taken.
            if (initState == 2) {
                return;
            }

            // The initializing thread returns at once, so calls made while it initializes do not
            // wait on themselves.
            if (initThread == Thread.currentThread()) {
                return;
            }

            final Class lock = Bootstrap.loadClass("brbk.game.BattleSprite", -80, 0);
            synchronized (lock) {
                // State 1 means another thread is initializing; waiters loop until it publishes a
                // result, and only a thread finding state 0 claims the work.
                while (initState == 1) {
                    try {
                        lock.wait();
                    } catch (final InterruptedException ignored) {
                    }
                }
                if (initState == 0) {
                    initState = 1;
                    initThread = Thread.currentThread();
                }
            }

            if (initState == 2) {
                return;
            }

            // State 3 from an earlier failed attempt makes every later call throw.
            if (initState == 3) {
                throw new Exception();
            }

            try {
                // The parent's initialization runs before this class's own fields are set.
                Sprite.ensureInit();
                staticInit();
            } catch (final Exception e) {
                // Failure keeps state 3; the block below wakes waiting threads so they see it and
                // throw too.
                initState = 3;
                e.printStackTrace();
            }

            if (initState == 3) {
                synchronized (lock) {
                    initThread = null;
                    lock.notifyAll();
                }

                throw new RuntimeException();
            } else {
                synchronized (lock) {
                    // Success is published as 2 under the lock and waiters are woken; initThread
                    // is cleared afterwards.
                    initState = 2;
                    lock.notifyAll();
                }

                Bootstrap.release(5, -80, 0);
                initThread = null;
            }
        } catch (final Throwable undeclared) {
            // Any throwable, including the checked Exception thrown above, leaves through rethrow
            // without being wrapped.
            throw rethrow(undeclared);
        }
    }

    public static void cleanup() {
        // Returns every static to its first state; with initState 0 the next initClass runs
        // staticInit again.
        sideId = 0;
        pendingCount = 0;
        spawnCount = 0;
        lastTarget = null;
        initState = 0;
        initThread = null;
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw (T) ex;
    }
}
