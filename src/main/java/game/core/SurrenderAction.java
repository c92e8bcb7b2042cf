/*
 * Sends a surrender for the current table and room unless the player has already surrendered too
 * often.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class SurrenderAction implements Action {
    SurrenderAction(MatchManager manager) {
    }

    public final void execute() {
        // The check runs before the increment: a count of 5 is still allowed and becomes 6, and
        // every later request is refused with a message.
        if (GameUi.getSurrenderCount() > 5) {
            GameUi
                .showMessage(
                    "Bạn không thể xin thua vì đã bỏ cuộc quá nhiều",
                    false);
            return;
        }
        GameUi.setSurrenderCount(GameUi.getSurrenderCount() + 1);
        TableService.getInstance().surrender(MatchManager.getTableId(),
            MatchManager.getRoomId());
    }
}
