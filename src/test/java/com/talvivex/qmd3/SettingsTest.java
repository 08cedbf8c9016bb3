/*
 * Drives the Settings tab through its buttons and its session-name field, reading Settings' static
 * views and fields directly. It then relaunches the app with Start.launch and checks that the
 * sensitivities and the vibration switch show what was left.
 */
package com.talvivex.qmd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import com.talvivex.qmd3.stubs.Start;

import org.junit.Test;

/**
 * The sensitivities, the sound and vibration switches and the session name.
 */
public class SettingsTest extends Phone {

	@Test
	public void sensitivitiesStayWithinOneToTenAndTheTogglesSwitchSoundAndVibration() throws Exception {
		tab(3);
		// Ten minus presses from 10 would reach 0, and ten plus presses from 1 would reach 11;
		// labels reading 1 and 10 show that both ends hold.
		press(Settings.lateral_sens_plus_button, 6);
		assertEquals("Stroke Alerts Sensitivity: 10", Settings.lateral_sens_text.getText().toString());
		press(Settings.lateral_sens_minus_button, 10);
		assertEquals("Stroke Alerts Sensitivity: 1", Settings.lateral_sens_text.getText().toString());
		press(Settings.shot_detect_sens_minus_button, 5);
		assertEquals("Shot Detect Sensitivity:   1", Settings.shot_sens_text.getText().toString());
		press(Settings.shot_detect_sens_plus_button, 10);
		assertEquals("Shot Detect Sensitivity:   10", Settings.shot_sens_text.getText().toString());
		assertEquals(1, Settings.lateralSens, 0);
		assertEquals(10, Settings.shotSens, 0);

		// Sound starts on and vibration off; each click flips the flag.
		assertEquals("On", Settings.sound_toggle_button.getText().toString());
		Settings.sound_toggle_button.performClick();
		assertFalse(Settings.isSoundOn);
		Settings.sound_toggle_button.performClick();
		assertTrue(Settings.isSoundOn);
		assertEquals("Off", Settings.vibration_toggle_button.getText().toString());
		Settings.vibration_toggle_button.performClick();
		assertTrue(Settings.isVibrateOn);
		assertEquals("On", Settings.vibration_toggle_button.getText().toString());

		// After the relaunch, the labels must still read 1 and 10, and vibration must still be on,
		// as set above.
		tabBar = Start.launch();
		tab(3);
		assertEquals("Stroke Alerts Sensitivity: 1", Settings.lateral_sens_text.getText().toString());
		assertEquals("Shot Detect Sensitivity:   10", Settings.shot_sens_text.getText().toString());
		assertEquals("On", Settings.vibration_toggle_button.getText().toString());
		assertTrue(Settings.isVibrateOn);
	}

	@Test
	public void aNameOfTwoToTwentyCharactersStartsANewSessionAndOthersAreRefused() {
		tab(3);
		String session = Connect2.sessionName;
		Connect2.shotNbr = 4;
		// One character and twenty-one characters are both refused: the session name and shot
		// number stay as they were, and the field goes back to Drill 1.
		done("X");
		done("A name of 21 letters.");
		assertEquals(session, Connect2.sessionName);
		assertEquals(4, Connect2.shotNbr);
		assertEquals("Drill 1", Settings.session_name_edittext.getText().toString());

		// Surrounding spaces are trimmed, the accepted name is stored after a date-and-time stamp,
		// and the shot count restarts at 1.
		done("  Bank shots ");
		assertTrue(Connect2.sessionName, Connect2.sessionName.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d Bank shots"));
		assertEquals(1, Connect2.shotNbr);
		assertEquals("Bank shots", Settings.session_name_edittext.getText().toString());
	}

	private static void press(Button button, int times) {
		for (int i = 0; i < times; i++) button.performClick();
	}

	private static void done(String name) {
		Settings.session_name_edittext.setText(name);
		Settings.session_name_edittext.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}
}
