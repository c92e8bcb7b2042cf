/*
 * An Action whose perform does nothing; its Player argument is ignored.
 */
package brbk.game;

public final class NoOpTask implements Action
{
	NoOpTask(final Player player)
	{
	}
	
	public final void perform()
	{
		
	}
}
