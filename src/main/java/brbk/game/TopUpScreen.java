package brbk.game;

/**
 * Tops the account up by SMS.
 */
public final class TopUpScreen {
}
