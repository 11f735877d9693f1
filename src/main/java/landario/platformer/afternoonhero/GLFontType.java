/*
 * Four parallel integer arrays named t, dx, w and h.
 */
package landario.platformer.afternoonhero;

class GLFontType 
{
	public int t[];
	public int dx[];
	public int w[];
	public int h[];
}
