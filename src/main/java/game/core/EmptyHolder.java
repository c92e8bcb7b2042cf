/*
 * Declares an empty final class with no fields or methods.
 */
package game.core;

public final class EmptyHolder {
}
