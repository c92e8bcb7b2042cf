/*
 * Classifies card combinations, compares them and detects instant-win hands from byte card values,
 * where value / 4 is the rank (0 to 12) and a larger value ranks higher. The positional checks
 * read slots such as the first or last card, so input must already be in ascending order, as
 * sortCards produces. comboType yields the type code that beats takes for both sides. The rule
 * methods and the constructor first call ensureInit, which runs initStatics once to fill
 * comboNames, and cleanup resets that state.
 */
package game.core;

import app.cleanup.Bootstrap;
import java.util.Vector;

public final class HandRules {

    /**
     * Seven labels set by initStatics; null before it runs and after cleanup.
     */
    public static String[] comboNames;

    public HandRules() {
        ensureInit();
    }

    // Checks a full hand for an instant win: four 2s, four 3s (when allowed),
    // a twelve-card straight, six pairs or five consecutive pairs.
    public static boolean isInstantWin(Vector hand, boolean allowFourThrees) {
        ensureInit();
        // The checks below index up to slot 12, so the hand needs at least 13 cards in ascending
        // order.
        byte[] cards = new byte[hand.size()];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = ((Card) hand.elementAt(i)).value;
        }
        int i;
        // In ascending order, four top-rank cards can only fill slots 9 to 12, so i reaches 13
        // only if all four are rank 12.
        for (i = 9; i < 13 && cards[i] / 4 == 12; i++) {
        }
        if (i == 13) {
            return true;
        }
        // The same test for four rank-0 cards in slots 0 to 3, which wins only when
        // allowFourThrees is set.
        for (i = 0; i < 4 && cards[i] / 4 == 0; i++) {
        }
        if (i == 4 && allowFourThrees) {
            return true;
        }
        int run = 0;
        // Counts one-rank steps between neighbours, skipping duplicates and never stepping into
        // rank 12; a larger gap ends the scan. Eleven steps means twelve consecutive ranks.
        for (i = 0; i < 12; i++) {
            if (cards[i] / 4 == cards[i + 1] / 4 - 1 && cards[i + 1] / 4 != 12) {
                run++;
            } else {
                if (cards[i] / 4 != cards[i + 1] / 4) {
                    break;
                }
            }
        }
        if (run >= 11) {
            return true;
        }
        int pairs = 0;
        // The extra i++ skips a pair's second card, so a triple counts once and four of a kind
        // counts twice.
        for (i = 0; i < 12; i++) {
            if (cards[i] / 4 == cards[i + 1] / 4) {
                pairs++;
                i++;
            }
        }
        if (pairs >= 6) {
            return true;
        }
        int best = 0;
        int current = 0;
        // Odd current means a pair just closed and the next card should be one rank up; even
        // nonzero means the next card should match. For ranks 3,3,4,4,5,5,6,6,7,7,9, current
        // climbs to 9 and (9 + 1) / 2 = 5 pairs wins.
        for (i = 0; i < cards.length - 1 && cards.length < 48; i++) {
            if (current == 0 && cards[i] / 4 == cards[i + 1] / 4) {
                current = 1;
            } else if (current % 2 == 1) {
                if (cards[i] / 4 == cards[i + 1] / 4 - 1) {
                    current++;
                } else if (cards[i] / 4 != cards[i + 1] / 4) {
                    if (current > best) {
                        best = current;
                    }
                    current = 0;
                }
            } else if (cards[i] / 4 == cards[i + 1] / 4) {
                current++;
            } else {
                if (current > best) {
                    best = current;
                }
                current = 0;
            }
        }
        // Saves a chain still open at the end of the hand.
        if (current > best) {
            best = current;
        }
        return (best + 1) / 2 >= 5;
    }

    public static void sortCards(byte[] cards) {
        ensureInit();
        // In-place exchange sort by full value; a 13-card hand takes 78 comparisons.
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if (cards[i] > cards[j]) {
                    byte tmp = cards[i];
                    cards[i] = cards[j];
                    cards[j] = tmp;
                }
            }
        }
    }

    /**
     * Codes for sorted cards: 0 single, 2 pair, 3 triple, 4 three consecutive pairs, 5 four
     * consecutive pairs, 6 four of a kind, 1 run of three or more, -1 otherwise, including an
     * empty array.
     */
    public static byte comboType(byte[] cards) {
        ensureInit();
        boolean isSingle = cards.length == 1;
        if (isSingle) {
            return 0;
        }
        boolean isPair = cards.length == 2 && cards[0] / 4 == cards[1] / 4;
        if (isPair) {
            return 2;
        }
        boolean isTriple = cards.length == 3 && cards[0] / 4 == cards[1] / 4 && cards[1] / 4 == cards[2] / 4;
        if (isTriple) {
            return 3;
        }
        boolean isThreePairs = false;
        if (cards.length == 6) {
            isThreePairs = true;
            // Odd slots must match the rank before them and even slots must be one rank higher, so
            // 4,4,5,5,6,6 passes but 4,4,6,6,7,7 fails at slot 2.
            for (int p = 1; p < cards.length; p++) {
                if (p % 2 == 1 && cards[p - 1] / 4 != cards[p] / 4) {
                    isThreePairs = false;
                    break;
                }
                if (p % 2 == 0 && cards[p - 1] / 4 != cards[p] / 4 - 1) {
                    isThreePairs = false;
                    break;
                }
            }
        }
        if (isThreePairs) {
            return 4;
        }
        boolean isFourPairs = false;
        if (cards.length == 8) {
            isFourPairs = true;
            for (int p = 1; p < cards.length; p++) {
                if (p % 2 == 1 && cards[p - 1] / 4 != cards[p] / 4) {
                    isFourPairs = false;
                    break;
                }
                if (p % 2 == 0 && cards[p - 1] / 4 != cards[p] / 4 - 1) {
                    isFourPairs = false;
                    break;
                }
            }
        }
        if (isFourPairs) {
            return 5;
        }
        boolean isBomb = cards.length == 4 && cards[0] / 4 == cards[1] / 4 && cards[1] / 4 == cards[2] / 4 && cards[2] / 4 == cards[3] / 4;
        if (isBomb) {
            return 6;
        }
        boolean isSequence = false;
        // A duplicate breaks the strict one-rank steps, and a run ending on rank 12 is rejected.
        if (cards.length >= 3) {
            isSequence = true;
            for (int p = 1; p < cards.length; p++) {
                if (cards[p - 1] / 4 != cards[p] / 4 - 1) {
                    isSequence = false;
                    break;
                }
            }
            if (cards[cards.length - 1] / 4 == 12) {
                isSequence = false;
            }
        }
        return isSequence ? (byte) 1 : (byte) -1;
    }

    /**
     * Each case compares the highest card of both sorted hands by full value, so a larger value of
     * the same rank wins.
     */
    public static boolean beats(byte[] cards, byte type, byte[] other, byte otherType) {
        ensureInit();
        switch (otherType) {
            default:
                return false;
            case -1:
                // Against comboType's -1, any valid type wins.
                if (type != -1) {
                    return true;
                }
                // falls through
            case 0:
                if (type == 0 && cards[0] > other[0]) {
                    return true;
                }
                // A single rank-12 card can also be beaten by type 4, 5 or 6.
                return other[0] / 4 == 12 && (type == 4 || type == 5 || type == 6);
            case 2:
                if (type == 2 && cards[1] > other[1]) {
                    return true;
                }
                // A rank-12 pair yields only to type 6 or 5.
                return other[0] / 4 == 12 && (type == 6 || type == 5);
            case 6:
                // && binds tighter than ||, so any type 5 beats four of a kind whatever its cards.
                return type == 6 && cards[3] > other[3] || type == 5;
            case 4:
                return type == 4 && cards[5] > other[5] || type == 6 || type == 5;
            case 1:
                // Runs compare only at equal length, by their top card.
                return type == 1 && cards.length == other.length && cards[cards.length - 1] > other[other.length - 1];
            case 3:
                return type == 3 && cards[2] > other[2];
            case 5:
                return type == 5 && cards[7] > other[7];
        }
    }

    public static void initStatics() {
        comboNames = new String[]{"C\u00f3c", "S\u1ea3nh", "\u0110\u00f4i", "Ba l\u00e1", "Ba \u0111\u00f4i th\u00f4ng", "B\u1ed1n \u0111\u00f4i th\u00f4ng", "T\u1ee9 qu\u00fd"};
    }

    /**
     * 0 not started, 1 running, 2 done, 3 failed; volatile so the unlocked checks see other
     * threads' writes.
     */
    public static volatile int initState;
    /**
     * Lets calls back into this class from inside initStatics return without waiting on their own
     * thread.
     */
    public static Thread initThread;

    // Runs initStatics once; other threads wait for it and re-entrant calls return at once.
    public static void ensureInit() {
        try {
            if (initState == 2) {
                return;
            }
            if (initThread == Thread.currentThread()) {
                return;
            }
            // This Class object is the monitor for every wait and notify below.
            Class initGuard = Bootstrap.loadClass("game.core.HandRules", -80, 1);
            synchronized (initGuard) {
                // Interrupts are swallowed and the state is re-checked.
                while (initState == 1) {
                    try {
                        initGuard.wait();
                    } catch (InterruptedException e) {
                    }
                }
                // Only the thread that finds state 0 claims the work; waiters leave below on 2 or
                // 3.
                if (initState == 0) {
                    initState = 1;
                    initThread = Thread.currentThread();
                }
            }
            if (initState == 2) {
                return;
            }
            // After a failure each later call fails too, its Exception passing out through
            // rethrow.
            if (initState == 3) {
                throw new Exception();
            }
            try {
                initStatics();
            } catch (Exception e) {
                initState = 3;
                e.printStackTrace();
            }
            // Waiters are woken so they see state 3 instead of blocking forever.
            if (initState == 3) {
                synchronized (initGuard) {
                    initThread = null;
                    initGuard.notifyAll();
                }
                throw new RuntimeException();
            }
            synchronized (initGuard) {
                initState = 2;
                initGuard.notifyAll();
            }
            Bootstrap.release(8, -80, 1);
            initThread = null;
        } catch (Throwable thrown) {
            // rethrow never returns; the throw satisfies the compiler and lets checked throwables
            // pass undeclared.
            throw rethrow(thrown);
        }
    }

    public static void cleanup() {
        comboNames = null;
        // State 0 makes the next ensureInit run initStatics again.
        initState = 0;
        initThread = null;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates as is.
        throw (T) thrown;
    }

}
