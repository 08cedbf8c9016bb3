/*
 * Replays recorded shots through an OpenGL renderer and lets the user step or play frames, switch
 * camera view, swipe between shots and sessions, and delete a shot or a whole session. Buttons,
 * gestures, the dialog and renderer messages all funnel into buttonClick, keyed by one character,
 * or into changeSession. Neither redraws directly: they write the static GlRenderer fields
 * newSessionName, newShotNbr, newShot and animate, and ask SQLDBMgr for neighbouring shots and
 * sessions. The renderer reports back through a main-thread Handler whose message codes refresh
 * the text views and press buttons programmatically. The activity and its widgets sit in static
 * fields so static code can reach them, which means onCreate must have run first.
 */
package com.talvivex.qmd3;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

public class Practice extends Activity {

  //gesture detection
  private GestureDetectorCompat mDetector;
  
  public final static String 	LOG_TAG = "QMDAndroid"; 	//used for Log debugging 
  public static final boolean DEBUG = true;

  // Static variables
  public static final int MESSAGE_NEW_SHOT_LOADED = 1;
  /**
   * Codes the renderer posts to mHandlerGlRenderer; handleMessage maps each one to a text refresh
   * and/or a buttonClick key.
   */
  public static final int MESSAGE_NEW_FRAME_ANIMATED = 2;
  public static final int MESSAGE_CLICK_NEXT_FRAME = 3;
  public static final int MESSAGE_TOGGLE_PLAY_BUTTON = 4;
  /**
   * Set in onCreate; static changeSession and deleteDialog use it as their Context, so it always
   * points at the most recently created instance.
   */
  static Practice practice; 		//static reference to this activity
  public static String sessionShotList[]; 

  //UI widgets
  private GLSurfaceView glSurfaceView;
  private GlRenderer glRenderer;

  /**
   * Static so that static changeSession can move the wheel to match a newly chosen session.
   */
  public static NumberPicker session_picker;
  
  public static TextView practice_view;
  public static TextView review_displaying;
  public static TextView practice_shotnbr;
  public static TextView practice_frame;
  
  public static Button step_prior_button;
  public static Button play_button;
  public static Button step_next_button;

  public static ImageButton practice_delete_button;

  public static LinearLayout ogles_surface;

  //main thread handler for glrenderer broadcast messages
  private final Handler mHandlerGlRenderer = new Handler() {
    @Override
    public void handleMessage(Message msg) {
	    	// Runs on the thread that built the activity, so touching views is allowed here: a
	    	// loaded shot refreshes the text and 'n' starts playback, a finished frame only
	    	// refreshes the text, 'c' pauses and steps one frame, and 'b' flips the play state and
	    	// its label.
	    	switch (msg.what) {
      		case MESSAGE_NEW_SHOT_LOADED:	//new shot has been loaded
	    			updateReviewTextView();
	    			buttonClick('n');
      			break;
      		case MESSAGE_NEW_FRAME_ANIMATED:	//new frame has been animated
          		updateReviewTextView();
      			break;
      		case MESSAGE_CLICK_NEXT_FRAME:	//next frame has been displayed
	    			buttonClick('c');
      			break;
      		case MESSAGE_TOGGLE_PLAY_BUTTON:	//animation has stopped
	    			buttonClick('b');
      			break;
	   	}
    }
  };
	
   @Override
	public void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        practice = this;
        
        // Create a GLSurfaceView instance
        glSurfaceView = new GLSurfaceView(this);
      
        // Check if the system supports OpenGL ES 2.0.
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is ES 2.0; on
        // older devices the default config chooser is kept instead of the multisample one.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
        if(DEBUG) Log.e(LOG_TAG, "QMD configurationInfo.reqGlEsVersion" + configurationInfo.reqGlEsVersion);
        if (supportsEs2) {
        	glSurfaceView.setEGLConfigChooser(new MultisampleConfigChooser());
        }
        
