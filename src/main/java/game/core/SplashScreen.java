/*
 * Plays a short logo animation centred on a black screen and then shows the game menu. staticInit
 * loads a strip of 71x51 frames from the main pack. Each update call advances a shared static
 * counter, and paint draws the strip row that update picked. Because the state is static, cleanup
 * must reset it before the splash can play again.
 */
package game.core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.cleanup.Bootstrap;
import game.farm.data.main.GameUi;

public final class SplashScreen extends Screen {
   /**
    * Number of update calls so far; it sets both the fade in and fade out timing.
    */
   private static int frameCounter;
   /**
    * Row of the strip to draw; a negative value hides the logo.
    */
   private static int frameRow;
   private static Image splashImage;

   public SplashScreen() { ensureInit(); }

   public static void releaseImage() {
      ensureInit();
      splashImage = null;
   }

   /**
    * Counter 0..3 shows rows 0..3, rows stay at 3 through 46, then 47..51 step back through 3, 2,
    * 1, 0, -1. On the first call past 51 the image is dropped and the menu is shown, and this
    * repeats on every later call that reaches here.
    */
   public final void update() {
      if (frameCounter < 4) {
         frameRow = frameCounter;
      }
      if (frameCounter > 51) {
         splashImage = null;
         GameMenu.getInstance().show();
      } else if (frameCounter > 46) {
         frameRow = 4 - (frameCounter - 46);
      }
      frameCounter++;
   }

   /**
    * Clears to black, then copies strip row frameRow, at y = frameRow * 51, centred on the screen;
    * anchor 3 combines HCENTER and VCENTER.
    */
   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
      if (splashImage != null && frameRow >= 0) {
         g.drawRegion(splashImage, 0, frameRow * 51, 71, 51, 0, GameUi.getScreenWidth() >> 1,
                    GameUi.getScreenHeight() >> 1, 3);
      }
   }

   public static final int getFrameCounter() {
      ensureInit();
      return frameCounter;
   }

   public static final void setFrameCounter(int frameCounter) {
      ensureInit();
      SplashScreen.frameCounter = frameCounter;
   }

   public static final int getFrameRow() {
      ensureInit();
      return frameRow;
   }

   public static final void setFrameRow(int frameRow) {
      ensureInit();
      SplashScreen.frameRow = frameRow;
   }

   public static final Image getSplashImage() {
      ensureInit();
      return splashImage;
   }

   public static final void setSplashImage(Image splashImage) {
      ensureInit();
      SplashScreen.splashImage = splashImage;
   }

   public static void staticInit() {
      ResourceLoader.openPack("/main.av");
      splashImage = ResourceLoader.loadImage("lg");
      ResourceLoader.closePack();
   }
   
   public static volatile int initState;
   public static Thread initThread;

   // Runs the deferred static initialization once, waiting while another thread runs it.
   public static void ensureInit() {
	  try {
	    if (initState == 2 || initThread == Thread.currentThread()) return;

	    Class lock = Bootstrap.loadClass("game.core.SplashScreen", -80, 1);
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
	      // The Screen superclass is initialised first, and a failure in either step marks this
	      // class as failed.
	      Screen.ensureInit();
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

	    Bootstrap.release(44, -80, 1);
	    initThread = null;
	  } catch (Throwable t) {
	    throw rethrow(t);
	  }
	  }

	  /**
	   * Resets the counter, row and image and the init state, so the next ensureInit reloads the
	   * image and the animation starts again from row 0.
	   */
	  public static void cleanup() {
	    frameCounter = 0;
	    frameRow = 0;
	    splashImage = null;
	    initState = 0;
	    initThread = null;
	  }

	  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	    throw (T) thrown;
	  }
}
