/*
 * Provides whole-degree fixed-point trigonometry scaled by 1024, integer random, absolute-value
 * and distance helpers, and storage of bytes and strings with every bit flipped in record 1 of a
 * named record store. staticInit creates the Random and the 91-entry sine table; initTables
 * derives the cosine and tangent tables from it, and cos and angleOf read tables that only
 * initTables fills. The save and load methods share xorBytes, so flipping twice gives back the
 * original bytes.
 */
package game.core;

import java.util.Random;

import javax.microedition.rms.RecordStore;

import app.cleanup.Bootstrap;

public final class GameUtil {
   public static Random random;
   private static short[] sinTable;
   private static short[] cosTable;
   /**
    * Tangent of each whole degree 0..90 scaled by 1024, with Integer.MAX_VALUE where the cosine
    * entry is zero.
    */
   private static int[] tangentTable;

   public GameUtil() {
      ensureInit();
   }

   /**
    * Folds the angle into the first quadrant and sets the sign: sin(100) reads sinTable[80],
    * sin(200) gives -sinTable[20], and sin(300) gives -sinTable[60].
    */
   public static final int sin(int angle) {
      ensureInit();
      angle = normalizeAngle(angle);
      if (angle >= 0 && angle < 90) {
         return sinTable[angle];
      } else if (angle >= 90 && angle < 180) {
         return sinTable[180 - angle];
      } else if (angle >= 180 && angle < 270) {
         return -sinTable[angle - 180];
      } else {
         return -sinTable[360 - angle];
      }
   }

   /**
    * Same folding as sin, with cosine's signs: cos(120) gives -cosTable[60] and cos(300) gives
    * cosTable[60].
    */
   public static final int cos(int angle) {
      ensureInit();
      angle = normalizeAngle(angle);
      if (angle >= 0 && angle < 90) {
         return cosTable[angle];
      } else if (angle >= 90 && angle < 180) {
         return -cosTable[180 - angle];
      } else if (angle >= 180 && angle < 270) {
         return -cosTable[angle - 180];
      } else {
         return cosTable[360 - angle];
      }
   }

   /**
    * Finds the smallest whole degree whose tangent is at least |dy/dx| scaled by 1024, then maps
    * it to the quadrant of (dx, dy). For dx=-10, dy=10 the target is 1024, the scan stops at 45,
    * and the second quadrant gives 135. When dx is 0 the result is 90 for positive dy and 270
    * otherwise, including (0, 0).
    */
   public static final int angleOf(int dx, int dy) {
      ensureInit();
      int result;
      if (dx != 0) {
         int target = Math.abs((dy << 10) / dx);
         result = 0;
         for (int i = 0; i <= 90; i++) {
            if (tangentTable[i] >= target) {
               result = i;
               break;
            }
         }
         if (dy >= 0 && dx < 0) {
            result = 180 - result;
         }
         if (dy < 0 && dx < 0) {
            result += 180;
         }
         if (dy < 0 && dx >= 0) {
            // The modulo keeps a result of 0 at 0 instead of 360.
            return (360 - result) % 360;
         }
         return result;
      } else {
         return dy > 0 ? 90 : 270;
      }
   }

   /**
    * Wraps only once, so input must be in -360..719; for example 400 gives 40 and -30 gives 330,
    * but 800 gives 440, which makes sin and cos index outside their tables.
    */
   public static final int normalizeAngle(int degrees) {
      ensureInit();
      if (degrees >= 360) {
         degrees -= 360;
      }
      if (degrees < 0) {
         degrees += 360;
      }
      return degrees;
   }

   /**
    * Java's remainder keeps the sign of nextInt, so the result lies in -(modulo-1)..modulo-1; a
    * modulo of 0 throws ArithmeticException.
    */
   public static int randomSigned(int modulo) {
      ensureInit();
      return random.nextInt() % modulo;
   }

   public static int randomBelow(int bound) {
      ensureInit();
      return random.nextInt(bound);
   }

   public static int randomPick(int optionA, int optionB) {
      ensureInit();
      return random.nextInt(2) == 0 ? optionA : optionB;
   }

   /**
    * Integer.MIN_VALUE has no positive counterpart and is returned unchanged.
    */
   public static int abs(int value) {
      ensureInit();
      if (value < 0) {
         return -value;
      }
      return value;
   }

   /**
    * Integer square root of the squared distance, found by Newton's method. A negative sum can
    * come only from int overflow, and it yields 0.
    */
   public static int distance(int x1, int y1, int x2, int y2) {
      ensureInit();
      int squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
      if (squared == 0) {
         return 0;
      }
      if (squared < 0) {
         return 0;
      }
      int guess;
      // Each step averages the guess with squared/guess and stops once a step changes it by at
      // most 1; for (0,0) to (3,4), squared is 25 and the guesses run 13, 6, 5, so the result is
      // 5.
      for (int previous = guess = (squared + 1) / 2;; previous = guess) {
         guess = guess / 2 + squared / (guess * 2);
         if (Math.abs(previous - guess) <= 1) {
            return guess;
         }
      }
   }

   public static void saveByte(String filename, int data) {
      ensureInit();
      try {
         saveBytes(filename, new byte[]{(byte)data});
      } catch (Exception e) {
      }
   }

