package brbk.a;

/**
 * A stored object type; nothing of it is kept.
 */
public class AvatarObjectType {
}
