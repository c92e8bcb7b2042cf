package brbk.game;

import app.game.main.GameMidlet;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Opens the check-update URL in the device web browser, then exits.
 */
public final class CheckUpdateAction implements Action {
	CheckUpdateAction(Navigator parent) {
	}

	@Override
	public void perform() {
		try {
			// The query string carries fixed game, version and provider values. The app exits only
			// if the request is accepted.
			GameMidlet.getInstance().platformRequest("http://wap.publisher.example?info=checkupdate&game=3&version=1.4.3&provider=0");
			GameMidlet.getInstance().notifyDestroyed();
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
