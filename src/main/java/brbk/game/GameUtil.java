/*
 * Provides whole-degree trigonometry scaled by 1024, a shared Random, an integer distance, and
 * storage of small values in RMS record stores. staticInit fills the sine table and derives the
 * cosine and tangent tables from it. sin and cos fold a normalized angle into those 0..90 tables,
 * and angle searches the tangent table to turn a vector into degrees. Stored bytes go through
 * xorEncode on both save and load and live in record 1 of a store the caller names. The helpers
 * call ensureInitialized first, so the tables and Random exist before use.
 */
package brbk.game;

import java.util.Random;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import app.cleanup.Bootstrap;

public final class GameUtil {
   public static Random random;
   // sine of 0..90 degrees, scaled by 1024
   private static short[] sineTable;
   private static short[] cosTable;
   /**
    * tanTable[d] is sin(d) * 1024 / cos(d) on the same scale, so tanTable[45] = 724 * 1024 / 724 =
    * 1024; entry 90 holds Integer.MAX_VALUE because its cosine is 0.
    */
   private static int[] tanTable;
   public static volatile int initState;
   public static Thread initThread;

   /**
    * sineTable must already be set. cosTable mirrors it about 45 degrees, and tanTable divides the
    * shifted sine by that cosine.
    */
   public static void initTables() {
      ensureInitialized();
      cosTable = new short[91];
      tanTable = new int[91];

      for(int degree = 0; degree <= 90; ++degree) {
         cosTable[degree] = sineTable[90 - degree];
         if(cosTable[degree] == 0) {
            tanTable[degree] = Integer.MAX_VALUE;
         } else {
            tanTable[degree] = (sineTable[degree] << 10) / cosTable[degree];
         }
      }

   }

   /**
    * Folds the normalized angle into the table and takes the sign from its quadrant; sin(210)
    * falls in 180..269 and gives -sineTable[30] = -512.
    */
   public static final int sin(int degrees) {
      ensureInitialized();
      int normalized = normalizeAngle(degrees);
      if(normalized >= 0 && normalized < 90) {
         return sineTable[normalized];
      } else if(normalized >= 90 && normalized < 180) {
         return sineTable[180 - normalized];
      } else if(normalized >= 180 && normalized < 270) {
         return -sineTable[normalized - 180];
      } else {
         return -sineTable[360 - normalized];
      }
   }

   /**
    * Uses the same folding as sin with cosine signs: 120 lands in 90..179 and returns
    * -cosTable[60] = -sineTable[30] = -512, while 90 returns -cosTable[90], which is 0.
    */
   public static final int cos(int degrees) {
      ensureInitialized();
      int normalized = normalizeAngle(degrees);
      if(normalized >= 0 && normalized < 90) {
         return cosTable[normalized];
      } else if(normalized >= 90 && normalized < 180) {
         return -cosTable[180 - normalized];
      } else if(normalized >= 180 && normalized < 270) {
         return -cosTable[normalized - 180];
      } else {
         return cosTable[360 - normalized];
      }
   }

   /**
    * Returns the direction of (x, y) in degrees, with 0 along positive x and 90 along positive y;
    * when x is 0 the result is 90 for y > 0 and 270 otherwise, including y = 0.
    */
   public static final int angle(int x, int y) {
      ensureInitialized();
      int result;
      if(x != 0) {
         // ratio is |y / x| scaled by 1024 like tanTable, and |y| must stay below 2^21 for y << 10
         // to fit in an int.
         int ratio = Math.abs((y << 10) / x);
         result = 0;

         while(true) {
            if(result > 90) {
               result = 0;
               break;
            }

            // Takes the first degree whose tangent reaches the ratio, so results round up; (10,
            // 10) gives ratio 1024, first matched at tanTable[45], so 45.
            if(tanTable[result] >= ratio) {
               break;
            }

            ++result;
         }

         // Signs fix the quadrant: x < 0 gives 180 - result or 180 + result, and x > 0 with y < 0
         // falls through to 360 - result, so (10, -10) gives 315.
         if(y >= 0 && x < 0) {
            result = 180 - result;
         }

         if(y < 0 && x < 0) {
            result = 180 + result;
         }

         if(y >= 0 || x < 0) {
            return result;
         }

         result = 360 - result;
      } else {
         if(y > 0) {
            result = 90;
         } else {
            result = 270;
         }
      }

      return result;
   }

   /**
    * Adds or removes 360 at most once, so inputs must lie in -360..719 to land in 0..359; -90
    * becomes 270.
    */
   public static final int normalizeAngle(int degrees) {
      ensureInitialized();
      if(degrees >= 360) {
         degrees -= 360;
      }

      int result = degrees;
      if(degrees < 0) {
         result = degrees + 360;
      }

      return result;
   }

