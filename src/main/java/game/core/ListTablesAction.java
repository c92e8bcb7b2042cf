/*
 * Action that shows a loading message, then asks RoomService for the tables of the current table
 * id.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ListTablesAction implements Action {
    ListTablesAction(BoardView view) {
    }

    public final void execute() {
        GameUi.showLoading("Lấy danh sách bàn..");
        RoomService.getInstance().listTables(MatchManager.getTableId());
    }
}
