/*
 * Hosts four tabs (Connect, Practice, Metrics and Settings), each starting its own activity
 * through an Intent, and styles them so that only the current tab is black with white text.
 * onCreate makes the window fullscreen with the screen kept on, measures the display in dp, and
 * stores scaled button and font sizes in static fields for other code to read. It then asks for
 * runtime permissions, choosing a different set depending on the SDK level, and
 * onRequestPermissionsResult reports any refusals with a Toast. The static sizing helpers read
 * resources through thisTabBar, so they must not be called before onCreate has run.
 */
package com.talvivex.qmd3;

import android.Manifest;
import android.app.ActionBar;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class TabBar extends TabActivity implements TabHost.OnTabChangeListener
{
	public static TabHost tabHost;
	
	public static int scaledFontSize;
	
	/**
	 * Static Context used by setButtonSize and setImageButtonSize; while it is null those helpers
	 * throw NullPointerException.
	 */
	public static Context thisTabBar;
	
	/**
	 * Display density factor; dpWidth and dpHeight below are the pixel sizes divided by it.
	 */
	public static float density;
	public static float dpWidth;
	public static float dpHeight;

	/**
	 * Computed once in onCreate for callers to pass to setButtonSize or setImageButtonSize.
	 */
	public static float scaledButtonHeight;
	public static float scaledButtonWidth;
	
	/**
	 * Request code passed to both requestPermissions calls; onRequestPermissionsResult does not
	 * check it.
	 */
	public static final int REQUEST_PERMISSIONS = 225;
	
	public static final String LOG_TAG = "Steve QMDTabbar";

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Assigned first so the static helpers work as soon as any tab activity uses them.
		thisTabBar = this;

		// Hide the status bar
		getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN );

	    ActionBar actionBar = getActionBar();
	    if ( actionBar != null )
	    {
		    actionBar.hide();
	    }

	    // Keep the screen on
	    getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		
		setContentView( R.layout.tab_bar );

		// getTabHost finds the TabHost in the layout just set, so setContentView must come first.
		tabHost=getTabHost();  //initialize
	
		tabHost.setOnTabChangedListener(this);
		
		Resources res = getApplicationContext().getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		// One twelfth of the screen height in pixels, so a display 1080 px high gives tabs 90 px
		// tall.
		int tabHeight = metrics.heightPixels / 12;
		int tabWidth = metrics.widthPixels / 3;

		DisplayMetrics metrics2 = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics( metrics2 );
					
		density = getResources().getDisplayMetrics().density;
		
		// For example, 1080 px at density 3.0 gives 360 dp, which matches the reference height
		// used below.
		dpHeight = metrics2.heightPixels / density;
		dpWidth = metrics2.widthPixels / density;
		
		// Button and text sizes scaled from the screen size in dp
	    scaledButtonWidth = (dpWidth / 640) * 90;
	    // Scaled against a 640 x 360 dp reference. An 800 x 400 dp screen gives a width of 112.5 and a
	    // height of about 35.6.
	    scaledButtonHeight = (dpHeight / 360) * 32;
	    
	    // Adding 0.5 before the cast rounds to the nearest integer: 360 dp gives 12, and 400 dp
	    // gives 13.33 + 0.5, which truncates to 13.
	    scaledFontSize = (int) (dpHeight / 360.0 * 12.0 + 0.5);

		Intent intent1 = new Intent().setClass(this, Connect2.class);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("First").setIndicator("Connect").setContent(intent1);

		tabHost.addTab(spec1);
		
		// addTab has just created this indicator view; its existing layout params object is
		// changed in place.
		View tav = tabHost.getTabWidget().getChildAt(0);
		ViewGroup.LayoutParams lp = tav.getLayoutParams();
		lp.height = tabHeight;
		
		Intent intent2 = new Intent().setClass(this, Practice.class);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("Second").setIndicator("Practice").setContent(intent2);
		
		tabHost .addTab(spec2);
		
		View tav2 = tabHost.getTabWidget().getChildAt(1);
		ViewGroup.LayoutParams lp2 = tav2.getLayoutParams();
		lp2.height = tabHeight;
		
		Intent intent3 = new Intent().setClass(this, Metrics.class);
		TabHost.TabSpec spec3 = tabHost.newTabSpec("Third").setIndicator("Metrics").setContent(intent3);
		
		tabHost .addTab(spec3);
		
		View tav3 = tabHost.getTabWidget().getChildAt(2);
		ViewGroup.LayoutParams lp3 = tav3.getLayoutParams();
		lp3.height = tabHeight;
		
		Intent intent4 = new Intent().setClass(this, Settings.class);
		TabHost.TabSpec spec4 = tabHost.newTabSpec("Forth").setIndicator("Settings").setContent(intent4);
		
		tabHost .addTab(spec4);
		
		View tav4 = tabHost.getTabWidget().getChildAt(3);
		ViewGroup.LayoutParams lp4 = tav4.getLayoutParams();
		lp4.height = tabHeight;
		
		// setBackgroundResource at the end of each pass replaces the white background colour set
		// at its start.
		for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
		{
			//Unselected Tabs
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff")); //unselected
			View thisTab = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) thisTab.findViewById(android.R.id.title); //Unselected Tabs
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,scaledFontSize);
			tv.setTypeface(null,Typeface.BOLD);
			tv.setTextColor(Color.parseColor("#000000"));
			tv.setAllCaps(false);

			// this section of code creates black "lines" between the tabs
		    tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_shape);	
		}
		
		//for the first tab, it is selected any way, so change it
		tabHost.getTabWidget().setCurrentTab(0);
			
		//Selected Tab at first
		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#000000"));            //selected
		// Applies to tab 0 the same selected styling that onTabChanged applies to the current tab.
		View tabs = tabHost.getTabWidget().getChildAt(0);
		TextView tv = (TextView) tabs.findViewById(android.R.id.title);
		tv.setTextColor(Color.parseColor("#ffffff"));
		
		// Once the tabs are set up, check for permissions and request them if needed.
		// The user gets feedback about the result as a Toast in onRequestPermissionsResult().
		Log.e( LOG_TAG, "Android Version Running: " + Build.VERSION.SDK_INT );

		// Different permissions are needed before and after SDK 31
	    if ( Build.VERSION.SDK_INT < 31 )
	    {
	    	// One request covers all four permissions and is made if any one of them is missing,
	    	// so permissions that were already granted are asked for again.
	    	Log.e( LOG_TAG, "Check/Request Permissions 1" );

	    	if
	    		(
	    				( ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) ||
	    				( ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH ) != PackageManager.PERMISSION_GRANTED ) ||
	    				( ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN ) != PackageManager.PERMISSION_GRANTED ) ||
	    				( ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE ) != PackageManager.PERMISSION_GRANTED )
	    		)
			{
                ActivityCompat.requestPermissions
                (
                        this,
                        new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.VIBRATE },
                        REQUEST_PERMISSIONS
                );
			}
	    }

        // From SDK 31 onward only the Bluetooth scan and connect permissions are checked and
        // requested.
        if ( Build.VERSION.SDK_INT >= 31 )
        {
	    	Log.e( LOG_TAG, "Check/Request Permissions 3" );

        	if
        	(
        		( ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN ) != PackageManager.PERMISSION_GRANTED ) ||
        		( ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT ) != PackageManager.PERMISSION_GRANTED )
        	)	
            {
        		ActivityCompat.requestPermissions
                (
                        this,
                        new String[] { Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT },
	    				REQUEST_PERMISSIONS
                );
            }
        }

	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult( requestCode, permissions, grantResults);

		// Counts the refused entries; an empty grantResults leaves the count at 0, so no Toast is
		// shown.
		int numberOfRequestFailures = 0;
		
		for ( int x = 0; x <= grantResults.length -1 ; x++ )
		{	
			Log .e( LOG_TAG, "onRequestPermissionResult req number: " + x + " Request Result: " + grantResults[x] );

    		if ( grantResults[x] != PackageManager.PERMISSION_GRANTED )
			{
				numberOfRequestFailures++;
			}
		}
		
		// The message depends on the SDK level, and the number of refusals is appended to it.
		if ( ( numberOfRequestFailures != 0 ) && (Build.VERSION.SDK_INT >= 31 ) )
		{
			Toast.makeText( this, "QMD will NOT work properly without granting access      " + numberOfRequestFailures, Toast.LENGTH_LONG).show();				
		}
		
		if ( ( numberOfRequestFailures != 0 ) && ( Build.VERSION.SDK_INT < 31 ) )
		{
			Toast.makeText( this, "QMD will NOT work properly without allowing Precise Location Access      " + numberOfRequestFailures, Toast.LENGTH_LONG).show();
		}
	}

	/********************************************************************************************************
	 * Called when the activity will start interacting with the user.
	 * Keeps the screen on and hides the status bar and action bar again.
	 * ********************************************************************************************************/
	@Override
	public synchronized void onResume()
	{
		// Reapplies the window flags and hides the action bar again on every return to the
		// foreground, not only at creation.
		super.onResume();

		// Keep the screen on
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

	    // Hide the status bar
		getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN );
			
	    ActionBar actionBar = getActionBar();

	    if ( actionBar != null )
	    {
		    actionBar.hide();
	    }
	} 

	/**
	 * The tab tag argument is ignored; the selection is read from tabHost.getCurrentTab().
	 */
	@Override
	public void onTabChanged(String arg0)
	{
		//Set All view default with both color and text color
		for (int i=0; i<tabHost.getTabWidget().getChildCount(); i++)
		{
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff")); //unselected
			TextView tab = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
			tab.setTextColor(Color.parseColor("#000000"));
		    // As in onCreate, this replaces the white colour, while the black text colour set
		    // above stays.
		    tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_shape);
		}

		//change only selected colors
	    tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#000000")); //selected

	    TextView tab = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title); //Selected Tabs
	    tab.setTextColor(Color.parseColor("#ffffff"));
	}
	
	// Sizes are given in dp and converted to pixels
	public static void setButtonSize( Button button, TextView textView, float buttonWidth, float buttonHeight, int fontSize )
	{
	    // Converts dp to pixels with densityDpi / 160 and truncates the result: 90 dp at 480 dpi
	    // is 90 × 3 = 270 px. Either view may be null and is then skipped; when both are given,
	    // they get the same size and font size in sp.
	    Resources r = thisTabBar.getResources();
	    DisplayMetrics metrics = r.getDisplayMetrics();

	    float pixelConversionFactor = ( metrics.densityDpi / 160f );
	    float totalPixelWidth = buttonWidth * pixelConversionFactor;
	    float totalPixelHeight = buttonHeight * pixelConversionFactor;

	    if ( button != null )
	    {
	    	button.requestLayout();

			// The view must already have layout params, for example from inflation into a parent;
			// otherwise params is null here.
			ViewGroup.LayoutParams params = button.getLayoutParams();
			
			params.width = ( int ) totalPixelWidth;
			params.height = ( int ) totalPixelHeight;
			button.setLayoutParams( params );
			
			button.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize );
	    }

	    if ( textView != null )
	    {
	    	ViewGroup.LayoutParams params = textView.getLayoutParams();
			
			params.width = ( int ) totalPixelWidth;
			params.height = ( int ) totalPixelHeight;
			textView.setLayoutParams( params );
			
			textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize );
	    }
	}
	
	/**
	 * Same conversion as setButtonSize, except that the image button gets no text size; only the
	 * TextView receives fontSize.
	 */
	public static void setImageButtonSize( ImageButton button, TextView textView, float buttonRowWidth, float buttonRowHeight, int fontSize )
	{
		Resources r = thisTabBar.getResources();
	    DisplayMetrics metrics = r.getDisplayMetrics();
	    float pixelDensity = metrics.densityDpi / 160f;

	    // The product is truncated once, so 33.5 dp at 480 dpi gives 100 px.
	    int pixelWidth = ( int )( buttonRowWidth * pixelDensity );
	    int pixelHeight = ( int )( buttonRowHeight * pixelDensity );
	    
	    if ( button != null )
	    {
			ViewGroup.LayoutParams params = button.getLayoutParams();
			
			params.width = pixelWidth;
			params.height = pixelHeight;
			button.setLayoutParams( params );
	    }

	    if ( textView != null )
	    {
			ViewGroup.LayoutParams params = textView.getLayoutParams();
			
			params.width = pixelWidth;
			params.height = pixelHeight;
			textView.setLayoutParams( params );

			textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, fontSize );
	    }
	}
}
