/*
 * Builds a profile page holding a single player made from the running midlet, then opens the
 * inventory view on it.
 */
package brbk.game;

import app.game.main.GameMidlet;

import java.util.Vector;

public final class ShowProfileAction implements Action {

	ShowProfileAction(GameResources gameResources) {
	}

	public final void perform() {
		final Vector page = new Vector();
		page.addElement(Player.create(GameMidlet.instance));
		// There is one tab title and the vector array has length one; that one element is left
		// null.
		Inventory.get().setTabs(new String[] { "Bản thân" }, new Vector[1], page);
		Inventory.get().show();
	}
}
