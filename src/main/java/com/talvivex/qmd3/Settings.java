/*
 * Shows and edits user settings kept in static fields that outlast any one instance of this
 * activity. onCreate binds the views, shows the current values, installs listeners and then sizes
 * the text and buttons from TabBar's screen dimensions. Every button and toggle routes through
 * buttonClicked with a code from 1 to 8, which clamps the two sensitivities to 1..10 and flips the
 * sound and vibration flags. A changed session name is stored and passed to
 * Connect2.createNewSessionName.
 */
package com.talvivex.qmd3;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

public class Settings extends Activity
{
	/**
	 * View references are static and are reassigned each time onCreate runs.
	 */
	static public TextView session_name_text;
	static public EditText session_name_edittext;

	static public TextView lateral_sens_text;
	static public Button lateral_sens_minus_button;
	static public Button lateral_sens_plus_button;
	/**
	 * Kept between 1 and 10 by buttonClicked; shown truncated to an int.
	 */
	static public double lateralSens=5;

	static public TextView shot_sens_text;
	static public Button shot_detect_sens_minus_button;
	static public Button shot_detect_sens_plus_button;
	static public double shotSens=5;


	static public TextView sound_toggle_text;
	static public ToggleButton sound_toggle_button;
	/**
	 * The toggle's checked state is the inverse of this flag: checked means sound off.
	 */
	static public Boolean isSoundOn=true;

	static public TextView vibration_toggle_text;
	static public ToggleButton vibration_toggle_button;
	static public Boolean isVibrateOn=false;

	/**
	 * Session name prefix, replaced only by a trimmed entry of 2 to 20 characters.
	 */
	static public String sessionNamePrefix="Drill 1";
	/**
	 * Set to the most recently created instance.
	 */
	static public Settings settings;

	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		getWindow().addFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		settings = this;
		Log.i ( "Settings", " onCreate " );

		setContentView ( R.layout.settings );		// settings activity

		session_name_text = ( TextView ) findViewById ( R.id.session_name_text );			// session name
		session_name_edittext = ( EditText ) findViewById ( R.id.session_name_edittext );	// session name

		lateral_sens_text = ( TextView ) findViewById ( R.id.lateral_sens_text );
		lateral_sens_minus_button = ( Button )findViewById ( R.id.lateral_sens_minus_button );
		lateral_sens_plus_button = ( Button )findViewById ( R.id.lateral_sens_plus_button );

		shot_sens_text = ( TextView ) findViewById ( R.id.shot_sens_text );
		shot_detect_sens_minus_button = ( Button )findViewById ( R.id.shot_detect_sens_minus_button );
		shot_detect_sens_plus_button = ( Button )findViewById ( R.id.shot_detect_sens_plus_button );

		sound_toggle_text = ( TextView ) findViewById ( R.id.sound_toggle_text );
		sound_toggle_button = ( ToggleButton ) findViewById ( R.id.sound_toggle_button );

		vibration_toggle_text = ( TextView ) findViewById ( R.id.vibration_toggle_text );
		vibration_toggle_button = ( ToggleButton ) findViewById ( R.id.vibration_toggle_button );

		// The views show the settings in effect, which outlive this activity in the process.
		session_name_edittext.setText ( sessionNamePrefix );
		lateral_sens_text.setText ( "Stroke Alerts Sensitivity: " + ( int ) lateralSens );
		shot_sens_text.setText ( "Shot Detect Sensitivity:   " + ( int ) shotSens );
		// Set before the listeners are attached, so filling in the current state does not call
		// buttonClicked.
		sound_toggle_button.setChecked ( !isSoundOn );
		vibration_toggle_button.setChecked ( !isVibrateOn );

