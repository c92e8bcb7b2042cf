/*
 * Holds the game's display label tables as public static arrays and fills them lazily. Every
 * getter, every setter and the constructor first call ensureInitialized, which runs initialize()
 * once per cycle through a state machine on initState. The first caller claims the work and builds
 * all tables, while callers that arrive in the meantime block on a shared monitor until the result
 * is published. If initialize() throws, every later access throws until cleanup() nulls the tables
 * and resets the state.
 */
package game.core;

import app.cleanup.Bootstrap;

/**
 * Vietnamese UI label tables, filled in on first access.
 */
public final class GameText {
    
    /**
     * The fields are public, so reading one directly skips ensureInitialized and yields null until
     * an accessor or the constructor has run the fill.
     */
    public static String[] gameNames;
    public static String[] playerModes;
    public static String[] levelLabels;
    public static String[] shopItems;
    public static String[] poseNames;
    public static String[] roomLevels;
    public static String[][] optionTable;
    public static String[] areaNames;
    public static String[] questionTexts;
    public static String[] rankTabs;
    public static String[] loginTabs;
    public static String[] registerTabs;
    public static String[] playerStats;
    public static String[] walletTabs;
    public static String[] transferModes;
    public static String[] genderNames;

    /**
     * Each getter follows this shape: it forces the one-time fill first, so even a first call
     * returns the populated table rather than null.
     */
    public static final String[] getGameNames() {
        ensureInitialized();
        return gameNames;
    }

    /**
     * Each setter initializes first so that a later lazy fill cannot overwrite the assigned array,
     * and the value stays until cleanup() and the next fill replace it.
     */
    public static final void setGameNames(String[] value) {
        ensureInitialized();
        gameNames = value;
    }

    public static final String[] getPlayerModes() {
        ensureInitialized();
        return playerModes;
    }

    public static final void setPlayerModes(String[] value) {
        ensureInitialized();
        playerModes = value;
    }

    public static final String[] getLevelLabels() {
        ensureInitialized();
        return levelLabels;
    }

    public static final void setLevelLabels(String[] value) {
        ensureInitialized();
        levelLabels = value;
    }

    public static final String[] getShopItems() {
        ensureInitialized();
        return shopItems;
    }

    public static final void setShopItems(String[] value) {
        ensureInitialized();
        shopItems = value;
    }

    public static final String[] getPoseNames() {
        ensureInitialized();
        return poseNames;
    }

    public static final void setPoseNames(String[] value) {
        ensureInitialized();
        poseNames = value;
    }

    public static final String[] getRoomLevels() {
        ensureInitialized();
        return roomLevels;
    }

    public static final void setRoomLevels(String[] value) {
        ensureInitialized();
        roomLevels = value;
    }

    public static final String[][] getOptionTable() {
        ensureInitialized();
        return optionTable;
    }

    public static final void setOptionTable(String[][] value) {
        ensureInitialized();
        optionTable = value;
    }

    public static final String[] getAreaNames() {
        ensureInitialized();
        return areaNames;
    }

    public static final void setAreaNames(String[] value) {
        ensureInitialized();
        areaNames = value;
    }

    public static final String[] getQuestionTexts() {
        ensureInitialized();
        return questionTexts;
    }

    public static final void setQuestionTexts(String[] value) {
        ensureInitialized();
        questionTexts = value;
    }

    public static final String[] getRankTabs() {
        ensureInitialized();
        return rankTabs;
    }

    public static final void setRankTabs(String[] value) {
        ensureInitialized();
        rankTabs = value;
    }

    public static final String[] getLoginTabs() {
        ensureInitialized();
        return loginTabs;
    }

    public static final void setLoginTabs(String[] value) {
        ensureInitialized();
        loginTabs = value;
    }

    public static final String[] getRegisterTabs() {
        ensureInitialized();
        return registerTabs;
    }

    public static final void setRegisterTabs(String[] value) {
        ensureInitialized();
        registerTabs = value;
    }

    public static final String[] getPlayerStats() {
        ensureInitialized();
        return playerStats;
    }

    public static final void setPlayerStats(String[] value) {
        ensureInitialized();
        playerStats = value;
    }

    public static final String[] getWalletTabs() {
        ensureInitialized();
        return walletTabs;
    }

    public static final void setWalletTabs(String[] value) {
        ensureInitialized();
        walletTabs = value;
    }

    public static final String[] getTransferModes() {
        ensureInitialized();
        return transferModes;
    }

    public static final void setTransferModes(String[] value) {
        ensureInitialized();
        transferModes = value;
    }

    public static final String[] getGenderNames() {
        ensureInitialized();
        return genderNames;
    }

    public static final void setGenderNames(String[] value) {
        ensureInitialized();
        genderNames = value;
    }