   // Flips every bit of each byte in place.
   private static byte[] xorBytes(byte[] input) {
      if (input != null) {
         for (int i = 0; i < input.length; i++) {
            input[i] = (byte)(input[i] ^ 0xffffffff);
         }
      }
      return input;
   }

   /**
    * xorBytes flips the caller's array in place, so after this call the passed array holds the
    * stored bit-flipped bytes; null data throws after the store is opened, and finally still
    * closes it.
    */
   public static void saveBytes(String name, byte[] data) throws Exception {
      ensureInit();
      byte[] processed = xorBytes(data);
      RecordStore store = RecordStore.openRecordStore(name, true);
      try {
         // Only record 1 is ever read, so an existing store has its first record replaced; a new
         // store gets the first added record, id 1.
         if (store.getNumRecords() > 0) {
            store.setRecord(1, processed, 0, processed.length);
         } else {
            store.addRecord(processed, 0, processed.length);
         }
      } finally {
         store.closeRecordStore();
      }
   }

   /**
    * Opens without creating, so a missing store or record, or any read error, returns null.
    */
   public static byte[] loadBytes(String name) {
      ensureInit();
      byte[] raw;
      try {
         RecordStore store = RecordStore.openRecordStore(name, false);
         try {
            raw = store.getRecord(1);
         } finally {
            store.closeRecordStore();
         }
      } catch (Exception e) {
         return null;
      }
      return xorBytes(raw);
   }

   public static void saveString(String key, String value) {
      ensureInit();
      try {
         saveBytes(key, value.getBytes("UTF-8"));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static String loadString(String key) {
      ensureInit();
      byte[] data = loadBytes(key);
      if (data == null) {
         return null;
      }
      try {
         return new String(data, "UTF-8");
      } catch (Exception e) {
         // Falls back to the platform default encoding if UTF-8 decoding fails.
         return new String(data);
      }
   }

   /**
    * Returns -1 when nothing is stored; bytes are signed, so a stored 255 also reads as -1.
    */
   public static int loadFirstByte(String key) {
      ensureInit();
      byte[] data = loadBytes(key);
      if (data == null) {
         return -1;
      }
      return data[0];
   }

   public static final Random getRandom() {
      ensureInit();
      return random;
   }

   public static final void setRandom(Random random) {
      ensureInit();
      GameUtil.random = random;
   }

   public static final short[] getSinTable() {
      ensureInit();
      return sinTable;
   }

   /**
    * Replacing the sine table leaves the cosine and tangent tables as they were until initTables
    * runs again.
    */
   public static final void setSinTable(short[] sinTable) {
      ensureInit();
      GameUtil.sinTable = sinTable;
   }

   public static final short[] getCosTable() {
      ensureInit();
      return cosTable;
   }

   public static final void setCosTable(short[] cosTable) {
      ensureInit();
      GameUtil.cosTable = cosTable;
   }

   public static final int[] getTangentTable() {
      ensureInit();
      return tangentTable;
   }

   public static final void setTangentTable(int[] tangentTable) {
      ensureInit();
      GameUtil.tangentTable = tangentTable;
   }

   /**
    * ensureInit runs first so the sine table exists; cosTable[i] is sinTable[90 - i] and the
    * tangent is sine shifted left 10 bits divided by cosine.
    */
   public static void initTables() {
      ensureInit();
      cosTable = new short[91];
      tangentTable = new int[91];
      for (int i = 0; i <= 90; i++) {
         cosTable[i] = sinTable[90 - i];
         if (cosTable[i] == 0) {
            tangentTable[i] = Integer.MAX_VALUE;
         } else {
            // At 45 degrees the sine and cosine entries are equal, so the tangent is exactly 1024.
            tangentTable[i] = (sinTable[i] << 10) / cosTable[i];
         }
      }
   }

   public static void staticInit() {
      random = new Random();
      // Sine of 0..90 degrees, scaled by 1024.
      sinTable = new short[] {
         0, 18, 36, 54, 71, 89, 107, 125, 143, 160,
         178, 195, 213, 230, 248, 265, 282, 299, 316, 333,
         350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
         512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
         658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
         784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
         887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
         962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
         1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
         1024
      };
   }

   public static volatile int initState;
   public static Thread initThread;

   // Runs the deferred static initialization once, waiting while another thread runs it.
   public static void ensureInit() {
	  try {
	    if (initState == 2 || initThread == Thread.currentThread()) return;

	    Class lock = Bootstrap.loadClass("game.core.GameUtil", -80, 1);
	    synchronized (lock) {
	      while (initState == 1) {
	        try { lock.wait(); } catch (InterruptedException e) {}
	      }
	      if (initState == 0) {
	        initState = 1;
	        initThread = Thread.currentThread();
	      }
	    }

	    if (initState == 2) return;
	    if (initState == 3) throw new Exception();

	    try {
	      staticInit();
	    } catch (final Exception e) {
	      initState = 3;
	      e.printStackTrace();
	    }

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

	    Bootstrap.release(43, -80, 1);
	    initThread = null;
	  } catch (Throwable t) {
	    throw rethrow(t);
	  }
	  }

	  /**
	   * Drops the Random and all tables and resets init state, so the next ensureInit builds them
	   * again; initTables has to run again before cos or angleOf are used.
	   */
	  public static void cleanup() {
	    random = null;
	    sinTable = null;
	    cosTable = null;
	    tangentTable = null;
	    initState = 0;
	    initThread = null;
	  }

	  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	    throw (T) thrown;
	  }

}
