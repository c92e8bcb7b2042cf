/*
 * A three-row form: the user name, the password, and a submit row labelled labels[1]. Up and Down
 * move the selection between rows 0 and 2. FIRE on row 0 or 1 opens a text input whose callback
 * stores the value. The left soft key, or FIRE on row 2, calls submit(). For a login, submit()
 * shows a waiting message and hands the city's server and name to GameMidlet.runInBackground with
 * an action that sends a LOGIN packet. For a registration, it starts a thread that runs run(),
 * which writes the details over an SMS connection.
 */
package brbk.game;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

import brbk.a.GameText;

/**
 * The log in form, or the register form: a user name and a password, then the left soft key (or
 * FIRE on its row) logs in through the chosen city's server, or sends the registration SMS.
 */
public final class LoginForm extends Screen implements Action, Runnable {
	// the operator's registration number; the SMS is a paid carrier service
	private static final String REGISTER_SMS = "sms://8000";

	private final ChooseCityAction city;
	private final boolean register;
	private final String[] labels;
	private String user = "";
	private String password = "";
	/**
	 * Row index: 0 is the user name, 1 is the password, and 2 is the submit row.
	 */
	private int selected;

	LoginForm(ChooseCityAction city, boolean register) {
		this.city = city;
		this.register = register;
		labels = register ? GameText.getRegisterLabels() : GameText.getLoginLabels();
	}

	/**
	 * Opens the form.
	 */
	public void perform() {
		Navigator.get().push(this);
	}

	/**
	 * Order matters here. The soft keys and submit are tested before the edit branches, so FIRE on
	 * row 2 submits, FIRE on row 0 edits the name, and FIRE on any other row edits the password.
	 */
	public void keyPressed(int keyCode, int gameAction) {
		if (keyCode == GameCanvas.SOFT_RIGHT) {
			Navigator.get().pop();
		} else if (gameAction == GameCanvas.UP && selected > 0) {
			selected--;
		} else if (gameAction == GameCanvas.DOWN && selected < 2) {
			selected++;
		} else if (keyCode == GameCanvas.SOFT_LEFT || (gameAction == GameCanvas.FIRE && selected == 2)) {
			submit();
		} else if (gameAction == GameCanvas.FIRE && selected == 0) {
			GameCanvas.showInput("Tên", user, new MessageCallback() {
				public void accept(String message) {
					user = message;
				}
			}, null);
		} else if (gameAction == GameCanvas.FIRE) {
			GameCanvas.showInput("Mật khẩu", password, new MessageCallback() {
				public void accept(String message) {
					password = message;
				}
			}, null);
		}
	}

	private void submit() {
		if (register) {
			// Registration runs run() on its own thread, so writing the SMS does not hold up the
			// key handler.
			new Thread(this).start();
			return;
		}
		GameCanvas.showWaiting(labels[0] + "...");
		// The action writes the user name, then the password, as two UTF strings into a LOGIN
		// packet and sends it. ConnectionFailedAction is passed alongside it.
		GameMidlet.runInBackground(city.getServer(), city.getName(), new Action() {
			public void perform() {
				PacketSender sender = PacketSender.get();
				sender.packet = new Packet(PacketSender.LOGIN);
				try {
					sender.packet.output().writeUTF(user);
					sender.packet.output().writeUTF(password);
				} catch (IOException e) {
				}
				sender.send();
			}
		}, new ConnectionFailedAction(Navigator.get()));
	}

	/**
	 * Registers: the user name and password go by SMS; when it cannot be sent the player is told.
	 */
	public void run() {
		try {
			DataOutputStream out = Connector.openDataOutputStream(REGISTER_SMS);
			// The message text is "DK", the user name and the password, separated by spaces and
			// encoded as UTF-8 bytes.
			out.write(("DK " + user + " " + password).getBytes("UTF-8"));
			out.close();
		} catch (Throwable e) {
			new RegisterFailAction(new ChatReceiver()).perform();
		}
	}

	public void paint(Graphics g) {
		int w = GameCanvas.getScreenWidth();
		int h = GameCanvas.getScreenHeight();
		g.setColor(0x102040);
		g.fillRect(0, 0, w, h);
		Font font = Font.getDefaultFont();
		g.setFont(font);
		int lineHeight = font.getHeight() + 2;
		g.setColor(0xffffff);
		g.drawString(register ? labels[0] : city.getName(), w >> 1, 4, Graphics.TOP | Graphics.HCENTER);
		String stars = "";
		// Each character of the password becomes one star, so "abc" is shown as "***".
		for (int i = 0; i < password.length(); i++) {
			stars += "*";
		}
		String[] rows = { "Tên: " + user, "Mật khẩu: " + stars, labels[1] };
		// The rows start below the title, at 8 plus lineHeight, where lineHeight is the font
		// height plus 2.
		for (int i = 0, top = 8 + lineHeight; i < rows.length; i++, top += lineHeight) {
			if (i == selected) {
				g.setColor(0xffcc00);
				g.fillRect(8, top, w - 16, lineHeight);
			}
			g.setColor(i == selected ? 0 : 0xffffff);
			g.drawString(rows[i], 12, top + 1, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0xffffff);
		// labels[1] is drawn again at the bottom left, next to the left soft key.
		g.drawString(labels[1], 2, h - 2, Graphics.BOTTOM | Graphics.LEFT);
	}
}
