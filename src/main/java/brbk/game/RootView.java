package brbk.game;

import java.util.Vector;

import app.game.main.GameCanvas;

/**
 * The root view of the city: its menu, shown over the screen, closed by its last item.
 */
public final class RootView {

	public static void show(String title, Vector items) {
		// Appended to the caller's vector, so the close item is always last.
		items.addElement(new MenuItem("Không", new CloseMenuAction2(new RootView())));
		GameCanvas.showMessage(title, items);
	}
}
