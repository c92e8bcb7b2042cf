/*
 * A final subclass of AvatarPart that adds nothing beyond an empty constructor.
 */
package game.core;

public final class AvatarNamedPart extends AvatarPart {

    public AvatarNamedPart() {
    }

}
