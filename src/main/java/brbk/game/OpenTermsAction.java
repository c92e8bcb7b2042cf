package brbk.game;

import app.game.main.GameMidlet;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Opens the terms of service page in the device web browser, then exits.
 */
public final class OpenTermsAction implements Action {
	OpenTermsAction(Navigator parent) {
	}

	@Override
	public void perform() {
		try {
			// The application is shut down only if the request is accepted. If no connection
			// handler is found, the app stays open.
			GameMidlet.getInstance().platformRequest("http://publisher.example/dieukhoan.htm");
			GameMidlet.getInstance().notifyDestroyed();
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
