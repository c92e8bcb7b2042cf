package app.game.main;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import brbk.game.Navigator;
import brbk.game.kc;

public class SplashTest {
    @Test
    public void splashLeavesTheMenuInFront() throws Exception {
        Emulator.start();
        new GameMidlet();
        kc splash = (kc) GameCanvas.currentScreen;
        for (int frame = 0; frame < 60 && GameCanvas.currentScreen == splash; frame++) {
            splash.update();
        }
        assertSame(Navigator.get(), GameCanvas.currentScreen);
    }
}
