package game.core;

/**
 * Represents an executable action that can be triggered by UI elements.
 */
public interface Action {
    /**
     * Runs the action; the implementations here take no arguments and read any context they need
     * from shared instances.
     */
    void execute();
}
