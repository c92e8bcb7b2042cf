/*
 * Keeps the main menu's rows and a stack of the screens pushed over it, and swaps
 * GameCanvas.currentScreen as screens come and go. push saves the covered screen on the stack, pop
 * brings back the last saved one, and back empties the stack, resets the hub and shows the menu
 * again; each ends with a canvas refresh. The first get() makes the menu the current screen. Key
 * presses move the highlight or run the highlighted row's action.
 */
package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

import brbk.a.GameText;

/**
 * The main menu, and the stack of screens in front of it: the canvas shows the top one.
 */
public final class Navigator extends Screen {
	private static Navigator instance;
	// screens below the current one, the main menu first
	private final Vector stack = new Vector();
	private final Vector items = new Vector();
	private int selected;

	/**
	 * The login and register rows get the same ChooseCityAction, whose own item is the first row,
	 * so they share one city choice; true goes with the register label.
	 */
	private Navigator() {
		ChooseCityAction city = new ChooseCityAction();
		items.addElement(city.item);
		items.addElement(new MenuItem(GameText.getLoginLabels()[0], new LoginForm(city, false)));
		items.addElement(new MenuItem(GameText.getRegisterLabels()[0], new LoginForm(city, true)));
		items.addElement(new MenuItem("Kiểm tra cập nhật", new CheckUpdateAction(this)));
		items.addElement(new MenuItem("Hỏi đáp", new OpenFaqAction(this)));
		items.addElement(new MenuItem("Điều khoản", new OpenTermsAction(this)));
		items.addElement(new MenuItem("Quên mật khẩu", new ForgotPasswordAction(this)));
		items.addElement(new MenuItem("Xóa bộ nhớ tạm", new ClearCacheConfirmAction(this)));
		items.addElement(new MenuItem("Thoát", new ExitConfirmAction(this)));
	}

	public static Navigator get() {
		if (instance == null) {
			instance = new Navigator();
			// Only the first call puts the menu in front; later calls leave the current screen
			// alone.
			GameCanvas.currentScreen = instance;
			Bootstrap.release(67, -80, 0);
		}
		return instance;
	}

	/**
	 * Puts a screen in front.
	 */
	public void push(Screen screen) {
		// The covered screen is saved before the swap so pop can restore it; pushing while the
		// same screen is in front saves it twice.
		stack.addElement(GameCanvas.currentScreen);
		GameCanvas.currentScreen = screen;
		GameCanvas.refresh();
	}

	/**
	 * Takes the screen in front away, showing the one below it; the main menu stays.
	 */
	public void pop() {
		// With an empty stack the current screen is kept and only the canvas is refreshed.
		if (stack.size() > 0) {
			GameCanvas.currentScreen = (Screen) stack.lastElement();
			stack.removeElementAt(stack.size() - 1);
		}
		GameCanvas.refresh();
	}

	/**
	 * Goes back to the main menu, closing the connection.
	 */
	public void back() {
		GameHub.reset();
		GameCanvas.objects.removeAllElements();
		// Emptying the stack means a later pop leaves the menu in front.
		stack.removeAllElements();
		GameCanvas.currentScreen = this;
		GameCanvas.refresh();
	}

	public Vector getItems() {
		return items;
	}

	public void keyPressed(int keyCode, int gameAction) {
		// selected stays between 0 and items.size() - 1; FIRE or the left soft key runs the row it
		// points at.
		if (gameAction == GameCanvas.UP && selected > 0) {
			selected--;
		} else if (gameAction == GameCanvas.DOWN && selected < items.size() - 1) {
			selected++;
		} else if (gameAction == GameCanvas.FIRE || keyCode == GameCanvas.SOFT_LEFT) {
			((MenuItem) items.elementAt(selected)).action.perform();
		}
	}

	public void paint(Graphics g) {
		int w = GameCanvas.getScreenWidth();
		g.setColor(0x102040);
		g.fillRect(0, 0, w, GameCanvas.getScreenHeight());
		Font font = Font.getDefaultFont();
		g.setFont(font);
		int lineHeight = font.getHeight() + 2;
		int y = 8;
		// Rows start at y 8 and step by the font height plus 2: with a 14 px font the third row is
		// at 8 + 2 * 16 = 40.
		for (int i = 0; i < items.size(); i++, y += lineHeight) {
			if (i == selected) {
				g.setColor(0xffcc00);
				g.fillRect(8, y, w - 16, lineHeight);
			}
			g.setColor(i == selected ? 0 : 0xffffff);
			g.drawString(((MenuItem) items.elementAt(i)).label, w >> 1, y + 1, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public static void cleanup() {
		instance = null;
	}
}
