/*
 * Associates an integer id with an array of Texture objects.
 */
package landario.platformer.afternoonhero;

class GLDrawResource 
{
	public int ID;
	public Texture[] Data;
}
