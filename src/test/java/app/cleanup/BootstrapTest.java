/*
 * Checks that Bootstrap.cleanup(-80) sets GameUtil.initState back to 0, and that GameUtil still
 * gives correct values afterwards.
 */
package app.cleanup;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import brbk.game.GameUtil;

public class BootstrapTest {
    @Test
    public void cleanupResetsAReleasedClassSoItInitialisesAgain() {
        assertEquals(512, GameUtil.sin(30));
        Bootstrap.cleanup(-80);
        assertEquals(0, GameUtil.initState);
        // Set to 2 again only after this cos call.
        assertEquals(512, GameUtil.cos(60));
        assertEquals(2, GameUtil.initState);
    }
}
