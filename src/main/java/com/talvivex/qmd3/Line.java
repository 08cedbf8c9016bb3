package com.talvivex.qmd3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Three fixed reference lines: vertical 3 units tall, horizontal and depth each 40 units long, all
 * centred on the origin.
 */
public class Line {

	private FloatBuffer vVertexBuffer;
	private FloatBuffer hVertexBuffer;
	private FloatBuffer zVertexBuffer;

	private float vVertices[] = { 
			0.0f,  1.5f,  0.0f, 
			0.0f, -1.5f,  0.0f};
	private float hVertices[] = { 
			20.0f,  0.0f,  0.0f, 
			-20.0f, 0.0f,  0.0f};
	private float zVertices[] = { 	
			0.0f, 0.0f,  20.0f, 
			0.0f, 0.0f, -20.0f};


	public Line() {

			// Buffers to be passed to gl*Pointer() functions
			// must be direct, i.e., they must be placed on the
			// native heap where the garbage collector cannot
			// move them.
			//
			// Buffers with multi-byte datatypes (e.g., short, int, float)
			// must have their byte order set to native order

			ByteBuffer vByteBuf = ByteBuffer.allocateDirect(vVertices.length * 4);
			vByteBuf.order(ByteOrder.nativeOrder());
			vVertexBuffer = vByteBuf.asFloatBuffer();		
			ByteBuffer hByteBuf = ByteBuffer.allocateDirect(hVertices.length * 4);
			hByteBuf.order(ByteOrder.nativeOrder());
			hVertexBuffer = hByteBuf.asFloatBuffer();		
			ByteBuffer zByteBuf = ByteBuffer.allocateDirect(zVertices.length * 4);
			zByteBuf.order(ByteOrder.nativeOrder());
			zVertexBuffer = zByteBuf.asFloatBuffer();		

			vVertexBuffer.put(vVertices);
			hVertexBuffer.put(hVertices);
			zVertexBuffer.put(zVertices);
			// put() leaves the position at the end, so it is reset for GL to read from the first
			// vertex.
			vVertexBuffer.position(0);
			hVertexBuffer.position(0);
			zVertexBuffer.position(0);
	}

	/** Draws the requested line ('h', 'v' or 'z') with the GL context */
	public void draw(GL10 gl, char p) {
		// Enabled the vertices buffer for writing and to be used during 
		// rendering.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY );

		// Specifies the location and data format of an array of vertex
		// coordinates to use when rendering.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		// Any other character draws nothing. The vertex array state is still enabled and disabled.
		if(p=='h'){
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, hVertexBuffer);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);
		}
		if(p=='v'){
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vVertexBuffer);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);
		}
		if(p=='z'){
		// The current colour stays red after this call returns.
		gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, zVertexBuffer);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);
		}

		// Disable the vertices buffer.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

	}

}
