package brbk.game;

/**
 * The root view of the city.
 */
public final class RootView {
}
