/*
 * Holds the game's display strings as static arrays of fixed literals, filled by initStatics on
 * first use. Every getter, every setter and the constructor call ensureInitialized, which lets one
 * thread claim initialisation under a lock on the class object from Bootstrap.loadClass, run
 * initStatics, and wake the threads waiting for it whether it succeeds or fails. cleanup nulls all
 * sixteen arrays and resets the state to 0, so the next access loads the text again. No locale is
 * selected here; the same literals are always assigned.
 */
package brbk.a;

import app.cleanup.Bootstrap;

/**
 * Instances carry no state of their own; all text lives in static fields, so creating one only
 * forces initialisation.
 */
public final class GameText {

    // =====================================================================
    //  Localised text arrays, set in initStatics
    // =====================================================================

    public static String[] gameTitles;

    /**
     * Three entries once initStatics has run, so valid indexes are 0 to 2.
     */
    public static String[] playerCounts;

    /**
     * Three entries after initialisation.
     */
    public static String[] rateLabels;

    /**
     * Ten entries after initialisation, the longest one-dimensional array here.
     */
    public static String[] farmItems;

    /**
     * Four entries after initialisation.
     */
    public static String[] poseNames;

    /**
     * Three entries after initialisation.
     */
    public static String[] roomLevels;

    /**
     * A three-by-three table: three rows of three strings each, so both indexes run from 0 to 2.
     */
    public static String[][] hintTexts;

    /**
     * Four entries after initialisation.
     */
    public static String[] areaNames;

    /**
     * Three entries after initialisation.
     */
    public static String[] questionTexts;

    /**
     * Five entries after initialisation.
     */
    public static String[] rankNames;

    /**
     * Two entries after initialisation.
     */
    public static String[] loginLabels;

    /**
     * Two entries after initialisation.
     */
    public static String[] registerLabels;

    /**
     * Six entries after initialisation.
     */
    public static String[] menuLabels;

    /**
     * Three entries after initialisation.
     */
    public static String[] financeLabels;

    /**
     * Two entries after initialisation.
     */
    public static String[] accountLabels;

    /**
     * Two entries after initialisation.
     */
    public static String[] genderNames;

    // =====================================================================
    //  Getters / Setters
    // =====================================================================

    public static final String[] getGameTitles() {
        // Returns the shared array itself, so a change a caller makes to an element is seen by
        // every other reader.
        ensureInitialized();
        return gameTitles;
    }

    /**
     * The new array replaces the old one outright; initialising first means initStatics cannot
     * overwrite it afterwards.
     */
    public static final void setGameTitles(String[] gameTitles) {
        ensureInitialized();
        GameText.gameTitles = gameTitles;
    }

    public static final String[] getPlayerCounts() {
        ensureInitialized();
        return playerCounts;
    }

    public static final void setPlayerCounts(String[] playerCounts) {
        ensureInitialized();
        GameText.playerCounts = playerCounts;
    }

    public static final String[] getRateLabels() {
        ensureInitialized();
        return rateLabels;
    }

    public static final void setRateLabels(String[] rateLabels) {
        ensureInitialized();
        GameText.rateLabels = rateLabels;
    }

    public static final String[] getFarmItems() {
        ensureInitialized();
        return farmItems;
    }

    public static final void setFarmItems(String[] farmItems) {
        ensureInitialized();
        GameText.farmItems = farmItems;
    }

    public static final String[] getPoseNames() {
        ensureInitialized();
        return poseNames;
    }

    public static final void setPoseNames(String[] poseNames) {
        ensureInitialized();
        GameText.poseNames = poseNames;
    }

    public static final String[] getRoomLevels() {
        ensureInitialized();
        return roomLevels;
    }

    public static final void setRoomLevels(String[] roomLevels) {
        ensureInitialized();
        GameText.roomLevels = roomLevels;
    }

    /**
     * Both the outer array and each row are shared references; changing a row changes it for all
     * callers.
     */
    public static final String[][] getHintTexts() {
        ensureInitialized();
        return hintTexts;
    }

    /**
     * Rows are not checked, so a caller may install a table of any shape and readers must not
     * assume three by three.
     */
    public static final void setHintTexts(String[][] hintTexts) {
        ensureInitialized();
        GameText.hintTexts = hintTexts;
    }

    public static final String[] getAreaNames() {
        ensureInitialized();
        return areaNames;
    }

