/*
 * Runs on the GL thread and draws the current frame of a loaded shot. On each onDrawFrame call it
 * first loads a shot if the static newShot flag is set. It then either advances the animation, at
 * most once per 30 ms, or redraws the frame set through controlFramePos. render reads the
 * orientation for renderFramePos and the stroke frame marks from LoadShot's static data and draws
 * the scene for the selected view. Other threads steer it through the public static fields and
 * bumpFrame, and it reports back only through handler messages.
 */
package com.talvivex.qmd3;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one frame of a loaded shot: cue cylinder, ball sphere, reference lines, velocity chart and
 * cue ball view. It reports progress to the handler with Practice's message codes: new shot,
 * frame position changed and end of shot reached.
 */
public class GlRenderer implements GLSurfaceView.Renderer {
	public static final String LOG_TAG = "QMDvA1";
	public static final boolean DEBUG = true;
	private float rotateYaw = 0, rotatePitch = 0, rotateRoll = 0;
	private Context context;
	private Line line;
	private Cylinder cylinder;
	private Sphere sphere;
	static private VelocityChart velocityChart;
	public CueBallView cueBallView;
	private long oldFPSTime = 0;
	public static int renderFramePos, controlFramePos;
    public static boolean animate = true;
    public static boolean newShot = false;
    public static int newShotNbr = 1;
    public static String newSessionName;
    public static int view=2;
    public static LoadShot loadedShot;
    public int strokeLength=10;
    private final Handler reviewMsgHandler; // Used to publish messages to parent
    /**
     * The message code is sent twice: once as the message's what value and once in the bundle
     * under "key".
     */
    private void sendMessageToReview(int s) {
        Message msg = reviewMsgHandler.obtainMessage(s);
        Bundle b = new Bundle();
        b.putInt("key", s);
        msg.setData(b);
        reviewMsgHandler.sendMessage(msg);    	
    }
    /**
     * Set inside render and never reset, so once a small screen raises it, it stays raised.
     */
    private float zScaler=1.0f;
	public GlRenderer(Context context, Handler reviewMsgHandler) {
		this.context = context;
		line = new Line();
		cylinder = new Cylinder(1f, 0.25f, 100f, 64, 1);
		sphere = new Sphere(5f, 32);
		this.reviewMsgHandler = reviewMsgHandler;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// load the texture
		cylinder.loadGLTexture(gl, this.context);
		sphere.loadGLTexture(gl, this.context);
		// other gl settings
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearColor(0, 0, 0, 0.5f);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glCullFace(GL10.GL_BACK);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		// Prevents division by zero in the aspect ratio below.
		if (height == 0) { 
			height = 1;
		}
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, (float)width / (float)height, 0.1f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	@Override
	public void onDrawFrame(GL10 gl){
		long now = new Date().getTime();
        // The flag is consumed here, so a request to load a shot is handled once, on the next
        // frame.
        if(newShot){
        	newShot=false;
    		loadedShot = new LoadShot();
        	loadedShot.loadShot(context, newSessionName, newShotNbr);     
        	strokeLength=LoadShot.strokeLength;
        	// Both sensitivities at 1: use the longest stroke length
        	if(Settings.lateralSens==1&&Settings.shotSens==1) strokeLength=18;
        	// Both positions restart at the first frame so the new shot is not indexed past its
        	// end.
        	controlFramePos=renderFramePos=0;
			sendMessageToReview(Practice.MESSAGE_NEW_SHOT_LOADED);// Initialize chart when new shot etc.
			velocityChart = new VelocityChart(LoadShot.animateShotArray, LoadShot.nbrFrames); 
			cueBallView = new CueBallView(LoadShot.animateShotArray, LoadShot.nbrFrames); 
			animate=true;        	
        }
        // Returns before any drawing, so render never indexes an empty shot array.
        if(LoadShot.nbrFrames==0) return;// No shot(s) on file.
		// Animation advances only after more than 30 ms have passed, so frames are not tied to the
		// display rate.
		if (now-oldFPSTime>30&&animate) {
			oldFPSTime = now;
			render(gl);
			sendMessageToReview(Practice.MESSAGE_NEW_FRAME_ANIMATED);// Update frame pos text display
			// With 100 frames, the play-button toggle is sent when controlFramePos is 98. In that
			// case renderFramePos is not updated from controlFramePos on this call.
			if (controlFramePos==LoadShot.nbrFrames-2) {
				sendMessageToReview(Practice.MESSAGE_TOGGLE_PLAY_BUTTON); // Repeat - at the end of the shot. 
				bumpFrame(true);
			} else {
				bumpFrame(true);
				renderFramePos = controlFramePos;
			}
		} else {
			// While paused, frames stepped by bumpFrame become visible here.
			if(!animate) renderFramePos = controlFramePos;
			render(gl);
		}
	}

    /**
     * On screens narrower than 1280 pixels (except 800), zScaler pushes the models deeper. For
     * example, width 720 gives 1280/720*1.2 ≈ 2.13, so z becomes -21.3 instead of -10. This method
     * needs cueBallView, which is created only when a shot is loaded.
     */
    public void render(GL10 gl) {
        // Scale for small devices, independent of resolution.
        // The rotations are done in degrees.
        // rotation order is important, inside out
    	if(Connect2.screenWidth<1280&&Connect2.screenWidth>0&&Connect2.screenWidth!=800) 
    		zScaler = 1280f/Connect2.screenWidth*1.2f;
    	 
		// Each row of the shot array holds yaw, pitch and roll at indexes 0 to 2, offset by
		// LoadShot's adjustments.
		rotateYaw = (float) (LoadShot.animateShotArray[renderFramePos][0]
				- LoadShot.adjYaw);
		rotatePitch = (float) (LoadShot.animateShotArray[renderFramePos][1]
				- LoadShot.adjPitch);
		rotateRoll = (float) (LoadShot.animateShotArray[renderFramePos][2]
				- LoadShot.adjRoll);
		// clear Screen and Depth Buffer
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		double strokeDistance = 0, cueStart = 0;
		float x = 0;
		// Each stroke length from 4 to 18 picks the cue start offset, the cue travel and the
		// sphere x position. Any other value leaves all three at 0.
		if(strokeLength==4) {cueStart=-43.32; strokeDistance=6.66; x=4.81f;}
		if(strokeLength==5) {cueStart=-41.65; strokeDistance=8.33; x=4.97f;}
		if(strokeLength==6) {cueStart=-39.98; strokeDistance=10.00; x=5.14f;}
		if(strokeLength==7) {cueStart=-38.33; strokeDistance=11.67; x=5.31f;}
		if(strokeLength==8) {cueStart=-36.66; strokeDistance=13.34; x=5.47f;}
		if(strokeLength==9) {cueStart=-34.99; strokeDistance=15.01; x=5.64f;}
		if(strokeLength==10) {cueStart=-33.32; strokeDistance=16.68; x=5.80f;}
		if(strokeLength==11) {cueStart=-31.65; strokeDistance=18.35; x=5.97f;}
		if(strokeLength==12) {cueStart=-29.98; strokeDistance=20.00; x=6.14f;}
		if(strokeLength==13) {cueStart=-28.33; strokeDistance=21.67; x=6.31f;}
		if(strokeLength==14) {cueStart=-26.66; strokeDistance=23.34; x=6.46f;}
		if(strokeLength==15) {cueStart=-24.99; strokeDistance=25.01; x=6.64f;}
		if(strokeLength==16) {cueStart=-23.32; strokeDistance=26.68; x=6.80f;}
		if(strokeLength==17) {cueStart=-21.65; strokeDistance=28.35; x=6.97f;}
		if(strokeLength==18) {cueStart=-19.98; strokeDistance=30.00; x=7.14f;}
		// The v and h lines are drawn before rotating, so they stay fixed. The z line and cylinder
		// are drawn after it, so they follow the cue's orientation.
		if(view==1||view==2){
			// Virtual cue ball initialization, global
			gl.glLoadIdentity();
			gl.glTranslatef(x, 0.0f, -10.0f*zScaler);
			gl.glScalef(1.0f*0.025f, 1.0f*0.025f, 1.0f*0.025f);
			sphere.draw(gl);			

			
			// Every section starts from the identity matrix, so its transforms do not carry over
			// from earlier sections.
			gl.glLoadIdentity();
			gl.glTranslatef(4.0f, 0.0f, -10*zScaler);	
			line.draw(gl, 'v'); 
			line.draw(gl, 'h'); 
			// Rotated
			if(view==1){
			gl.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(rotatePitch, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(rotateYaw, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(rotateRoll, 0.0f, 0.0f, 1.0f);
			}
			if(view==2){
			gl.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(rotateYaw, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(rotatePitch, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(rotateRoll, 0.0f, 0.0f, 1.0f);
			}
			// The 1/10 scale also shrinks the following translation, so the cue slides a tenth of
			// the strokeCue offset in eye units.
			line.draw(gl, 'z');
			gl.glScalef(1.0f/10f, 1.0f/10f, 1.0f/10f);
			gl.glTranslatef(0f, 0f, (float)(cueStart+strokeCue(renderFramePos, strokeDistance, LoadShot.startBackward, LoadShot.endBackward, LoadShot.startForward, LoadShot.endForward)));
			cylinder.draw(gl);
		}			
		// View 3 damps yaw by -1/10 and roll by 1/100, turns the model 180 degrees about y, and
		// shortens the cue travel to 0.8.
		if(view==3){
			gl.glLoadIdentity();
			gl.glTranslatef(0.0f, 0.0f, -12.5f);	
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			// Line object
			line.draw(gl, 'v'); 
			line.draw(gl, 'h');
			gl.glEnable(GL10.GL_TEXTURE_2D);
			if(view==3){
			rotateYaw*=-1F/10F;
			rotateRoll/=100F;
			gl.glRotatef(180.0f, 0.0F, 1.0f, 0.0f);
			gl.glRotatef(rotateRoll, 1.0f, 0.0f, 0.0f); // Spiegel omkeren
			gl.glRotatef(rotateYaw, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(rotatePitch, 0.0f, 0.0f, 1.0f);
			}
			line.draw(gl, 'z');
			gl.glScalef(1.0f/10f, 1.0f/10f, 1.0f/10f);
			gl.glTranslatef(0f, 0f, (float)(cueStart+strokeCue(renderFramePos, strokeDistance, LoadShot.startBackward, LoadShot.endBackward, LoadShot.startForward, LoadShot.endForward)*0.8));
			cylinder.draw(gl);
		}
		
		// Only shots with a recorded forward end get a chart. The x scale squeezes the whole shot
		// into 50 units, for example 0.5 per frame at 100 frames.
		if(LoadShot.endForward>0) {// Draw shot velocity chart.
			gl.glLoadIdentity();
			gl.glScalef(50f/LoadShot.nbrFrames, 0.5f, 1.0f);
			gl.glTranslatef(-LoadShot.endForward/2f, -40f, -100.0f);	
			velocityChart.draw(gl, LoadShot.nbrFrames, renderFramePos);
		}

		gl.glLoadIdentity();
		gl.glScalef(6.0f, 6.0f, 6.0f);
		gl.glTranslatef(0.0f, 2.0f, -14.0f);	
		// Texturing is off while the cue ball view draws and is switched back on afterwards, so
		// later textured models still show their textures.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		// Draw based on gl coordinates.
		cueBallView.draw(gl, renderFramePos, this.strokeLength); 
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);

	}
	
	/**
	 * Steps one frame forward or back and wraps at both ends. With 100 frames, forward from 99
	 * gives 0 and back from 0 gives 99.
	 */
	public void bumpFrame(boolean pos)
	{
		if(pos) controlFramePos++;
        if(pos && controlFramePos + 1 > LoadShot.nbrFrames) controlFramePos=0;
		if(!pos) controlFramePos--;
		if(!pos && controlFramePos<0 ) controlFramePos=LoadShot.nbrFrames-1;
		sendMessageToReview(Practice.MESSAGE_NEW_FRAME_ANIMATED);	// update text frameview
	}
	


	/**
	 * Returns the cue offset for a frame. In the backswing it runs from 0 to -strokeDistance.
	 * Between the two phases it holds at -strokeDistance. In the forward swing it returns to 0 at
	 * endForward.
	 */
	public static double strokeCue(double activeFrame, double strokeDistance, double startBackward, double endBackward, double startForward, double endForward){
	double s = 0; double move=0, start=1;
	double im = (endForward - startForward);
	if(endForward==0) return 0; // Not recorded
	if(activeFrame>endBackward&&activeFrame<startForward) return -strokeDistance; // Loaded end of backward
	// Backswing example: frame 5, endBackward 10 and strokeDistance 16.68 give -1 * 16.68 * 0.5 =
	// -8.34. Forward example: startForward 20, endForward 30 and frame 25 give (25-20-10)/10 =
	// -0.5, which is also -8.34.
	if(activeFrame<=endBackward) {move = activeFrame/endBackward; start=-1; }
	else {move = (activeFrame-startForward-im)/im; };
	s = start*strokeDistance * move;
	return s;
	}
}
