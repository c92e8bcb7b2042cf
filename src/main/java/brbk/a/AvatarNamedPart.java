/*
 * Adds nothing to AvatarPart; it is a distinct, final subtype of it.
 */
package brbk.a;

public final class AvatarNamedPart extends AvatarPart {
}
