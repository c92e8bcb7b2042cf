package brbk.game;

/**
 * The message menu.
 */
public final class MessageMenu {
}
