/*
 * Mutable data record for one 3D draw: ids, eye position, arrays of float arrays for matrices and
 * colours, per-entry flags and texture ids, start and end arrays, fog values and a mesh-dirty
 * flag.
 */
package landario.platformer.afternoonhero;

public class Draw3DNode 
{
	public int ID,
			   MeshID,
			   MaterialOffset;
	
	public float[] 	 EyePos;
	public float[][] Bones,
					 W,
					 WVP, 
				     Ambient,
	   				 Diffuse,
	   				 Specular,
	   				 Luminosty;
	
	public boolean[] BlendMode;
	public boolean[] Clip;
	public boolean[] SubClip;
	public boolean[] Baked;
	public boolean[] IsWater;
	public int[] 	 DiffuseID,
					 NormalID,
					 SpecularID;
	
	public int[] Start;
	public int[] End;
	public boolean IsFog;
	public float FogRange,
				 FogNear;
	public boolean IsMeshDirty;
}
