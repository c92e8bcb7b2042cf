/*
 * Boots the emulator and midlet, ticks the splash screen for at most sixty frames or until another
 * screen replaces it, then checks that the navigator is in front.
 */
package app.game.main;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import brbk.game.Navigator;
import brbk.game.SplashScreen;

public class SplashTest {
    @Test
    public void splashLeavesTheMenuInFront() throws Exception {
        Emulator.start();
        new GameMidlet();
        SplashScreen splash = (SplashScreen) GameCanvas.currentScreen;
        for (int frame = 0; frame < 60 && GameCanvas.currentScreen == splash; frame++) {
            splash.update();
        }
        assertSame(Navigator.get(), GameCanvas.currentScreen);
    }
}
