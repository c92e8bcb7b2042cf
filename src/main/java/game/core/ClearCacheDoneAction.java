/*
 * Shows a cache-cleared message, then calls AvatarStore.clearAvatarRecords; the parent passed in
 * is not kept.
 */
package game.core;

import brbk.b.AvatarStore;
import game.farm.data.main.GameUi;

public final class ClearCacheDoneAction implements Action {

    ClearCacheDoneAction(ConfirmClearCacheAction parent) {
    }

    public final void execute() {
        GameUi.showMessage("ĐãXóa bộ nhớ tạm");
        AvatarStore.clearAvatarRecords();
    }
}