		session_name_edittext.setMaxLines ( 1 );
		session_name_edittext.setInputType ( InputType.TYPE_CLASS_TEXT );
		session_name_edittext.setOnEditorActionListener (	new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction ( TextView v, int actionId, KeyEvent event )
			{
				//check if done pushed
				if ( actionId==EditorInfo.IME_ACTION_DONE )
				{
					String etText = session_name_edittext.getText().toString().trim();	//remove leading and trailing spaces
					// Length is checked after trimming, e.g. " A " trims to "A" and is rejected;
					// both sides of & are always evaluated, which is harmless here.
					if ( ( etText.length() > 1 ) & ( etText.length() < 21 ) )			// 2 to 20 characters
					{
						// Connect2 is notified only when the name actually changes.
						if ( !sessionNamePrefix.equals ( etText ) )
						{
							sessionNamePrefix = etText;
							Connect2.createNewSessionName ( sessionNamePrefix );
						}
					}
					// Rewriting the field restores the stored name after a rejected entry.
					session_name_edittext.setText ( sessionNamePrefix );						// show the current name

					InputMethodManager imm = ( InputMethodManager ) v.getContext().getSystemService ( Context.INPUT_METHOD_SERVICE );
					imm.hideSoftInputFromWindow ( v.getWindowToken(), 0 );
					return true;
				}
				return false;
			}
		} );

		lateral_sens_minus_button.setOnClickListener (	new View.OnClickListener()
		{
			public void onClick ( View v )
			{
				Settings.this.buttonClicked ( 1 );
			}
		} );

		lateral_sens_plus_button.setOnClickListener (	new View.OnClickListener()
		{
			public void onClick ( View v )
			{
				Settings.this.buttonClicked ( 2 );
			}
		} );

		shot_detect_sens_minus_button.setOnClickListener (	new View.OnClickListener()
		{
			public void onClick ( View v )
			{
				Settings.this.buttonClicked ( 3 );
			}
		} );

		shot_detect_sens_plus_button.setOnClickListener (	new View.OnClickListener()
		{
			public void onClick ( View v )
			{
				Settings.this.buttonClicked ( 4 );
			}
		} );

		// Checked sends code 5, which turns sound off, and unchecked sends 6, matching the
		// inverted initial state.
		sound_toggle_button.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged ( CompoundButton buttonView, boolean isChecked )
			{
				if ( isChecked )
				{
					Settings.this.buttonClicked ( 5 );
				}
				else
				{
					Settings.this.buttonClicked ( 6 );
				}
			}
		} );
		vibration_toggle_button.setOnCheckedChangeListener ( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged ( CompoundButton buttonView, boolean isChecked )
			{
				if ( isChecked )
				{
					Settings.this.buttonClicked ( 7 );
				}
				else
				{
					Settings.this.buttonClicked ( 8 );
				}
			}
		} );

		setScreenSizes();
	}

	public void setScreenSizes()
	{
		// Buttons scale from a 64-unit size on a 1024 by 768 dp reference, e.g. dpHeight 720 gives
		// 720/768*64 = 60 and dpWidth 1280 gives 1280/1024*64 = 80.
		float buttonHeight =  TabBar.dpHeight / 768f * 64f;
		float buttonWidth =  TabBar.dpWidth / 1024f * 64f;
		// Text is 12 sp per 360 dp of height, rounded by adding 0.5 before truncating, e.g. 720
		// gives 24.5, which truncates to 24.
		int sizeFactor12 = ( int ) ( TabBar.dpHeight / 360.0 * 12.0 + 0.5 );
		float sizeFactor = sizeFactor12;

		session_name_text.setTextSize ( TypedValue.COMPLEX_UNIT_SP, sizeFactor );
		session_name_edittext.setTextSize ( TypedValue.COMPLEX_UNIT_SP, sizeFactor );

		lateral_sens_text.setTextSize ( TypedValue.COMPLEX_UNIT_SP, sizeFactor );
		lateral_sens_minus_button.setTextSize ( TypedValue.COMPLEX_UNIT_SP, sizeFactor );
		lateral_sens_plus_button.setTextSize ( TypedValue.COMPLEX_UNIT_SP, sizeFactor );

		shot_sens_text.setTextSize ( TypedValue.COMPLEX_UNIT_SP, sizeFactor );
		shot_detect_sens_minus_button.setTextSize ( TypedValue.COMPLEX_UNIT_SP, sizeFactor );
		shot_detect_sens_plus_button.setTextSize ( TypedValue.COMPLEX_UNIT_SP, sizeFactor );

		sound_toggle_text.setTextSize ( TypedValue.COMPLEX_UNIT_SP, sizeFactor );
		vibration_toggle_text.setTextSize ( TypedValue.COMPLEX_UNIT_SP, sizeFactor );

		TabBar.setButtonSize ( lateral_sens_minus_button, null, buttonWidth, buttonHeight, sizeFactor12 );
		TabBar.setButtonSize ( lateral_sens_plus_button, null, buttonWidth, buttonHeight, sizeFactor12 );
		TabBar.setButtonSize ( shot_detect_sens_minus_button, null, buttonWidth, buttonHeight, sizeFactor12 );
		TabBar.setButtonSize ( shot_detect_sens_plus_button, null, buttonWidth, buttonHeight, sizeFactor12 );

		// Toggles get double width.
		TabBar.setButtonSize ( sound_toggle_button, null, buttonWidth*2, buttonHeight, sizeFactor12 );
		TabBar.setButtonSize ( vibration_toggle_button, null, buttonWidth*2, buttonHeight, sizeFactor12 );
	}

	@Override
	public void onStart()
	{
		super.onStart();
		getWindow().addFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
	}

	@Override
	public synchronized void onResume()
	{
		super.onResume();
		getWindow().addFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		// Full-screen mode is reapplied on each resume and the action bar, if present, is hidden.
		getWindow().getDecorView().setSystemUiVisibility ( View.SYSTEM_UI_FLAG_FULLSCREEN );
		ActionBar actionBar = getActionBar();
		if ( actionBar != null )
		{
			actionBar.hide();
		}
	}

	@Override
	public synchronized void onPause()
	{
		super.onPause();
		getWindow().addFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged ( Configuration newConfig )
	{
		super.onConfigurationChanged ( newConfig );
	}

	/**
	 * Codes 1 and 2 lower or raise the stroke alert sensitivity, 3 and 4 do the same for shot
	 * detection, 5 and 6 turn sound off or on, and 7 and 8 turn vibration off or on; any other
	 * code does nothing.
	 */
	public void buttonClicked ( int i )
	{

		// lateral alert sensitivity buttons
		// 1..10
		if ( i == 1 )
		{
			// Decrement then clamp, so pressing minus at 1 stays at 1 and the label is still
			// rewritten.
			lateralSens--;
			if ( lateralSens < 1 )
			{
				lateralSens=1;
			}
			lateral_sens_text.setText ( "Stroke Alerts Sensitivity: " + ( int ) lateralSens );
		}
		if ( i == 2 )
		{
			lateralSens++;
			if ( lateralSens > 10 )
			{
				lateralSens = 10;
			}
			lateral_sens_text.setText ( "Stroke Alerts Sensitivity: " + ( int ) lateralSens );
		}

		if ( i == 3 )
		{
			shotSens--;
			if ( shotSens < 1 )
			{
				shotSens=1;
			}
			shot_sens_text.setText ( "Shot Detect Sensitivity:   " + ( int ) shotSens );
		}
		if ( i == 4 )
		{
			shotSens++;
			if ( shotSens > 10 )
			{
				shotSens = 10;
			}
			shot_sens_text.setText ( "Shot Detect Sensitivity:   " + ( int ) shotSens );
		}

		// Only the flag changes here; the toggle itself already shows the new state.
		if ( i == 5 )
		{
			isSoundOn=false;
		}
		if ( i == 6 )
		{
			isSoundOn=true;
		}
		if ( i == 7 )
		{
			isVibrateOn=false;
		}
		if ( i == 8 )
		{
			isVibrateOn=true;
		}
		return;
	}
}
