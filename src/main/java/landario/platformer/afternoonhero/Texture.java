package landario.platformer.afternoonhero;

/**
 * A texture of a GLDrawResource; the Java layer holds no texture data itself.
 */
class Texture {
}
