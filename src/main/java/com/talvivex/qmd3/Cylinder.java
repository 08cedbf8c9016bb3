/*
 * Builds and draws a textured, lit cone frustum, which is a cylinder when base equals top, for
 * OpenGL ES 1.0. The constructor stores the dimensions and fills three direct buffers once: for
 * each slice, a triangle strip of two vertices per stack level, with matching normals and texture
 * coordinates. loadGLTexture must run with a current GL context before draw, because draw binds
 * the texture ID it creates. draw then issues one strip per slice from the shared buffers.
 */
package com.talvivex.qmd3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Cylinder {

  float base, top, height;
  int stacks, slices;

  private FloatBuffer slicesBuffersD;
  private FloatBuffer normalsBuffersD;
  private FloatBuffer texCoordsBuffersD;
  private int[] textures = new int[1];

  public Cylinder(float base, float top, float height, int slices,
                  int stacks) {
    this.base = base;
    this.top = top;
    this.height = height;
    this.slices = slices;
    this.stacks = stacks;
    build();
  }

  private void build() {
    // Each slice holds stacks + 1 levels of 2 vertices at 3 floats, giving slices * 6 * (stacks +
    // 1) floats at 4 bytes each; texture coordinates use 2 floats per vertex, hence the 4.
    slicesBuffersD = ByteBuffer.allocateDirect(slices * 6 * (stacks + 1) * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer();

    normalsBuffersD = ByteBuffer.allocateDirect(slices * 6 * (stacks + 1) * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer();

    texCoordsBuffersD = ByteBuffer.allocateDirect(slices * 4 * (stacks + 1) * 4)
        .order(ByteOrder.nativeOrder()).asFloatBuffer();

    for (int i = 0; i < slices; i++) {
      double angle1 = (2 * Math.PI * (i + 0)) / slices;
      double angle2 = (2 * Math.PI * (i + 1)) / slices;

      float angle1Cos = (float) Math.cos(angle1);
      float angle1Sin = (float) Math.sin(angle1);
      float angle2Cos = (float) Math.cos(angle2);
      float angle2Sin = (float) Math.sin(angle2);

      // stacks must be at least 1, since j / stacks divides by it.
      for (int j = 0; j <= stacks; j++) {
        // z runs from +height/2 at j = 0 to -height/2 at j = stacks, while the radius moves from
        // top to base.
        float z = this.height * (0.5f - (float) j / stacks);
        float radius = this.top + (this.base - this.top) * (float) j / stacks;

        // At every level the angle2 vertex is written before the angle1 vertex, and the normals
        // and texture coordinates follow the same order so each stays paired with its vertex.
        slicesBuffersD.put(radius * angle2Cos);
        slicesBuffersD.put(radius * angle2Sin);
        slicesBuffersD.put(z);

        slicesBuffersD.put(radius * angle1Cos);
        slicesBuffersD.put(radius * angle1Sin);
        slicesBuffersD.put(z);

        // The normal is (height cos, height sin, base - top) normalised, so it tilts with the
        // side's slope. Example: height 1, base 2, top 1 at angle 0 gives (1, 0, 1) / sqrt(2),
        // about (0.707, 0, 0.707).
        float modCos2 = this.height * angle2Cos;
        float modSin2 = this.height * angle2Sin;
        float length2 = (float) Math.sqrt(modCos2 * modCos2 + modSin2
            * modSin2 + (this.base - this.top) * (this.base - this.top));
        normalsBuffersD.put(modCos2 / length2);
        normalsBuffersD.put(modSin2 / length2);
        normalsBuffersD.put((this.base - this.top) / length2);

        float modCos1 = this.height * angle1Cos;
        float modSin1 = this.height * angle1Sin;
        float length1 = (float) Math.sqrt(modCos1 * modCos1 + modSin1
            * modSin1 + (this.base - this.top) * (this.base - this.top));

        normalsBuffersD.put(modCos1 / length1);
        normalsBuffersD.put(modSin1 / length1);
        normalsBuffersD.put((this.base - this.top) / length1);

        // u is the slice's fraction of the circle, and v is the stack level's fraction of the
        // height.
        texCoordsBuffersD.put((i + 1) / (float) this.slices);
        texCoordsBuffersD.put((j) / (float) this.stacks);

        texCoordsBuffersD.put((i + 0) / (float) this.slices);
        texCoordsBuffersD.put((j) / (float) this.stacks);
      }
    }
    ((Buffer) slicesBuffersD).position(0);
    ((Buffer) normalsBuffersD).position(0);
    ((Buffer) texCoordsBuffersD).position(0);
  }

  public void loadGLTexture(GL10 gl, Context context) {
    Bitmap textureImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.qmdcue);
    gl.glGenTextures(1, textures, 0); // Generate texture-ID array
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]); // Bind to texture ID
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textureImage, 0); // Build Texture
    // texImage2D has already copied the pixels to GL, so the bitmap can be released.
    textureImage.recycle();
  }

  public void draw(GL10 gl) {
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]); // Bind to texture ID
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

    gl.glFrontFace(GL10.GL_CCW);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, slicesBuffersD);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordsBuffersD);
    gl.glNormalPointer(GL10.GL_FLOAT, 0, normalsBuffersD);
    gl.glColor4f(1, 1, 1, 1);
    // Each slice wrote 2 * (stacks + 1) vertices in build, in strip order.
    for (int i = 0; i < slices; i++)
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i * 2 * (stacks + 1), 2 * (stacks + 1));
    // Only the client arrays are turned off; the texture stays bound and GL_TEXTURE_2D stays
    // enabled.
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
  }
}
