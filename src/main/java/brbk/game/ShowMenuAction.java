/*
 * Opens the canvas menu on the farm set and then refreshes the canvas, and the constructor ignores
 * its argument.
 */
package brbk.game;

import app.game.main.GameCanvas;

/**
 * Shows the game menu overlay.
 */
public final class ShowMenuAction implements Action {
	ShowMenuAction(Archer parent) {
	}

	@Override
	public void perform() {
		GameCanvas.getMenu().showMenu(GameResources.MENU_FARM);
		GameCanvas.refresh();
	}
}
