package brbk.game;

import java.util.Vector;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

/**
 * The main menu's city entry: it shows the chosen city and lets the player choose another from
 * GameMidlet's city list.
 */
public final class ChooseCityAction implements Action {
	// index into GameMidlet's cityNames, ipAddresses and ports
	public int city;
	public final MenuItem item = new MenuItem(null, this);

	ChooseCityAction() {
		// city starts at 0, so this throws if the city list is empty.
		item.label = GameMidlet.getCityNames()[city];
	}

	public void perform() {
		Vector items = new Vector();
		String[] names = GameMidlet.getCityNames();
		for (int i = 0; i < names.length; i++) {
			// The anonymous Action needs a final copy of the loop index.
			final int index = i;
			items.addElement(new MenuItem(names[i], new Action() {
				public void perform() {
					city = index;
					// Only this Action changes city, and it always picks an index of the list it
					// was shown.
					item.label = GameMidlet.getCityNames()[index];
				}
			}));
		}
		GameCanvas.showMessage("Thành Phố", items);
	}

	/**
	 * The chosen city's server as host:port.
	 */
	public String getServer() {
		// Needs the three arrays to be parallel and at least city + 1 long; onCityList replaces
		// all three together.
		return GameMidlet.getIpAddresses()[city] + ":" + GameMidlet.getPorts()[city];
	}

	public String getName() {
		return GameMidlet.getCityNames()[city];
	}
}
