/*
 * Shows a question asking the player to confirm clearing the temporary cache, passing a
 * ClearCacheDoneAction along with it.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ConfirmClearCacheAction implements Action {

    ConfirmClearCacheAction(GameMenu parent) {
    }

    public final void execute() {
        GameUi.showMessage("Bạn có chắc muốn xóa bộ nhớ tạm không? Chỉ dùng khi bạn không đăng nhập được game nhiều lần.", new ClearCacheDoneAction(this));
    }
}
