package brbk.game;

/**
 * The list of game rooms.
 */
public final class RoomScreen {
}
