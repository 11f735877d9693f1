/*
 * Wraps a mesh as an array of VBOs, one per entry of the outer data array. They are built either
 * from float arrays with feature flags or from prebuilt byte buffers. draw and deleteBuffers pass
 * the call to every VBO in array order. Both need a non-null Data at construction, since with null
 * Data v stays null.
 */
package landario.platformer.afternoonhero;

import java.nio.ByteBuffer;

class GLMeshResource 
{
	public int ID;
	VBO[] v;
	public float[][] InstancePos;	
	public float[] Center;
	public float Radius;
	
	public int CloneID;
	public boolean IsClone;
		
	GLMeshResource(float Data[][], int DataAmount[], short[][] IndexData, int IndexAmount[], int Amount, boolean UseNormal, boolean UseTangent, boolean UseAnimate, boolean UseUV, int Instances)
	{
		if (Data != null)
		{
			v = new VBO[Data.length];
			
			for (int k = 0; k < v.length; ++k)
				v[k] = new VBO(Data[k], DataAmount[k], IndexData[k], IndexAmount[k], Amount, UseNormal, UseTangent, UseAnimate, false, UseUV, Instances);
		}
	}

	GLMeshResource(ByteBuffer[] Data, short[][] IndexData, int IndexAmount[], int Amount)
	{
		if (Data != null)
		{
			v = new VBO[Data.length];
			
			for (int k = 0; k < v.length; ++k)
				v[k] = new VBO(Data[k], IndexData[k], IndexAmount[k], Amount);
		}
	}
	
	void deleteBuffers()
	{
		for (int k = 0; k < v.length; ++k)
			v[k].deleteBuffers();
	}

	void draw()
	{
		for (int k = 0; k < v.length; ++k)
			v[k].BindDraw();
	}
}
