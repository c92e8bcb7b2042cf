/*
 * Shows a splash image one 71 by 51 strip at a time, then leaves by popping the Navigator.
 * staticInit loads the image once, update advances a static frame counter on each call and sets
 * fadeStep, and paint fills the screen black and draws strip fadeStep centred. fadeStep runs 0, 1,
 * 2, 3 over frames 0..3 and holds at 3. It then counts 3, 2, 1, 0 over frames 47..50 and reaches
 * -1 at frame 51, when nothing is drawn. At frame 52 the image is released. All state is static
 * and shared by every instance.
 */
package brbk.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

public final class SplashScreen extends Screen {
   private static int frame;
   private static int fadeStep;
   private static Image splashImage;
   public static volatile int initState;
   public static Thread initThread;

   public SplashScreen() {
      ensureInitialized();
   }

   public static void clearImage() {
      ensureInitialized();
      splashImage = null;
   }

   public final void update() {
      if(frame < 4) {
         fadeStep = frame;
      }

      if(frame > 51) {
         splashImage = null;
         Navigator.get().pop();
      } else if(frame > 46) {
         fadeStep = 4 - (frame - 46);
      }

      ++frame;
   }

   public final void paint(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
      // A negative fadeStep, or an image cleared by clearImage or update, leaves only the black
      // fill.
      if(splashImage != null && fadeStep >= 0) {
         // Strip fadeStep starts at row fadeStep * 51, so strip 3 begins at row 153, and anchor 3
         // (HCENTER | VCENTER) centres it on the screen.
         graphics.drawRegion(splashImage, 0, fadeStep * 51, 71, 51, 0, GameCanvas.getScreenWidth() >> 1, GameCanvas.getScreenHeight() >> 1, 3);
      }

   }

   public static final int getFrame() {
      ensureInitialized();
      return frame;
   }

   public static final void setFrame(int value) {
      ensureInitialized();
      frame = value;
   }

   public static final int getFadeStep() {
      ensureInitialized();
      return fadeStep;
   }

   public static final void setFadeStep(int value) {
      ensureInitialized();
      fadeStep = value;
   }

   public static final Image getSplashImage() {
      ensureInitialized();
      return splashImage;
   }

   public static final void setSplashImage(Image value) {
      ensureInitialized();
      splashImage = value;
   }

   /**
    * The image is read between AssetLoader.open and close, and paint's offsets need it to hold at
    * least four 51-row strips.
    */
   public static void staticInit() {
      AssetLoader.open("/main.av");
      splashImage = AssetLoader.loadImage("lg");
      AssetLoader.close();
   }

   // runs staticInit once; other threads wait until it has finished
   public static void ensureInitialized() {
      try {
         if(initState != 2) {
            if(initThread != Thread.currentThread()) {
               Class lock = Bootstrap.loadClass("brbk.game.SplashScreen", -80, 0);
               synchronized(lock) {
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
                        // Screen's static state is initialized before this class's staticInit, and
                        // a failure in either marks this class failed.
                        Screen.ensureInitialized();
                        staticInit();
                     } catch (Exception e) {
                        initState = 3;
                        e.printStackTrace();
                     }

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

                        Bootstrap.release(44, -80, 0);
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
    * frame 0 with initState 0 restarts the animation and makes the next constructor call reload
    * the image.
    */
   public static void cleanup() {
      frame = 0;
      fadeStep = 0;
      splashImage = null;
      initState = 0;
      initThread = null;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
