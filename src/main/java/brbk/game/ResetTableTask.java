/*
 * An Action that resets the canvas table, then clears the current Table; its argument is ignored.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class ResetTableTask implements Action
{
	ResetTableTask(final Table table)
	{
	}
	
	public final void perform()
	{
		GameCanvas.resetTable();
		Table.setCurrent(null);
	}
}
