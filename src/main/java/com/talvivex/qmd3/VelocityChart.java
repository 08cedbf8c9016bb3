/*
 * Builds a point chart from column 5 of each sample row, with one vertex per sample: x is the
 * sample index and y is scaled so that the largest magnitude reaches ±34 units. A second buffer
 * holds a horizontal zero line from x = 0 to x = nPoints. draw turns texturing off, plots all
 * points in white, plots the first nHighlightPoints again in red over them, draws the zero line,
 * then turns texturing back on. maxAbsVelocity is static, so each new chart overwrites it.
 */
package com.talvivex.qmd3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class VelocityChart
{
	private FloatBuffer vertexBuffer,  hLineVertexBuffer;   // buffer holding the vertices of a second line
	
	static public double maxAbsVelocity;

	/**
	 * Index 3 is the x coordinate of the line's end point and is filled in by the constructor.
	 */
	private float hLineVertices[] = { 0.0f,  0.0f,  0.0f,  // Zero point
									  0.0f,  0.0f,  0.0f,  // End Point (Set in routine)
									};

	public VelocityChart( double scaledVelocityValues[][], int nPoints )
	{
		int vIndex = 0;
		
		// scaledVelocityValues must have at least nPoints rows, each with at least six columns.
		float vertices[] = new float[nPoints*3];
		
		ByteBuffer vbb = ByteBuffer.allocateDirect( vertices.length * 4 );
        vbb.order( ByteOrder.nativeOrder() );
        
        vertexBuffer = vbb.asFloatBuffer();
        
        final double chartHalfHeight = 34.0;
        
        // Reset before each scan so the maximum comes only from this chart's data.
        maxAbsVelocity = 0f;
        
        for ( int i1 = 0; i1 < nPoints; i1 ++ )
        {        
	     	if ( Math.abs( scaledVelocityValues[i1][5] ) > maxAbsVelocity )
	     	{
	     		maxAbsVelocity = Math.abs( scaledVelocityValues[i1][5] );
	     	}
        }
        
        // The largest magnitude maps to 34 units. A maximum of 2.0 gives a factor of 17, so -1.0
        // plots at -17. If every value is zero, every point plots at 0.
        final float velocityToPixels = maxAbsVelocity == 0 ? 0f : (float)( chartHalfHeight / maxAbsVelocity );
		
        for ( int i = 0; i < nPoints; i ++ )
        {        	
		    final float yPlotValue = (float) scaledVelocityValues[i][5] * velocityToPixels;
        	
	    	// One point per sample along the x-axis
		    vertices[vIndex++] = i;
		    vertices[vIndex++] = yPlotValue;
		    vertices[vIndex++] = 0.0f;
        }
                
        vertexBuffer.put( vertices );
        vertexBuffer.position(0);
	    
	    // Sets the line to run from (0, 0) to (nPoints, 0) along the chart's zero level.
	    hLineVertices[3] = nPoints;
	    
	    ByteBuffer vbb2 = ByteBuffer.allocateDirect( hLineVertices.length * 4 );
        vbb2.order( ByteOrder.nativeOrder() );
        hLineVertexBuffer = vbb2.asFloatBuffer();
        
        hLineVertexBuffer.put( hLineVertices );
        hLineVertexBuffer.position(0);
    }

	/**
	 * nPoints and nHighlightPoints should not exceed the point count given to the constructor,
	 * because both passes read from the same vertex buffer.
	 */
	public void draw( GL10 gl, int nPoints, int nHighlightPoints )
	{
		// Draw without texturing
        gl.glDisable( GL10.GL_TEXTURE_2D );
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPointSize(6.0f);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_POINTS, 0, nPoints);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);   // Red highlight  
        gl.glPointSize(6.0f);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_POINTS, 0, nHighlightPoints);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, hLineVertexBuffer);
        gl.glDrawArrays(GL10.GL_LINES, 0, 2);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        // Turns texturing back on unconditionally, even if it was off before draw was called.
        gl.glEnable( GL10.GL_TEXTURE_2D );
	}
}