    public static final void setAreaNames(String[] areaNames) {
        ensureInitialized();
        GameText.areaNames = areaNames;
    }

    public static final String[] getQuestionTexts() {
        ensureInitialized();
        return questionTexts;
    }

    public static final void setQuestionTexts(String[] questionTexts) {
        ensureInitialized();
        GameText.questionTexts = questionTexts;
    }

    public static final String[] getRankNames() {
        ensureInitialized();
        return rankNames;
    }

    public static final void setRankNames(String[] rankNames) {
        ensureInitialized();
        GameText.rankNames = rankNames;
    }

    public static final String[] getLoginLabels() {
        ensureInitialized();
        return loginLabels;
    }

    public static final void setLoginLabels(String[] loginLabels) {
        ensureInitialized();
        GameText.loginLabels = loginLabels;
    }

    public static final String[] getRegisterLabels() {
        ensureInitialized();
        return registerLabels;
    }

    public static final void setRegisterLabels(String[] registerLabels) {
        ensureInitialized();
        GameText.registerLabels = registerLabels;
    }

    public static final String[] getMenuLabels() {
        ensureInitialized();
        return menuLabels;
    }

    public static final void setMenuLabels(String[] menuLabels) {
        ensureInitialized();
        GameText.menuLabels = menuLabels;
    }

    public static final String[] getFinanceLabels() {
        ensureInitialized();
        return financeLabels;
    }

    public static final void setFinanceLabels(String[] financeLabels) {
        ensureInitialized();
        GameText.financeLabels = financeLabels;
    }

    public static final String[] getAccountLabels() {
        ensureInitialized();
        return accountLabels;
    }

    public static final void setAccountLabels(String[] accountLabels) {
        ensureInitialized();
        GameText.accountLabels = accountLabels;
    }

    public static final String[] getGenderNames() {
        ensureInitialized();
        return genderNames;
    }

    public static final void setGenderNames(String[] genderNames) {
        ensureInitialized();
        GameText.genderNames = genderNames;
    }

    // =====================================================================
    //  Constructor
    // =====================================================================

    public GameText() {
        super();
        // Constructing an instance is one more way to trigger loading of the text.
        ensureInitialized();
    }

    // =====================================================================
    //  Lazy static initialisation
    // =====================================================================
    public static void initStatics() {
        // Each assignment builds a new array, so a call after cleanup or a direct call replaces
        // all sixteen fields with fresh copies.
        gameTitles = new String[] { "Ti\u1ebfn l\u00ean", "Ph\u1ecfm", "C\u1edd t\u01b0\u1edbng", "Caro" };
        playerCounts = new String[] { "Solo 2 ng\u01b0\u1eddi", "3 ng\u01b0\u1eddi", "4 ng\u01b0\u1eddi" };
        rateLabels = new String[] { "C.\u0111\u1ed9 ch\u00ednh: ", "C.\u0111\u1ed9 n\u00f4ng tr\u1ea1i: ", "C\u1ea5p \u0111\u1ed9" };
        farmItems = new String[] { "Ph\u00e2n b\u00f3n", "Thu\u1ed1c tr\u1eeb s\u00e2u", "Thu\u1ed1c di\u1ec7t c\u1ecf", "Thu\u1ed1c b\u1ed5", "Thu\u1ed1c 2", "Thu\u1ed1c 3", "G\u00e0", "B\u00f2", "Heo", "Ch\u00f3" };
        poseNames = new String[] { "Nh\u1ea3y", "N\u1eb1m", "Ng\u1ed3i b\u1ec7t", "Qu\u1ef3" };
        roomLevels = new String[] { "Ph\u00f2ng s\u01a1 c\u1ea5p", "Ph\u00f2ng trung c\u1ea5p", "Ph\u00f2ng cao th\u1ee7" };
        hintTexts = new String[][] {
            { "hi\u1ec7n", "\u1ea9n",   "T\u00ean"       },
            { "hi\u1ec7n", "\u1ea9n",   "Ch\u1ec9 \u0111\u01b0\u1eddng"  },
            { "",      "",      "\u00e2m thanh"   }
        };
        areaNames = new String[] { "Khu gi\u1ea3i tr\u00ed", "C\u00f4ng vi\u00ean", "Khu cao c\u1ea5p", "N\u00f4ng tr\u1ea1i" };
        questionTexts = new String[] {
            "B\u1ea1n mu\u1ed1n cho b\u00f2 \u0103n kh\u00f4ng ?",
            "B\u1ea1n mu\u1ed1n cho heo \u0103n kh\u00f4ng ?",
            "B\u1ea1n mu\u1ed1n cho ch\u00f3 \u0103n kh\u00f4ng ?"
        };
        rankNames = new String[] { "B\u1ea1n b\u00e8", "Top \u0111\u1ea1i gia", "Top cao th\u1ee7", "Ph\u00fa n\u00f4ng", "Th\u1ea7n n\u00f4ng" };
        loginLabels = new String[] { "\u0110\u0103ng nh\u1eadp", "\u0110.Nh\u1eadp" };
        registerLabels = new String[] { "\u0110\u0103ng k\u00fd", "\u0110.K\u00fd" };
        menuLabels = new String[] { "C.\u0110\u1ed9: ", "T.Thi\u1ec7n", "G.R\u1ed1i", "S.\u0110i\u1ec7u", "V.V\u1ebb", "S.Kh\u1ecfe" };
        financeLabels = new String[] { "N\u1ea1p ti\u1ec1n", "Chuy\u1ec3n ti\u1ec1n", "B\u1ea3n th\u00e2n" };
        accountLabels = new String[] { "TK ch\u00ednh \u0102 TK n\u00f4ng tr\u1ea1i", "TK n\u00f4ng tr\u1ea1i \u0102 TK ch\u00ednh" };
        genderNames = new String[] { "Nam", "N\u1eef" };
    }

