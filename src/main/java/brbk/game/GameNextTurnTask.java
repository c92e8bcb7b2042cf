/*
 * An Action whose perform advances the current Session's turn; its argument is ignored.
 */
package brbk.game;

public final class GameNextTurnTask implements Action
{
	GameNextTurnTask(final Session session)
	{
	}
	
	public final void perform()
	{
		Session.getCurrent().nextTurn();
	}
}
