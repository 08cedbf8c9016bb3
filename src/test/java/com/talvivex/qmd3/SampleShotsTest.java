/*
 * Loads each of the seven Sample Session shots through LoadShot, measures it with CalcMetrics, and
 * requires positive phase durations, finite speeds and indexes, and a stroke length from 4 to 18.
 */
package com.talvivex.qmd3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The Sample Session is there at start, and each of its shots measures as a stroke.
 */
public class SampleShotsTest extends Phone {

	@Test
	public void theSampleSessionIsListedAndEachShotLoadsWithSensibleMetrics() {
		assertTrue(Arrays.asList(Connect2.sessionNamesArray).contains(SQLDBMgr.sampleShotName));
		Set<String> figures = new HashSet<>();
		for (int shotNbr = 1; shotNbr <= 7; shotNbr++) {
			LoadShot shot = new LoadShot();
			shot.loadShot(tabBar, SQLDBMgr.sampleShotName, shotNbr);
			// The constructor leaves its results in CalcMetrics's static fields, so they must be
			// read before the next shot is measured.
			new CalcMetrics(shot);
			String figure = "shot " + shotNbr + ": " + CalcMetrics.durationBackward + " " + CalcMetrics.durationPause + " "
					+ CalcMetrics.durationForward + " " + CalcMetrics.backwardMPH + " " + CalcMetrics.forwardMPH + " "
					+ CalcMetrics.straightness + " " + CalcMetrics.accelIndex + " " + LoadShot.strokeLength;
			assertTrue(figure, CalcMetrics.durationBackward > 0 && CalcMetrics.durationPause > 0 && CalcMetrics.durationForward > 0);
			assertTrue(figure, Double.isFinite(CalcMetrics.backwardMPH + CalcMetrics.forwardMPH + CalcMetrics.straightness + CalcMetrics.accelIndex));
			assertTrue(figure, LoadShot.strokeLength >= 4 && LoadShot.strokeLength <= 18);
			// Keeping only the text after the colon drops the shot number, so the seven-entry
			// check fails if any two shots yield identical figures.
			figures.add(figure.substring(figure.indexOf(':')));
		}
		assertEquals(7, figures.size());
	}
}
