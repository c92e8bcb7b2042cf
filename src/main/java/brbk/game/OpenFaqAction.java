package brbk.game;

import app.game.main.GameMidlet;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Opens the FAQ page in the device web browser, then exits.
 */
public final class OpenFaqAction implements Action {
	OpenFaqAction(Navigator parent) {
	}

	@Override
	public void perform() {
		try {
			// The app exits only if the browser request succeeds. On failure the stack trace is
			// printed and the app stays open.
			GameMidlet.getInstance().platformRequest("http://wap.publisher.example/faqs.php?provider=0");
			GameMidlet.getInstance().notifyDestroyed();
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
