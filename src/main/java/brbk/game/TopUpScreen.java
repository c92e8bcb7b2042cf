package brbk.game;

import java.io.DataOutputStream;

import javax.microedition.io.Connector;

import app.game.main.GameMidlet;

/**
 * Tops the account up by SMS, a paid carrier service; when the message cannot be sent the player
 * is told (TopUpErrorAction). Nothing else adds money.
 */
public final class TopUpScreen implements Runnable {
	// the operator's top-up number
	private static final String TOP_UP_SMS = "sms://8000";

	/**
	 * Sends the SMS away from the canvas thread.
	 */
	public void send() {
		// Opening the SMS connection can block or ask the user for permission, which would freeze
		// the canvas thread.
		new Thread(this).start();
	}

	public void run() {
		try {
			DataOutputStream out = Connector.openDataOutputStream(TOP_UP_SMS);
			out.write(("NAP " + GameMidlet.getSession().name).getBytes("UTF-8"));
			out.close();
		} catch (Throwable e) {
			new TopUpErrorAction(this).perform();
		}
	}
}
