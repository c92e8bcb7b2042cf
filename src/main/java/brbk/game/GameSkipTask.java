/*
 * An Action whose perform makes the current Session skip; its argument is ignored.
 */
package brbk.game;

public final class GameSkipTask implements Action
{
	GameSkipTask(final Session session)
	{
	}
	
	public final void perform()
	{
		Session.getCurrent().skip();
	}
}