        // The renderer receives the handler so it can post the MESSAGE_ codes back to this
        // activity.
        glRenderer = new GlRenderer(this, mHandlerGlRenderer);
        glSurfaceView.setRenderer(glRenderer);

        // Must come before the findViewById calls below, which return views from this layout.
        setContentView(R.layout.practice);
        
        ogles_surface = (LinearLayout) findViewById(R.id.ogles_surface);
        ogles_surface.addView(glSurfaceView);
        
        //UI widgets
        session_picker = (NumberPicker) findViewById(R.id.session_picker);
        review_displaying = (TextView) findViewById(R.id.review_displaying);
        practice_view = (TextView) findViewById(R.id.practice_view);    
        practice_shotnbr = (TextView) findViewById(R.id.practice_shotnbr);   
        practice_frame = (TextView) findViewById(R.id.practice_frame);   
        step_prior_button = (Button)findViewById(R.id.step_prior_button);
        play_button = (Button)findViewById(R.id.play_button);
        step_next_button = (Button)findViewById(R.id.step_next_button);
        practice_delete_button = (ImageButton)findViewById(R.id.practice_delete_button);
        
        //step prior button
    		step_prior_button.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View view) {
            // 'a' pauses playback and steps back one frame.
            buttonClick('a');
    			}
    		});	

    		//play button
    		play_button.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View view) {
            // 'b' toggles between playing and paused.
            buttonClick('b');
    			}
    		});	

    		//step next button
    		step_next_button.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View view) {
            // 'c' pauses playback and steps forward one frame.
            buttonClick('c');
    			}
    		});	
    		    		
    		//delete button
    		practice_delete_button.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View view) {
            // 'j' opens the delete dialog unless the sample session is showing.
            buttonClick('j');
    			}
    		});	

  	  // Fed from onTouchEvent; double taps and flings reach MyGestureListener.
  	  mDetector = new GestureDetectorCompat(this,new MyGestureListener());
      
        //update session list menu
        session_picker.setDisplayedValues(Connect2.sessionNamesArray);
        // The picker value is an index into Connect2.sessionNamesArray, shown by name, spanning 0
        // to length-1 without wrapping.
        session_picker.setMinValue(0);
        session_picker.setMaxValue(Connect2.sessionNamesArray.length - 1 );
        session_picker.setWrapSelectorWheel(false);
        session_picker.setValue(Connect2.sessionNamesArrayCurrentIndex);
		//blocks focus of the picker's child views
		session_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    	//sets session picker behavior on scroll
    	session_picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
    	    @Override
    	    public void onScrollStateChange(NumberPicker view, int scrollState) {
    	        //when the scrolling stopped scrollState == 0
    	        //1 is tapped the screen to stop
    	        //2 is flinged and started
    		    if(scrollState == 0) { 
    					// State 0 is the idle state, so a session loads once when the wheel
    					// settles, not for every name passed while scrolling.
    					Connect2.sessionNamesArrayCurrentIndex = view.getValue();
    		    	changeSession('s',Connect2.sessionNamesArray[Connect2.sessionNamesArrayCurrentIndex]);
    		    } 
    	    }  
    	});
    	
    	//size the session picker relative to the screen
        ViewGroup.LayoutParams layoutParams_ses = session_picker.getLayoutParams();
        // For example, with dpWidth 640 and dpHeight 360 the picker becomes 384 by 72.
        layoutParams_ses.width = (int)(TabBar.dpWidth * 0.6);
        layoutParams_ses.height = (int)(TabBar.dpHeight * 0.2);
        session_picker.setLayoutParams(layoutParams_ses);        
        
        setScreenSizes();

   } 
   
    /**
     * Moves to the prior ('p') or next ('n') session from the database, or to newSession ('s',
     * used only by the picker). Each branch selects the session's first shot with selectShot(name,
     * 0, 'x'), sets newShot to request a load, then scans the names array to move the picker; any
     * other direction does nothing.
     */
    public static void changeSession(char direction, String newSession) {

        if (direction == 'p') { // prior session 
	          SQLDBMgr db = new SQLDBMgr(practice, null, null, 1);
		    	  String priorSessionDate = db.selectSession(GlRenderer.newSessionName, 'p');
		    	  // "None" means there is no prior session, so the current session stays.
		    	  if (priorSessionDate.equals("None")) {
		    		  return;
		    	  }
		    	  int firstShot = db.selectShot(priorSessionDate, 0, 'x');
		    	  GlRenderer.newSessionName = priorSessionDate;
		    	  GlRenderer.newShotNbr = firstShot;
		    	  GlRenderer.newShot = true;
		    	  //set drop down session picker to current
		    	  for (int a = 0; a < Connect2.sessionNamesArray.length; a++) {
		    		  if (Connect2.sessionNamesArray[a].equals(priorSessionDate)) {
			    			  Connect2.sessionNamesArrayCurrentIndex = a;
			    			  session_picker.setValue(Connect2.sessionNamesArrayCurrentIndex);
			    	  }
		    	  }
		    	  return;
	      	} 
        	  
	      	if (direction == 'n') { // next session
	          SQLDBMgr db = new SQLDBMgr(practice, null, null, 1);
		    	  String nextSessionDate = db.selectSession(GlRenderer.newSessionName, 'n');
		    	  if (nextSessionDate.equals("None")) return;
		    	  int firstShot = db.selectShot(nextSessionDate, 0, 'x');
		    	  GlRenderer.newSessionName = nextSessionDate;
		    	  GlRenderer.newShotNbr = firstShot;
		    	  GlRenderer.newShot = true;
		    	//set drop down picker to current
		    	  for (int a = 0; a < Connect2.sessionNamesArray.length; a++) {
		    		  if (Connect2.sessionNamesArray[a].equals(nextSessionDate)) {
			    			  Connect2.sessionNamesArrayCurrentIndex = a;
			    			  session_picker.setValue(Connect2.sessionNamesArrayCurrentIndex);
			    	  }
		    	  }
		    	  return;
	      	} 
        
	      	if (direction == 's') {  //changes sessions from drop down
	          SQLDBMgr db = new SQLDBMgr(practice, null, null, 1);
		    	  // Unlike 'p' and 'n' there is no "None" check; the picker's name is taken as
		    	  // given.
		    	  int firstShot = db.selectShot(newSession, 0, 'x');
		    	  GlRenderer.newSessionName = newSession;
		    	  GlRenderer.newShotNbr = firstShot;
		    	  GlRenderer.newShot = true;
						for (int a = 0; a < Connect2.sessionNamesArray.length; a++) {
							if (Connect2.sessionNamesArray[a].equals(newSession)) {
								Connect2.sessionNamesArrayCurrentIndex = a;
								session_picker.setValue(Connect2.sessionNamesArrayCurrentIndex);
							}
						}
		    	  return;
	      	} 

    }
   
   
   
	@Override
	public boolean onTouchEvent(MotionEvent event){ 
	  Practice.practice.mDetector.onTouchEvent(event);
	  return mDetector.onTouchEvent(event);
	}
  
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		//switch view
		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {

			// onDoubleTapEvent is called for each event inside the double tap, so acting only on
			// ACTION_UP advances the view once; it cycles 1, 2, 3, then 4 wraps back to 1.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				glRenderer.view++;
				if (glRenderer.view > 3) glRenderer.view = 1; //wrap back to the first view
				if (glRenderer.view == 1) practice_view.setText("Side View"); 
				if (glRenderer.view == 2) practice_view.setText("Top View"); 
				if (glRenderer.view == 3) practice_view.setText("Back View"); 
			}		
			return true;
		}

	    @Override
	    public boolean onDown(MotionEvent event) { 
	    		// Returning true marks the down event as consumed, so onTouchEvent reports it
	    		// handled.
	    		return true;
	    }
	    
	    @Override
	    public boolean onFling(MotionEvent event1, MotionEvent event2, 
	            float velocityX, float velocityY) {
       				// The larger velocity axis decides: for example vx -800, vy 200 is horizontal
       				// and negative, giving 'g' (next shot); equal magnitudes match neither test
       				// and do nothing.
       				if(Math.abs(velocityX) > Math.abs(velocityY)) {
       					if(velocityX > 0) buttonClick('f');
       					else buttonClick ('g');
    				}
        			if(Math.abs(velocityX) < Math.abs(velocityY)) {
        				// Positive velocityY is a downward swipe, which moves to the next session;
        				// the " " argument is ignored for 'n' and 'p'.
        				if(velocityY > 0) Practice.changeSession('n', " ");
        				else Practice.changeSession('p', " ");
        			}

        	return true;
	    }
	    
	}
  
	
    // hides system UI and resumes rendering
  	@Override
  	protected void onResume() {

  	super.onResume();
  	/////////////////////SETS THE WINDOW TO FULL SCREEN//////////////
	getWindow().getDecorView().setSystemUiVisibility( 
	        View.SYSTEM_UI_FLAG_FULLSCREEN ); 
	// getActionBar can return null when the theme has no action bar.
	ActionBar actionBar = getActionBar();
	if (actionBar != null) {
	  actionBar.hide();
	}      	
  	   this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  	   // GLSurfaceView must be told of resume and pause to restart and stop its render thread.
  	   glSurfaceView.onResume();
  	   // Picks up the shared index, which changeSession and the scroll listener write.
  	   session_picker.setValue(Connect2.sessionNamesArrayCurrentIndex);
      Toast.makeText(getApplicationContext(),  " Double tap the Screen to change the View\n Swipe the Screen Left/Right to Change Shot\n Swipe the Screen Up/Down to Change Session", Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onPause() {
  	    super.onPause();
  	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  	    glSurfaceView.onPause();
  	}
 	   
  public void setScreenSizes() {
  	float fdpWidth = TabBar.dpWidth;
  	float fdpHeight = TabBar.dpHeight;

  	//Now set the buttons or buttonImages  	
  	float baseSize_width_f = 60.0f;
  	float baseSize_height_f = 34.0f;	  	
  	float textSize = 10.0f;
  	// Sizes scale from a 640 by 360 reference: with dpWidth 1280 and dpHeight 720 buttons become
  	// 120 by 68 and text (int)(720/360*10 + 0.5) = 20, the + 0.5 rounding to nearest.
  	float scaledWidth_f = fdpWidth/640.0f*baseSize_width_f;
  	float scaledHeight_f = fdpHeight/360.0f*baseSize_height_f;
   	int scaledTextSize =(int)(fdpHeight/360.0*textSize  + 0.5);
   	
  	TabBar.setImageButtonSize(Practice.practice_delete_button, null, scaledWidth_f, scaledHeight_f, scaledTextSize);
  	TabBar.setButtonSize(Practice.step_prior_button, null, scaledWidth_f, scaledHeight_f, scaledTextSize);
  	TabBar.setButtonSize(Practice.play_button, null, scaledWidth_f, scaledHeight_f, scaledTextSize);
  	TabBar.setButtonSize(Practice.step_next_button, null, scaledWidth_f, scaledHeight_f, scaledTextSize);

  	Practice.review_displaying.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledTextSize);
  	Practice.practice_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledTextSize);
  	Practice.practice_shotnbr.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledTextSize);
  	Practice.practice_frame.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledTextSize);

  }
  
	// dialog asking whether to delete the current session or the current shot, or to cancel
  public void deleteDialog() {

    // show() does not block; the chosen button later calls buttonClick with 'm' (session) or 'k'
    // (shot), while Cancel only dismisses.
    final AlertDialog.Builder deleteAlert = new AlertDialog.Builder(practice);

	  deleteAlert.setMessage("Session:  " + GlRenderer.newSessionName + System.getProperty("line.separator") +
      							"Shot:  " + GlRenderer.newShotNbr);
	  deleteAlert.setPositiveButton("Delete Session",new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) {
			  	buttonClick('m');
	    	}}); 
	  deleteAlert.setNegativeButton("Delete Shot",new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) {
			  	buttonClick('k');
		  }});
	  deleteAlert.setNeutralButton("Cancel",new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) {
		  	return;
	    }}); 
	AlertDialog dialog = deleteAlert.create();
	dialog.show();
  }
 	  
  public void updateReviewTextView() {
  	
		// The renderer or its cue ball view may not exist yet before the first shot loads, so the
		// text keeps its previous value.
		if (glRenderer == null) return;
		
  	if (glRenderer.cueBallView == null) return;
  	
  	// Impact offsets are read at the last frame, index nbrFrames - 1.
  	float nx = glRenderer.cueBallView.getImpactXY('x', (LoadShot.nbrFrames - 1), glRenderer.strokeLength);
  	float ny = glRenderer.cueBallView.getImpactXY('y', (LoadShot.nbrFrames - 1), glRenderer.strokeLength);
  	// Radial offset times 28, rounded to one decimal: nx 0.03 and ny 0.04 give 0.05 * 28 = 1.4.
  	double off_set = Metrics.roundOneDecimal(Math.sqrt(Math.pow(nx, 2)+ Math.pow(ny, 2))*28);
  	double straightness = LoadShot.straightness;
		
		//set text 
		review_displaying.setText("Straightness " + straightness + ", Off Set " + off_set + ", Accel " + LoadShot.accelerationAtImpact);
		practice_shotnbr.setText("Shot " + GlRenderer.newShotNbr);
		// renderFramePos counts from 0, so position 0 of 50 frames shows "Frame 1/50".
		practice_frame.setText("Frame " + (GlRenderer.renderFramePos + 1) + "/" +  LoadShot.nbrFrames);
  }

  /**
   * Single dispatcher keyed by character: a/b/c step and play, n starts playback, f/g change shot,
   * j asks about deletion, k deletes the shot, m deletes the session. Unknown keys fall through
   * all branches and do nothing.
   */
  public void buttonClick(char arg) {

   	// Gives the branches below a session name when the renderer has none yet, falling back to
   	// Connect2.sessionName.
   	if (GlRenderer.newSessionName == null) GlRenderer.newSessionName = Connect2.sessionName;

    // manual step prior one frame
    if (arg == 'a') {
    	// Stepping always pauses first so the animation does not immediately move past the stepped
    	// frame.
    	GlRenderer.animate = false;
    	play_button.setText("  >>>  ");
    	glRenderer.bumpFrame(false);
    	return;
    }
    
    //Play button
    if (arg == 'b') {
      // if turning motion ON
      if (!GlRenderer.animate) {
      	GlRenderer.animate = true;
      	play_button.setText(" || ");
      }
      // else if user wants to STOP motion
      else {
        GlRenderer.animate = false;
        play_button.setText(" >>>  ");
      }
      return;
    }
    
    //Step Next one frame
    if (arg == 'c') { 
    	GlRenderer.animate = false;
      play_button.setText("  >>>  ");
      glRenderer.bumpFrame(true);
      return;
    }
    
    //Play on Selecting a new Session
    if (arg == 'n') { 
    	// Unlike 'b', this always starts playback, whatever the current state.
    	GlRenderer.animate = true;
      play_button.setText(" || ");
      return;
    }

    //Get prior shot in same Session - front (right) swipe
    if (arg == 'f') {
	  	SQLDBMgr db = new SQLDBMgr(this, null, null, 1);
	  	int priorShotNbr = db.selectShot(GlRenderer.newSessionName, GlRenderer.newShotNbr, 'p');
    	// selectShot returns 0 when the session has no shot before the current one, so the shot is
    	// left unchanged.
    	if (priorShotNbr == 0) {
    	  Toast.makeText(this.getApplicationContext(),  "No Prior Shot for this Session", Toast.LENGTH_SHORT).show();
    		return;
  		}
  		GlRenderer.newShotNbr = priorShotNbr;
      GlRenderer.newShot = true;  
    	return;
    }

    //Get next shot of same session - back (left) swipe
    if (arg == 'g') {
   	  SQLDBMgr db = new SQLDBMgr(this, null, null, 1);
	  	int nextShotNbr = db.selectShot(GlRenderer.newSessionName, GlRenderer.newShotNbr, 'n'); 
    	if (nextShotNbr == 0) {
    	  Toast.makeText(this.getApplicationContext(),  "No Next Shot for this Session", Toast.LENGTH_SHORT).show();
    		return;
  		}
  		GlRenderer.newShotNbr = nextShotNbr;
      GlRenderer.newShot = true;  
    	return;
    }

    //Ask if you want to Delete the session or shot
    if (arg == 'j') { 
			// The sample session is protected here and again in 'k' and 'm', which the dialog
			// reaches without passing this check.
			if (GlRenderer.newSessionName.equals(SQLDBMgr.sampleShotName))  //no sample shot can be deleted
			{
			  Toast.makeText(this.getApplicationContext(),  "Sorry, the Sample Session may not be deleted", Toast.LENGTH_SHORT).show();
				return;
			}
		  deleteDialog();
    }    		
       
    // Delete the current shot of the current session
    if (arg == 'k') { 
				if (GlRenderer.newSessionName.equals(SQLDBMgr.sampleShotName)) return;
			  SQLDBMgr db = new SQLDBMgr(this, null, null, 1);
				db.deleteShot(GlRenderer.newSessionName, GlRenderer.newShotNbr);
				int priorShotNbr = db.selectShot(GlRenderer.newSessionName, GlRenderer.newShotNbr, 'p');
				int nextShotNbr = db.selectShot(GlRenderer.newSessionName, GlRenderer.newShotNbr, 'n');

	  	  //set session and shot number
        if (priorShotNbr != 0) {
        	GlRenderer.newShotNbr = priorShotNbr;
          GlRenderer.newShot = true;
        } 
        else if (nextShotNbr != 0) {
        	GlRenderer.newShotNbr = nextShotNbr;
            GlRenderer.newShot = true;
        } 
	      else { //no more shots exists in current session
				  String priorSessionDate = db.selectSession(GlRenderer.newSessionName, 'p');
					if(priorSessionDate.equals("None")) {
						priorSessionDate = db.selectSession(GlRenderer.newSessionName, 'n');
					}

	      	//Refresh the Session Picker list and session names array
					Connect2.refreshSessionPickers(priorSessionDate);

			  	int firstShot = db.selectShot(priorSessionDate, 0, 'x');
			  	GlRenderer.newSessionName = priorSessionDate;
			  	GlRenderer.newShotNbr = firstShot;
		    	GlRenderer.newShot = true;
      	}
    }
       
    // Delete the current session
    if (arg == 'm') {
			if (GlRenderer.newSessionName.equals(SQLDBMgr.sampleShotName)) return; //no sample shot can be deleted
			SQLDBMgr db = new SQLDBMgr(this, null, null, 1);
		  db.deleteSession(GlRenderer.newSessionName);

			//now examine data for next session.
			String priorSessionDate = db.selectSession(GlRenderer.newSessionName, 'p');
			if(priorSessionDate.equals("None")) {
				priorSessionDate = db.selectSession(GlRenderer.newSessionName, 'n');
			}

      if(DEBUG) Log.e("Practice", "newSessionName    " + GlRenderer.newSessionName);
      if(DEBUG) Log.e("Practice", "priorSessionDate  " + priorSessionDate);

      	//Refresh the Session Picker list
			Connect2.refreshSessionPickers(priorSessionDate);

	  	int firstShot = db.selectShot(priorSessionDate, 0, 'x');
	  	GlRenderer.newSessionName = priorSessionDate;
	  	GlRenderer.newShotNbr = firstShot;
      	GlRenderer.newShot = true;
    }
  } 

  
}
