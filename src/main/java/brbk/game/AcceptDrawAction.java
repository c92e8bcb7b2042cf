package brbk.game;

/**
 * Accepts the draw the opponent offers.
 */
public final class AcceptDrawAction implements Action {
	AcceptDrawAction(BoardGameListener owner) {
	}

	public void perform() {
		// Passing true accepts the offer for the table held in Session.
		MoveSender.get().answerDraw(Session.tableId, Session.tableIndex, true);
	}
}
