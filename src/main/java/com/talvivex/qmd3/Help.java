/*
 * Builds and shows a fixed-size help dialog whose picture is chosen by a page number. The dialog
 * can be closed only with its OK button.
 */
package com.talvivex.qmd3;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class Help {

	public static void helpDialog(Context context, int pos) {
		// 80 percent of TabBar's dp size, converted to pixels. For example, 640 dp at density 2
		// gives 1024 pixels.
		int dialogWidth = (int) (TabBar.dpWidth*0.8*TabBar.density);
		int dialogHeight = (int) (TabBar.dpHeight*0.8*TabBar.density);

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.help);
		// Back and outside touches do not close it, so only the OK button dismisses it.
		dialog.setCancelable(false);
		
		dialog.getWindow().setLayout(dialogWidth, dialogHeight);
		dialog.setTitle("Help...");
		ImageView image=(ImageView) dialog.findViewById(R.id.helpimage);
		// A pos without a match leaves whatever image the help layout sets.
		if(pos==1) image.setImageResource(R.drawable.help0);
		if(pos==2) image.setImageResource(R.drawable.help_2);
		if(pos==3) image.setImageResource(R.drawable.help_3);
		if(pos==4) image.setImageResource(R.drawable.help_4);
		if(pos==5) image.setImageResource(R.drawable.help_5);
		if(pos==6) image.setImageResource(R.drawable.help_6);
		if(pos==7) image.setImageResource(R.drawable.help_7);
		if(pos==8) image.setImageResource(R.drawable.help_8);
		if(pos==9) image.setImageResource(R.drawable.help_9);
		if(pos==10) image.setImageResource(R.drawable.help_10);
		if(pos==20) image.setImageResource(R.drawable.help_20);
		if(pos==21) image.setImageResource(R.drawable.help_21);
		if(pos==22) image.setImageResource(R.drawable.help_22);
		
		Button button = (Button)dialog.findViewById(R.id.help_ok);
		button.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The sizes scale from a 640 by 360 dp baseline: 90 by 20 for the button, and 12 rounded
		// to the nearest whole number for the last value (12 at 360 dp).
		TabBar.setButtonSize(button, null, TabBar.dpWidth/640f*90f,
				TabBar.dpHeight/360f*20f, (int) (TabBar.dpHeight/360.0*12.0+0.5));
		dialog.show();


	}

}
