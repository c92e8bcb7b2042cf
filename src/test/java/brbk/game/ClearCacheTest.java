/*
 * Creates an avatar store and a settings store, runs ClearCacheAction, and expects only the
 * settings store to remain, deleting it afterwards so it does not outlast the test.
 */
package brbk.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import app.game.main.Emulator;

public class ClearCacheTest {
    @Test
    public void clearCacheDeletesOnlyAvatarStores() throws Exception {
        Emulator.start();
        RecordStore.openRecordStore("avatarPart", true).closeRecordStore();
        RecordStore.openRecordStore("settings", true).closeRecordStore();
        new ClearCacheAction(null).perform();
        String[] left = RecordStore.listRecordStores();
        assertEquals(1, left.length);
        assertEquals("settings", left[0]);
        RecordStore.deleteRecordStore("settings");
    }
}
