/*
 * Holds a width, a height and a raw byte array.
 */
package landario.platformer.afternoonhero;

public class BitmapNode {
    int w;
    int h;
    byte[] Data;
}
