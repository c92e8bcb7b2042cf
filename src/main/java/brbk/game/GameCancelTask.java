/*
 * An Action whose perform cancels the current Session; its argument is ignored.
 */
package brbk.game;

public final class GameCancelTask implements Action
{
	GameCancelTask(final Session session)
	{
	}
	
	public final void perform()
	{
		Session.getCurrent().cancel();
	}
}
