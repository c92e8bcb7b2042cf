package brbk.game;

/**
 * Điểm vào của hành động cần chạy.
 */
public interface Action {
	/**
	 * Runs the action in response to a button or event.
	 */
	void perform();
}
