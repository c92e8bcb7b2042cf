/*
 * Callback that receives a single text message as a string.
 */
package brbk.game;

public interface MessageCallback {
	void accept(String message);
}
