package brbk.game;

/**
 * Nút hoặc sự kiện không thực hiện điều gì.
 */
public final class NoOpAction implements Action {

	NoOpAction(GameResources gameResources) {
	}

	/**
	 * Does nothing; the constructor argument is not used.
	 */
	public final void perform() {
		
	}
}
