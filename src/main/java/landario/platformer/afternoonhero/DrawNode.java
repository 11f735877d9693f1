/*
 * Mutable record for one 2D draw: position, scale, size, colour, alpha, gradient, depth, and flags
 * for mirroring, depth test, rotation and greenscreen.
 */
package landario.platformer.afternoonhero;

public class DrawNode 
{
	public int ID, Index;
	public float x, y;
	public float sx, sy;
	public float w, h;
	public long Color;
	public int Alpha;
	public float Gradient;
	public float Depth;
	public boolean IsMirrorX;
	public boolean IsMirrorY;
	public boolean ZEnable;
	public boolean IsRotate;
	public boolean Greenscreen;
}
