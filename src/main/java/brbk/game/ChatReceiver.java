/*
 * Puts each incoming chat line into the lobby's history, and when another screen is showing, it
 * raises the notifier's unread count and shows the notifier.
 */
package brbk.game;

import app.game.main.GameCanvas;

/**
 * Nhận và hiển thị lịch sử trò chuyện sảnh.
 */
public final class ChatReceiver {
	public static boolean newChat;

	public static void onChat(int channel, String name, String message) {
		if (GameCanvas.currentScreen != Lobby.get()) {
			ChatNotifier.get().count++;
			
			boolean exists = false;
			// Scanning the canvas objects shows the notifier only if it is not already on screen,
			// so repeated chats only raise the count.
			for (int i = 0, size = GameCanvas.objects.size(); i < size; i++) {
				if (GameCanvas.objects.elementAt(i) instanceof ChatNotifier) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				ChatNotifier.get().show();
			}
		}
		System.out.println("on chat from:   " + name + "   " + message);
		Lobby.get().addChat(channel, name, message);
	}

	public static void cleanup() {
		newChat = false;
	}
}
