package brbk.game;

/**
 * Refuses the draw the opponent offers.
 */
public final class CancelDrawAction implements Action {
	/**
	 * owner is not kept.
	 */
	CancelDrawAction(BoardGameListener owner) {
	}

	public void perform() {
		// Sends false as the answer to the pending draw offer for the current table.
		MoveSender.get().answerDraw(Session.tableId, Session.tableIndex, false);
	}
}