    public GameText() {
        ensureInitialized();
    }
    /**
     * State of the tables: 0 not filled, 1 fill in progress, 2 filled, 3 fill failed. It is
     * volatile so that the unlocked fast-path check sees what the filling thread wrote.
     */
    public static volatile int initState;
    /**
     * The thread currently running initialize(), or null. It lets that thread re-enter accessors
     * without waiting on its own in-progress state.
     */
    public static Thread initThread;
    /**
     * Assigns fresh arrays to all sixteen tables each time it runs. ensureInitialized calls it
     * after the caller has claimed state 1.
     */
    public static void initialize() {
        gameNames = new String[] {"Tiến lên","Phỏm","Cờ tướng","Caro"};
        playerModes = new String[] {"Solo 2 người","3 người","4 người"};
        levelLabels = new String[] {"C.độ chính: ","C.độ nông trại: ","Cấp độ"};
        shopItems = new String[] {"Phân bón","Thuốc trừ sâu","Thuốc diệt cỏ","Thuốc bổ","Thuốc 2","Thuốc 3","Gà","Bò","Heo","Chó"};
        poseNames = new String[] {"Nhảy","Nằm","Ngồi bệt","Quỳ"};
        roomLevels = new String[] {"Phòng sơ cấp","Phòng trung cấp","Phòng cao thủ"};
        optionTable = new String[][] {{"hiện","ẩn","Tên"},{"hiện","ẩn","Chỉ đường"},{"","","âm thanh"}};
        areaNames = new String[] {"Khu giải trí","Công viên","Khu cao cấp","Nông trại"};
        questionTexts = new String[] {"Bạn muốn cho bò ăn không ?","Bạn muốn cho heo ăn không ?","Bạn muốn cho chó ăn không ?"};
        rankTabs = new String[] {"Bạn bè","Top đại gia","Top cao thủ","Phú nông","Thần nông"};
        loginTabs = new String[] {"Đăng nhập","Đ.Nhập"};
        registerTabs = new String[] {"Đăng ký","Đ.Ký"};
        playerStats = new String[] {"C.Độ: ","T.Thiện","G.Rối","S.Điệu","V.Vẻ","S.Khỏe"};
        walletTabs = new String[] {"Nạp tiền","Chuyển tiền","Bản thân"};
        transferModes = new String[] {"TK chính Ă TK nông trại","TK nông trại Ă TK chính"};
        genderNames = new String[] {"Nam","Nữ"};
    }

    // Runs initialize() once; other threads wait while it is in progress.
    public static void ensureInitialized() {
        try {
            // Fast path without the lock: the tables are already filled, or this is the filling
            // thread making a nested accessor call.
            if (initState == 2
                    || initThread == Thread.currentThread()) {
                return;
            }
            // The class object returned by Bootstrap.loadClass serves as the monitor for every
            // state change and wait below.
            Class lock = Bootstrap.loadClass("game.core.GameText", -80, 1);
            synchronized (lock) {
                // Blocks while another thread fills the tables. The loop rechecks after each
                // wake-up because notifyAll wakes every waiter.
                while (initState == 1) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }
                // Only a caller that sees state 0 claims the fill, so a caller arriving after a
                // finished or failed fill claims nothing.
                if (initState == 0) {
                    initState = 1;
                    initThread = Thread.currentThread();
                }
            }
            if (initState == 2) {
                return;
            }
            // A previous fill failed. The plain Exception is caught below and rethrown, so each
            // access fails until cleanup() resets the state.
            if (initState == 3) {
                throw new Exception();
            }
            try {
                // Runs outside the lock, and other callers meanwhile see state 1 and wait.
                initialize();
            } catch (Exception e) {
                initState = 3;
                e.printStackTrace();
            }
            // On failure the owner clears initThread and wakes the waiters under the lock, so they
            // leave the wait loop, see state 3 and throw as well.
            if (initState == 3) {
                synchronized (lock) {
                    initThread = null;
                    lock.notifyAll();
                }
                throw new RuntimeException();
            }
            // Publishing state 2 under the monitor and notifying releases each waiting thread,
            // which then returns at the state check after the lock block.
            synchronized (lock) {
                initState = 2;
                lock.notifyAll();
            }
            // Reached only after a successful fill, before the owner drops initThread.
            Bootstrap.release(57, -80, 1);
            initThread = null;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, passes through rethrow unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the class to its unfilled state (null tables and state 0), so the next accessor or
     * constructor call runs initialize() again.
     */
    public static void cleanup() {
        gameNames = null;
        playerModes = null;
        levelLabels = null;
        shopItems = null;
        poseNames = null;
        roomLevels = null;
        optionTable = null;
        areaNames = null;
        questionTexts = null;
        rankTabs = null;
        loginTabs = null;
        registerTabs = null;
        playerStats = null;
        walletTabs = null;
        transferModes = null;
        genderNames = null;
        initState = 0;
        initThread = null;
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
