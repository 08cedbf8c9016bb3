package com.talvivex.qmd3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A UV sphere built as one vertex list from a grid of (accuracy+1) x (accuracy+1) points, textured
 * from a single bitmap.
 */
public class Sphere
{
	private int[] textures = new int[1];

	private FloatBuffer mSphereVertices;
	private FloatBuffer mTextureVertices;
	private ShortBuffer mStripIndices;
 
    public Sphere( float radius, int accuracy )
    {
        build( radius, accuracy );
    }

    /**
     * loadGLTexture must have run on the same GL context before this; until then textures[0] is 0,
     * so texture name 0 is bound.
     */
    public void draw( GL10 gl )
    {
    	gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mSphereVertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureVertices);

        // Front face orientation
        gl.glFrontFace(GL10.GL_CW);
        // One strip runs down each band of the grid; the j=a column repeats j=0, so the joins
        // between bands are degenerate triangles.
        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, mStripIndices.capacity(), GL10.GL_UNSIGNED_SHORT, mStripIndices);

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    private int build( float r, int a )
	{
    	int n = 0;

		float pi=(float) Math.PI;
		float theta1, theta2;
		// ds steps latitude over 0..pi and dt steps longitude over 0..2pi. With a=20, ds is 9
		// degrees and dt is 18 degrees.
		float ds=pi/a;
		float dt=2*pi/a;
		
		// Buffers to be passed to gl*Pointer() functions
		// must be direct, i.e., they must be placed on the
		// native heap where the garbage collector cannot
		// move them.
		//
		// Buffers with multi-byte datatypes (e.g., short, int, float)
		// must have their byte order set to native order
		
		ByteBuffer vbb = ByteBuffer.allocateDirect((a+1)*(a+1)*3*4);
	    // Sized for (a+1)^2 points. For example, a=20 gives 441 points, and 441*3*4 = 5292 bytes.
	    vbb.order(ByteOrder.nativeOrder());
		mSphereVertices = vbb.asFloatBuffer();
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(((a+1)*(a+1))*2*4);
	    tbb.order(ByteOrder.nativeOrder());
		mTextureVertices = tbb.asFloatBuffer();

		for(int i=0; i<=a; i++)
		{
			for(int j=0; j<=a; j++)
		    {
		    	//compute sphere coordinates
		    	theta1=i*ds;
		    	// Both loops include a, so the j=a column repeats the j=0 longitude, and rows i=0
		    	// and i=a each collapse to a pole.
		    	theta2=j*dt;
		    	float x1=r*(float) Math.sin(theta1)*(float) Math.sin(theta2);
		    	float y1=r*(float) Math.sin(theta1)*(float) Math.cos(theta2);
		    	float z1=r*(float) Math.cos(theta1);
		    	
		    	mSphereVertices.put(x1);
		    	mSphereVertices.put(y1);
		    	mSphereVertices.put(z1);
		    	
		    	n++;
		    
		    	mTextureVertices.put((float)j/a);
		        mTextureVertices.put(1-(float)i/a);
		    }
		}

		// Band i pairs each point of row i with the one below it in row i+1.
		mStripIndices = ByteBuffer.allocateDirect(a*(a+1)*2*2).order(ByteOrder.nativeOrder()).asShortBuffer();
		for(int i=0; i<a; i++)
			for(int j=0; j<=a; j++)
			{
				mStripIndices.put((short)(i*(a+1)+j));
				mStripIndices.put((short)((i+1)*(a+1)+j));
			}
		mStripIndices.position( 0 );
		
		// put() left the position at the end, so rewinding lets gl*Pointer read from the first
		// vertex.
		mSphereVertices.position( 0 );
		mTextureVertices.position( 0 );
		
		return(n);
	}
    
    /**
     * Needs a current GL context. Each call generates a new texture name into textures[0].
     */
    public void loadGLTexture( GL10 gl, Context context )
    {
        // loading texture
    	Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cueball);

        // Generate a texture name
        gl.glGenTextures(1, textures, 0);

        // Create Nearest Filtered Texture
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glEnable(GL10.GL_TEXTURE_2D); // Enable Texture Mapping

        // Nearest filtering with no mipmaps, so only level 0 is uploaded.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);

        // Use Android GLUtils to specify a two-dimensional texture image from our bitmap
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // Clean up
        bitmap.recycle();
    }
}
