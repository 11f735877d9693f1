/*
 * Plain mutable float colour holder; the constructor sets only red, green and blue.
 */
package landario.platformer.afternoonhero;

/**
 * An RGBA colour; alpha starts at 1.
 */
public class CustomColor {
    public float r, g, b, a = 1;

    public CustomColor(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
