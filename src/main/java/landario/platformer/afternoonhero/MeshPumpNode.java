package landario.platformer.afternoonhero;

import java.nio.ByteBuffer;

/**
 * Staging data ahead of upload, tied to its MeshNode.
 */
public class MeshPumpNode 
{
	//*** THIS GUY CONTAIN PRE-VERTEX DATA
	float[][] Vertices; 
	short[][] Indices;
	/**
	 * Byte form of the vertex data, matching GLMeshResource's ByteBuffer constructor.
	 */
	ByteBuffer[] b;
	
	public MeshNode n;
}
