/*
 * Draws, with OpenGL ES 1.0, a front view of the cue ball and a marker for where the tip is aimed.
 * The marker is moved by the cue's yaw and pitch and turned by its roll. The constructor rebases
 * every sample's yaw, pitch and roll on the first sample into the static anglesArray, and builds
 * direct float buffers for a disc and three unit axis lines. draw and getImpactXY then index
 * anglesArray by sample number. Because anglesArray and nbrRows are static, constructing a new
 * view replaces the angles that every instance sees.
 */
package com.talvivex.qmd3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CueBallView {
  static int nbrRows = 0;
  private float[] vVertices = {0.0f, 1.0f, 0.0f, 0.0f, -1.0f, 0.0f};
  private float[] hVertices = {1.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f};
  private float[] zVertices = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, -1.0f};
  private int points = 360;
  private FloatBuffer vertBuff;

  private FloatBuffer vVertexBuffer; // vertical
  private FloatBuffer hVertexBuffer; // horizontal
  private FloatBuffer zVertexBuffer; // depth
  private float[] vertices = {0f, 0f, 0f};

  /**
   * Sized by Engine.rowsInReadingsArray, so the nbrSamples passed to the constructor must not
   * exceed that row count.
   */
  static double[][] anglesArray = new double[Engine.rowsInReadingsArray][3];

  public CueBallView(double[][] passedArray, int nbrSamples) {
    double firstYaw = passedArray[0][0];
    double firstPitch = passedArray[0][1];
    double firstRoll = passedArray[0][2];
    nbrRows = nbrSamples;

    for (int i = 0; i < nbrRows; i++) {
      anglesArray[i][0] = passedArray[i][0] - firstYaw;
      anglesArray[i][1] = passedArray[i][1] - firstPitch;
      anglesArray[i][2] = passedArray[i][2] - firstRoll;
    }

    vertices = new float[(points + 1) * 3]; //3 coordinates per point, plus the center at the first xyz position

    // Starting at index 3 leaves the first point at the origin, which is the fan's centre.
    for (int i = 3; i < (points + 1) * 3; i += 3) {
      int angle = ((i * 360) / points) * 3;
      double radians = angle * (3.14 / 180);
      float x = (float) Math.cos(radians);
      float y = (float) Math.sin(radians);
      float z = 0.0f;
      vertices[i] = x;
      vertices[i + 1] = y;
      vertices[i + 2] = z;
    } // for

    // GL reads vertex data from direct buffers with 4 bytes per float in native byte order;
    // position(0) rewinds each buffer after put so drawing starts at the first vertex.
    ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
    byteBuf.order(ByteOrder.nativeOrder());

    vertBuff = byteBuf.asFloatBuffer();
    vertBuff.put(vertices);
    ((Buffer) vertBuff).position(0);

    byteBuf = ByteBuffer.allocateDirect(vVertices.length * 4);
    byteBuf.order(ByteOrder.nativeOrder());
    vVertexBuffer = byteBuf.asFloatBuffer();
    byteBuf = ByteBuffer.allocateDirect(hVertices.length * 4);
    byteBuf.order(ByteOrder.nativeOrder());
    hVertexBuffer = byteBuf.asFloatBuffer();
    byteBuf = ByteBuffer.allocateDirect(zVertices.length * 4);
    byteBuf.order(ByteOrder.nativeOrder());
    zVertexBuffer = byteBuf.asFloatBuffer();

    vVertexBuffer.put(vVertices);
    hVertexBuffer.put(hVertices);
    zVertexBuffer.put(zVertices);
    ((Buffer) vVertexBuffer).position(0);
    ((Buffer) hVertexBuffer).position(0);
    ((Buffer) zVertexBuffer).position(0);
  }

  public void draw(GL10 gl, int sampleNbr, int aimHCM) {
    gl.glPushMatrix();                         // save matrix

    //draw the cue ball
    gl.glTranslatef(0.0f, 0.0f, 0.0f);
    gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertBuff);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);  // draw ball
    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, points / 2);

    //draw the horizontal and vertical lines through the ball
    gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, hVertexBuffer);
    gl.glDrawArrays(GL10.GL_LINES, 0, 2);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vVertexBuffer);
    gl.glDrawArrays(GL10.GL_LINES, 0, 2);

    //draw and rotate position of tip impact outline around 0,0
    gl.glColor4f(0.0f, 0.0f, 1.0f, 1.0f);                   // set blue color;
    // The offset is tan(angle) times aimScale. Example: aimHCM 5 gives aimScale 4, so a yaw change
    // of 5 degrees shifts the marker about 0.0875 * 4 = 0.35 along x. Pitch is negated before its
    // translation.
    float xTan = (float) Math.tan(Math.toRadians(anglesArray[sampleNbr][0]));
    float aimScale = aimHCM / 1.25f;
    gl.glTranslatef(xTan * aimScale, -((float) Math.tan(Math.toRadians(anglesArray[sampleNbr][1])) * aimScale), 0.0f);

    // The zero z scale flattens the marker, and the fan shrinks to a fifth of the ball's radius.
    gl.glScalef(0.2f, 0.2f, 0.0f);

    //rotate it for roll and translate it to the actual position on the ball
    gl.glRotatef((float) anglesArray[sampleNbr][2], 0.0f, 0.0f, 1.0f);  // roll  axis

    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertBuff);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);  // draw ball
    gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, points / 2);

    gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
    // This scale stacks on the earlier 0.2, so the black cross arms reach 0.64 from the marker
    // centre.
    gl.glScalef(3.2f, 3.2f, 0.0f);

    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, hVertexBuffer); // black horizontal line
    gl.glDrawArrays(GL10.GL_LINES, 0, 2);
    // Rotations accumulate, so the earlier roll already turns this line; 90 more makes it vertical.
    gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);  // roll  axis
    gl.glDrawArrays(GL10.GL_LINES, 0, 2);   // vertical line
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    // Popping the matrix keeps this method's translate, scale and rotations out of later drawing.
    gl.glPopMatrix();                              // restore previous matrix
  }

  /**
   * Computes tan(angle) * aimHCM / 1.25 from yaw for 'x' or pitch for 'y', each rounded to one
   * decimal first. Any other axis gives 0.
   */
  public float getImpactXY(char axis, int sampleNbr, int aimHCM) {
    double yaw = CueBallView.roundOneDecimal(anglesArray[sampleNbr][0]);
    double pitch = CueBallView.roundOneDecimal(anglesArray[sampleNbr][1]);
    float aimScale = aimHCM / 1.25f;
    float x = (float) Math.tan(Math.toRadians(yaw)) * aimScale;
    float y = (float) Math.tan(Math.toRadians(pitch)) * aimScale;
    switch (axis) {
      case 'x':
        return x;
      case 'y':
        return y;
      default:
        return 0.0f;
    }  // switch
  }

  public static double roundOneDecimal(double d) {
    return Math.round(d * 10.0) / 10.0;
  }

  public static double roundTwoDecimal(double d) {
    return Math.round(d * 100.0) / 100.0;
  }

  /**
   * The y argument becomes the GL x coordinate and x becomes GL y. A new direct buffer is made on
   * every call, and point smoothing is on only for this single 28-pixel point.
   */
  public void drawCuePosition(GL10 gl, float cuePosYInches, float cuePosXInches) {

    float[] pVertices = {0.0f, 0.0f, 0.0f};
    pVertices[0] = cuePosYInches;
    pVertices[1] = cuePosXInches;
    ByteBuffer byteBuf = ByteBuffer.allocateDirect(pVertices.length * 4);
      byteBuf.order(ByteOrder.nativeOrder());
      FloatBuffer pVertexBuffer = byteBuf.asFloatBuffer(); // point

      pVertexBuffer.put(pVertices);
      ((Buffer) pVertexBuffer).position(0);
      gl.glEnable(GL10.GL_POINT_SMOOTH);
      gl.glPointSize(28.0f);
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, pVertexBuffer);
      gl.glDrawArrays(GL10.GL_POINTS, 0, 1);
      gl.glDisable(GL10.GL_POINT_SMOOTH);
  }
}
