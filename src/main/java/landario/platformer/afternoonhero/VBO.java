/*
 * Uploads a mesh once into two GL buffers and draws it as indexed triangles. Both constructors go
 * through Upload, which builds Layout from one on/off flag per attribute slot and sends vertices
 * and indices with GL_STATIC_DRAW. BindDraw rebinds both buffers and replays Layout on every draw,
 * and deleteBuffers frees them. Every method needs a current GL context on the calling thread.
 */
package landario.platformer.afternoonhero;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A vertex buffer and an index buffer. The vertices are interleaved floats: position, then
 * normal, tangent, bone indices and weights, colour and UV as the flags choose. Each attribute
 * keeps its own location, so a shader sees the same locations whatever the flags.
 */
class VBO 
{
	// Floats per attribute, in location order: position, normal, tangent, bone indices, bone
	// weights, colour, UV.
	private static final int[] SIZES = {3, 3, 3, 4, 4, 4, 2};

	private final int[] Buffers = new int[2];
	private Attribute[] Layout;
	private int IndexAmount;

	VBO(float[] Data, int DataAmount, short[] IndexData, int IndexAmount, int Amount, boolean UseNormal, boolean UseTangent, boolean UseAnimate, boolean UseColor, boolean UseUV, int Instances)
	{
		// Four bytes per float in native order; only the first DataAmount floats are copied, so
		// Data may be longer.
		FloatBuffer f = ByteBuffer.allocateDirect(DataAmount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		f.put(Data, 0, DataAmount).position(0);
		// The bone indices and bone weights slots share UseAnimate; position is always on.
		Upload(f, DataAmount * 4, IndexData, IndexAmount, new boolean[] {true, UseNormal, UseTangent, UseAnimate, UseAnimate, UseColor, UseUV});
	}

	/**
	 * Raw vertex bytes, as a static mesh lays them out: position, normal and UV.
	 */
	VBO(ByteBuffer Data, short[] IndexData, int IndexAmount, int Amount)
	{
		// Sends every remaining byte, so Data must already be positioned at the first vertex.
		Upload(Data, Data.remaining(), IndexData, IndexAmount, new boolean[] {true, true, false, false, false, false, true});
	}

	private void Upload(Buffer Data, int Bytes, short[] IndexData, int IndexAmount, boolean[] Use)
	{
		this.IndexAmount = IndexAmount;
		java.util.List<Attribute> list = new java.util.ArrayList<Attribute>();
		int offset = 0;
		for (int k = 0; k < Use.length; ++k)
		{
			if (Use[k])
			{
				Attribute at = new Attribute();
				at.POS = k;
				at.size = SIZES[k];
				at.type = GLES20.GL_FLOAT;
				at.offset = offset;
				// Offsets add up only over enabled slots: with position and UV, UV starts at byte
				// 12 and the stride comes to 20.
				offset += SIZES[k] * 4;
				at.end = offset;
				list.add(at);
			}
		}
		// The stride is known only after every slot is counted, so a second pass sets it.
		for (Attribute at : list)
			at.stride = offset;
		Layout = list.toArray(new Attribute[0]);

		// Only the first IndexAmount indices are copied, two bytes each: 3 indices make a 6-byte
		// element buffer.
		ShortBuffer s = ByteBuffer.allocateDirect(IndexAmount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		s.put(IndexData, 0, IndexAmount).position(0);

		GLES20.glGenBuffers(2, Buffers, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, Buffers[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, Bytes, Data, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, Buffers[1]);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, IndexAmount * 2, s, GLES20.GL_STATIC_DRAW);
	}

	void BindDraw()
	{
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, Buffers[0]);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, Buffers[1]);
		for (Attribute at : Layout)
		{
			GLES20.glEnableVertexAttribArray(at.POS);
			GLES20.glVertexAttribPointer(at.POS, at.size, at.type, at.normalized, at.stride, at.offset);
		}
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, IndexAmount, GLES20.GL_UNSIGNED_SHORT, 0);
	}

	void deleteBuffers()
	{
		GLES20.glDeleteBuffers(2, Buffers, 0);
	}
}