    // 0 = not initialised, 1 = initialising, 2 = done, 3 = failed
    public static volatile int initState = 0;

    public static Thread initThread = null;

    public static void ensureInitialized() {
        try {
            // Fast path: once state 2 is written, every later call returns here without locking.
            if(initState==2) return;

            // The initialising thread returns at once on re-entry instead of waiting on itself,
            // seeing only the arrays assigned so far.
            if(initThread==Thread.currentThread()) return;

            Class ownerClass=Bootstrap.loadClass("brbk.a.GameText", -80, 0);
            synchronized(ownerClass) {

                // Waiting threads stay here until the owner writes 2 or 3 and calls notifyAll; an
                // interrupt is ignored and the wait resumes.
                while(initState==1) {
                    try {
                        ownerClass.wait();
                    } catch(InterruptedException e) {
                    }
                }
                // Only the first thread to see 0 becomes the owner; a thread that sees 2 or 3 goes
                // on to the checks below.
                if(initState==0) {
                    initState=1;
                    initThread=Thread.currentThread();
                }
            }

            // Another thread completed initialisation while this one waited.
            if(initState==2) {

                return;
            }

            // A failed initialisation is never retried; only cleanup resets the state to 0.
            if(initState==3) {

                throw new Exception();
            }

            // Only Exception is caught; the state is set to 3 first, so threads woken below find
            // the failure and throw too.
            try {
                initStatics();
            } catch(Exception exception) {
                initState=3;
                exception.printStackTrace();
            }
            // initThread is cleared under the lock before throwing, so it no longer names the
            // failed owner.
            if(initState==3) {
                synchronized(ownerClass) {
                    initThread=null;
                    ownerClass.notifyAll();
                }
                throw new RuntimeException();
            }
            // State 2 is published and waiters woken before Bootstrap.release and before
            // initThread is cleared.
            synchronized(ownerClass) {
                initState=2;
                ownerClass.notifyAll();
            }
            Bootstrap.release(57, -80, 0);
            initThread=null;
        } catch(Throwable throwable) {
            // Every throwable, including the checked Exception for state 3, propagates as it is
            // through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Takes no lock; after it, getters call initStatics again, and until they do the fields read
     * directly are null.
     */
    public static void cleanup() {
        gameTitles = null;
        playerCounts = null;
        rateLabels = null;
        farmItems = null;
        poseNames = null;
        roomLevels = null;
        hintTexts = null;
        areaNames = null;
        questionTexts = null;
        rankNames = null;
        loginLabels = null;
        registerLabels = null;
        menuLabels = null;
        financeLabels = null;
        accountLabels = null;
        genderNames = null;
        initState = 0;
        initThread = null;
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type only lets callers write throw rethrow(...) as a statement; the method
        // never returns normally.
        throw (T) thrown;
    }
}