   /**
    * The % keeps the sign of nextInt(), so the result lies between -(bound - 1) and bound - 1,
    * unlike randomBelow.
    */
   public static int randomInt(int bound) {
      ensureInitialized();
      return random.nextInt() % bound;
   }

   /**
    * Returns 0..bound-1 from Random.nextInt(bound), and bound must be positive.
    */
   public static int randomBelow(int bound) {
      ensureInitialized();
      return random.nextInt(bound);
   }

   public static int randomPick(int first, int second) {
      ensureInitialized();
      return random.nextInt(2) == 0?first:second;
   }

   public static int abs(int value) {
      ensureInitialized();
      if(value >= 0) {
         return value;
      } else {
         return -value;
      }
   }

   /**
    * Returns the distance, the integer square root of the squared distance.
    */
   public static int distance(int x1, int y1, int x2, int y2) {
      ensureInitialized();
      int squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
      // Only positive squares reach the loop, so the first estimate is at least 1.
      if(squared <= 0) {
         return 0;
      } else {
         // integer Newton iteration for the square root
         int estimate = (squared + 1) / 2;

         int previous;
         do {
            previous = estimate;
            // Each step halves estimate and squared / estimate separately and adds them, and the
            // loop ends once a step moves by at most 1. For 25 the steps give 13, 6, then 5, and
            // that last move of 1 stops it at 5.
            estimate = estimate / 2 + squared / (estimate * 2);
         } while(Math.abs(previous - estimate) > 1);

         return estimate;
      }
   }

   /**
    * Only the low 8 bits are stored, so 300 becomes 44, and a storage failure is ignored.
    */
   public static void saveByte(String name, int value) {
      ensureInitialized();

      try {
         saveBytes(name, new byte[]{(byte)value});
      } catch (Exception e) {
      }

   }

   // inverts every bit; applying it twice restores the data
   private static byte[] xorEncode(byte[] data) {
      // null passes through, and a non-null array is changed in place rather than copied.
      if(data != null) {
         for(int i = 0; i < data.length; ++i) {
            data[i] = (byte)(data[i] ^ -1);
         }
      }

      return data;
   }

   public static void saveBytes(String name, byte[] data) throws RecordStoreException {
      ensureInitialized();
      // The caller's array is inverted in place, so after the call it holds the stored form.
      byte[] encoded = xorEncode(data);
      // Creates the store when missing. Record 1 is overwritten if the store has records,
      // otherwise one is added, and the store is closed either way while RecordStoreException
      // reaches the caller.
      RecordStore store = RecordStore.openRecordStore(name, true);
      try {
         if(store.getNumRecords() > 0) {
            store.setRecord(1, encoded, 0, encoded.length);
         } else {
            store.addRecord(encoded, 0, encoded.length);
         }
      } finally {
         store.closeRecordStore();
      }
   }

   /**
    * Reads record 1 of an existing store and undoes the inversion; a missing store or any other
    * failure gives null.
    */
   public static byte[] loadBytes(String name) {
      ensureInitialized();
      byte[] record;

      try {
         RecordStore store = RecordStore.openRecordStore(name, false);
         try {
            record = store.getRecord(1);
         } finally {
            store.closeRecordStore();
         }
      } catch (Exception e) {
         return null;
      }

      return xorEncode(record);
   }

