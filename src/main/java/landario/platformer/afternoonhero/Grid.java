package landario.platformer.afternoonhero;

/**
 * The grid MainOpenGL keeps a reference to; the Java layer holds no grid data itself.
 */
class Grid {
}
