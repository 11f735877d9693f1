/*
 * Mutable mesh description: id, path, counts, bounds, instance data, vertex and index arrays, and
 * state flags.
 */
package landario.platformer.afternoonhero;

public class MeshNode 
{
	public int ID;
	public int Amount;
	public String Path;
	public int[] DataAmount;
	public int[] IndexAmount;
	public float[] Center;
	public float Radius;
	public int Instances;
	public int CloneID;
	public float[][] VertexData;	
	public int[][] IndexData;
	public byte[][] RawVertexData;
	public float[][] InstancePos;
	public boolean[] IsBone;
	public boolean IsClone, IsKeep, IsReady;
	public int n;
}