   /**
    * Stores value's UTF-8 bytes, and a failure, including a null value, is only printed.
    */
   public static void saveString(String name, String value) {
      ensureInitialized();

      try {
         saveBytes(name, value.getBytes("UTF-8"));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static String loadString(String name) {
      ensureInitialized();
      byte[] data;
      if((data = loadBytes(name)) == null) {
         return null;
      } else {
         try {
            return new String(data, "UTF-8");
         } catch (Exception e) {
            // Falls back to the platform default encoding when UTF-8 decoding throws.
            return new String(data);
         }
      }
   }

   public static int loadFirstByte(String name) {
      ensureInitialized();
      byte[] data;
      // -1 means nothing loaded; otherwise the first byte is sign-extended, so a stored 200 reads
      // back as -56.
      return (data = loadBytes(name)) == null?-1:data[0];
   }

   public GameUtil() {
      ensureInitialized();
   }

   public static final Random getRandom() {
      ensureInitialized();
      return random;
   }

   public static final void setRandom(Random value) {
      ensureInitialized();
      random = value;
   }

   public static final short[] getSineTable() {
      ensureInitialized();
      return sineTable;
   }

   public static final void setSineTable(short[] value) {
      ensureInitialized();
      sineTable = value;
   }

   public static final short[] getCosTable() {
      ensureInitialized();
      return cosTable;
   }

   public static final void setCosTable(short[] value) {
      ensureInitialized();
      cosTable = value;
   }

   public static final int[] getTanTable() {
      ensureInitialized();
      return tanTable;
   }

   public static final void setTanTable(int[] value) {
      ensureInitialized();
      tanTable = value;
   }

   /**
    * Fills sineTable with sin(d) * 1024 for d in 0..90 (entry 0 stays 0), then the cosine and
    * tangent tables from it.
    */
   public static void staticInit() {
      // Random is created first, and sineTable is assigned before initTables reads it.
      random = new Random();
      short[] table = new short[91];
      table[1] = 18;
      table[2] = 36;
      table[3] = 54;
      table[4] = 71;
      table[5] = 89;
      table[6] = 107;
      table[7] = 125;
      table[8] = 143;
      table[9] = 160;
      table[10] = 178;
      table[11] = 195;
      table[12] = 213;
      table[13] = 230;
      table[14] = 248;
      table[15] = 265;
      table[16] = 282;
      table[17] = 299;
      table[18] = 316;
      table[19] = 333;
      table[20] = 350;
      table[21] = 367;
      table[22] = 384;
      table[23] = 400;
      table[24] = 416;
      table[25] = 433;
      table[26] = 449;
      table[27] = 465;
      table[28] = 481;
      table[29] = 496;
      table[30] = 512;
      table[31] = 527;
      table[32] = 543;
      table[33] = 558;
      table[34] = 573;
      table[35] = 587;
      table[36] = 602;
      table[37] = 616;
      table[38] = 630;
      table[39] = 644;
      table[40] = 658;
      table[41] = 672;
      table[42] = 685;
      table[43] = 698;
      table[44] = 711;
      table[45] = 724;
      table[46] = 737;
      table[47] = 749;
      table[48] = 761;
      table[49] = 773;
      table[50] = 784;
      table[51] = 796;
      table[52] = 807;
      table[53] = 818;
      table[54] = 828;
      table[55] = 839;
      table[56] = 849;
      table[57] = 859;
      table[58] = 868;
      table[59] = 878;
      table[60] = 887;
      table[61] = 896;
      table[62] = 904;
      table[63] = 912;
      table[64] = 920;
      table[65] = 928;
      table[66] = 935;
      table[67] = 943;
      table[68] = 949;
      table[69] = 956;
      table[70] = 962;
      table[71] = 968;
      table[72] = 974;
      table[73] = 979;
      table[74] = 984;
      table[75] = 989;
      table[76] = 994;
      table[77] = 998;
      table[78] = 1002;
      table[79] = 1005;
      table[80] = 1008;
      table[81] = 1011;
      table[82] = 1014;
      table[83] = 1016;
      table[84] = 1018;
      table[85] = 1020;
      table[86] = 1022;
      table[87] = 1023;
      table[88] = 1023;
      table[89] = 1024;
      table[90] = 1024;
      sineTable = table;
      // initTables' own ensureInitialized call returns at once because initThread is the current
      // thread.
      initTables();
   }

   // runs staticInit once; other threads wait until it has finished
   public static void ensureInitialized() {
      try {
         if(initState != 2) {
            if(initThread != Thread.currentThread()) {
               Class lock = Bootstrap.loadClass("brbk.game.GameUtil", -80, 0);
               synchronized(lock) {
                  // Threads arriving during initialization wait here until it ends in state 2 or
                  // 3.
                  while(initState == 1) {
                     try {
                        lock.wait();
                     } catch (InterruptedException ignored) {
                     }
                  }
                  if(initState == 0) {
                     initState = 1;
                     initThread = Thread.currentThread();
                  }
               }

               if(initState != 2) {
                  if(initState == 3) {
                     throw new Exception();
                  } else {
                     try {
                        staticInit();
                     } catch (Exception e) {
                        initState = 3;
                        e.printStackTrace();
                     }

                     // Failure leaves state 3 and wakes waiters, which then throw as well.
                     if(initState == 3) {
                        synchronized(lock) {
                           initThread = null;
                           lock.notifyAll();
                        }

                        throw new RuntimeException();
                     } else {
                        synchronized(lock) {
                           initState = 2;
                           lock.notifyAll();
                        }

                        Bootstrap.release(43, -80, 0);
                        initThread = null;
                     }
                  }
               }
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Drops Random and the three tables and resets initState to 0, so the next helper call runs
    * staticInit again.
    */
   public static void cleanup() {
      random = null;
      sineTable = null;
      cosTable = null;
      tanTable = null;
      initState = 0;
      initThread = null;
   }

   /**
    * Throws the given Throwable unwrapped and never returns; the return type only allows the form
    * throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
