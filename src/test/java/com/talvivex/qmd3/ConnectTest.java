/*
 * Each test presses Connect on the first tab and gets back a CueSensor whose text lines reach
 * Connect2's GATT callback as notifications, then checks the status line, the stored shot, the
 * session pickers and the stroke alerts. Phone's launch resets the shared statics first, so every
 * test starts at shot 1 with sound on and vibration off. Connect2 posts status text and readings
 * with runOnUiThread, so each check that follows sensor traffic comes after Start.idle.
 */
package com.talvivex.qmd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.talvivex.qmd3.stubs.CueSensor;
import com.talvivex.qmd3.stubs.Start;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The sensor connects, its readings stream into Engine, a stroke becomes a saved shot, and stroke
 * alerts obey the switches.
 */
public class ConnectTest extends Phone {

	@Test
	public void connectsToTheSensorAndTellsWhenItDrops() {
		// "QMD-1" starts with SENSOR_NAME_PREFIX, so the scan callback stops scanning at this
		// device and connects to it.
		CueSensor sensor = Start.pressConnect(tab(0));
		assertEquals("QMD-1", Connect2.deviceName);
		assertEquals("Connected to QMD-1", Connect2.text1.getText().toString());
		// The disconnect message is posted to the main thread, so it only shows after the idle on
		// the next line.
		sensor.disconnect();
		Start.idle();
		assertEquals("Disconnected from QMD-1", Connect2.text1.getText().toString());
	}

	@Test
	public void bluetoothOffIsTold() {
		// With the adapter disabled, connect() returns before any scan starts and leaves only the
		// message.
		shadowOf(((BluetoothManager) tabBar.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
		Start.click(tab(0), "Connect");
		assertEquals("Bluetooth is off", Connect2.text1.getText().toString());
	}

	@Test
	public void everyTwoHundredReadingsTheStatusLineShowsThemAndTheDroppedCount() {
		CueSensor sensor = Start.pressConnect(tab(0));
		// One string that is not a sample goes first; the expected status text ends in /1, the
		// dropped count that the test name speaks of.
		sensor.send("1a+2b-3c+4d-5e");
		for (int i = 0; i < 199; i++) sensor.sendSample(30, 5, -2, 0.1, 10);
		Start.idle();
		// After the string and 199 samples, Engine has not yet rewritten the line; only the next
		// sample does.
		assertEquals("Connected to QMD-1", Connect2.text1.getText().toString());
		sensor.sendSample(30, 5, -2, 0.1, 10);
		Start.idle();
		// The leading \d+ field varies with timing, so it is matched loosely; the other fields are
		// the sample's values printed to three decimals.
		assertTrue(Connect2.text1.getText().toString(),
				Connect2.text1.getText().toString().matches("Connected to QMD-1 \\(\\d+/30.000/5.000/-2.000/0.100/1\\)"));
	}

	@Test
	public void aStrokeIsSavedAsTheSessionsNextShotAndPracticeReplaysIt() throws Exception {
		CueSensor sensor = Start.pressConnect(tab(0));
		String session = Connect2.sessionName;
		sensor.sendSamples(stroke());
		Start.idle();

		SQLDBMgr db = new SQLDBMgr(Connect2.connect2, null, null, 1);
		int rows = db.getFrameCount(session, 1);
		// The last stored row of shot 1 is checked as a marker: its column 4 equals the row count,
		// column 3 is two less, and columns 1 to 3 rise strictly.
		double[] marker = db.selectShot(session, 1)[rows - 1];
		assertEquals(rows, (int) marker[4]);
		assertEquals(rows - 2, (int) marker[3]);
		assertTrue(0 < marker[1] && marker[1] < marker[2] && marker[2] < marker[3]);
		// newShotSaved moved the number from 1 to 2 after storing the stroke.
		assertEquals(2, Connect2.shotNbr);
		assertEquals(session, Connect2.sessionNamesArray[Connect2.sessionNamesArrayCurrentIndex]);

		// Drawing two frames lets the renderer pick up the newShot flag and load shot 1 of this
		// session.
		practice(2);
		assertEquals(session, LoadShot.shotSessionDate);
		assertEquals("Shot 1", Practice.practice_shotnbr.getText().toString());
		assertEquals(session, Practice.session_picker.getDisplayedValues()[Practice.session_picker.getValue()]);
	}

	@Test
	public void strokeAlertsAndTheShotToneFollowTheSoundAndVibrationSwitches() throws Exception {
		CueSensor sensor = Start.pressConnect(tab(0));
		Vibrator vibrator = (Vibrator) tabBar.getSystemService(Context.VIBRATOR_SERVICE);
		sensor.sendSamples(stroke());
		List<Integer> tones = new ArrayList<>();
		for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) tones.add(tone.type());
		assertTrue(tones.toString(), tones.contains(ToneGenerator.TONE_SUP_DIAL) || tones.contains(ToneGenerator.TONE_SUP_CONGESTION_ABBREV));
		assertTrue(tones.contains(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD));
		// Vibration starts off in Phone's launch, so the first stroke must not vibrate.
		assertEquals(0, shadowOf(vibrator).getMilliseconds());

		Settings settings = (Settings) tab(3);
		// Each click flips its switch: sound goes off and vibration goes on.
		Settings.sound_toggle_button.performClick();
		Settings.vibration_toggle_button.performClick();
		int played = ShadowToneGenerator.getPlayedTones().size();
		// The last shot time is cleared so the second stroke is timed as if no shot came before;
		// the next line confirms it was saved, taking the number to 3.
		Engine.lastShotTimeMillis = 0;
		sensor.sendSamples(stroke());
		assertEquals(3, Connect2.shotNbr);
		assertEquals(played, ShadowToneGenerator.getPlayedTones().size());
		assertEquals(150, shadowOf(vibrator).getMilliseconds());
	}
}
