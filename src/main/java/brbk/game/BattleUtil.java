/*
 * Declares an empty final class with no members.
 */
package brbk.game;

public final class BattleUtil {
}
