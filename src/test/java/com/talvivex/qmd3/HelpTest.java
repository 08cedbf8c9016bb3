/*
 * Opens the help dialog from the Connect and Metrics tabs and checks which picture it shows, read
 * through Robolectric's record of the drawable's resource id; OK must close it.
 */
package com.talvivex.qmd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import com.talvivex.qmd3.stubs.Start;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The help page of the tab, closed by OK.
 */
public class HelpTest extends Phone {

	@Test
	public void helpShowsTheTabsPageAndOkClosesIt() {
		Start.click(tab(0), "Help");
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.help0, page(help));
		help.findViewById(R.id.help_ok).performClick();
		assertFalse(help.isShowing());

		// Metrics asks Help for page metricType + 1, so type 4 must show the fifth help picture.
		Metrics.metricType = 4;
		Start.click(tab(2), "Help");
		assertEquals(R.drawable.help_5, page(ShadowDialog.getLatestDialog()));
	}

	private static int page(Dialog help) {
		return shadowOf(((ImageView) help.findViewById(R.id.helpimage)).getDrawable()).getCreatedFromResId();
	}
}
