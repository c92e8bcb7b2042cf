/*
 * An Action whose perform sorts the current Session's cards; its argument is ignored.
 */
package brbk.game;

public final class GameSortTask implements Action
{
	GameSortTask(final Session session)
	{
	}
	
	public final void perform()
	{
		Session.getCurrent().sortCards();
	}
}
