/*
 * Checks the app's core rules by calling Engine, SQLDBMgr and GlRenderer directly; Engine's checks
 * read and write its static fields in place, so these tests share that state.
 */
package com.talvivex.qmd3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the screens rest on: reading the wire format, validating a shot, yaw across ±180, the
 * stroke-alert sensitivity, the ends of the session and shot lists, and the cue's stroke.
 */
public class RulesTest extends Phone {

	@Test
	public void malformedReadingsAreRejectedAndAGoodOneIsDecoded() {
		String[] malformed = {
				"1a+2b-3c+4d-5e+6f-7g!",  // longer than 20
				"1a+2b-3c+4d!",           // four fields
				"1a+2b-3c+4d-5e-6f!",     // six fields
				"1a+2bcde-3c+4d-5e!",     // a field of five digits
				"1a+2b.3c+4d-5e!",        // a separator that is no sign
				"1a+2b-3c+4d-5e+",        // no closing '!'
				"1a+2b-3c+4d-5w!"};       // 'w' is no base-32 digit
		for (String reading : malformed) {
			assertFalse(reading, Engine.parseNewReading(reading));
		}
		assertEquals(0, Engine.readingsArrayPos);

		assertTrue(Engine.parseNewReading("1a+2b-3c+4d-5e!"));
		// Signs follow the base-32 digits: 1a is 32+10=42, so 0.42; 2b- is 75, so -0.75; the last
		// field, 5e, is 174 and comes out as 0.174.
		assertArrayEquals(new double[] {0.42, -0.75, 1.08, -1.41, 0.174}, Engine.readingsArray[Engine.readingsArrayPos], 1e-9);
	}

	@Test
	public void aShotNeedsThirtyRowsAndNoMovementAfterTheBackswing() {
		// Rows 5-24 swing +0.6 then -0.6, rows 25-34 stay still, and rows 35-58 run at -0.8 with
		// 1.3 in row 59; filling rows 29-31 with 0.4 later breaks that still stretch.
		double[] stroke = new double[60];
		for (int i = 5; i < 15; i++) stroke[i] = 0.6;
		for (int i = 15; i < 25; i++) stroke[i] = -0.6;
		for (int i = 35; i < 59; i++) stroke[i] = -0.8;
		stroke[59] = 1.3;
		assertTrue(validates(stroke, 60));
		assertFalse(validates(stroke, 29));
		for (int i = 29; i < 32; i++) stroke[i] = 0.4;
		assertFalse(validates(stroke, 60));
	}

	private static boolean validates(double[] accelX, int rows) {
		for (int i = 0; i < rows; i++) {
			// The other four columns stay fixed at 30, 5, 2 and 0.01, so only the fourth, the x
			// acceleration, varies between rows.
			Engine.validateShotArray[i] = new double[] {30, 5, 2, accelX[i], 0.01};
		}
		return Engine.findSPF(rows, 0, false);
	}

	@Test
	public void yawChangesTakeTheShortWayAcrossPlusMinus180() {
		// The result is 90 plus the shortest signed turn from the first yaw to the second: 170 to
		// -170 is -340, wrapped to +20, giving 110.
		assertEquals(110, Engine.yawDiff(170, -170), 0);
		assertEquals(70, Engine.yawDiff(-170, 170), 0);
		assertEquals(120, Engine.yawDiff(-10, 20), 0);
		assertEquals(80, Engine.yawDiff(20, 10), 0);
		assertEquals(85, Engine.yawDiff(0, -5), 0);
		assertEquals(95, Engine.yawDiff(-5, 0), 0);
	}

	@Test
	public void aStrokeAlertNeedsMoreYawChangeAtLowerSensitivity() {
		// The three yaws span 0.1 degree, enough for a nonzero result at sensitivity 5 (passed as
		// 5 x 10) but not at 1; with y1 moved below y3, the result turns from 2 to 1.
		Engine.y1 = 30.1;
		Engine.y2 = 30.05;
		Engine.y3 = 30.0;
		assertEquals(2, Engine.isLateralMovement(5 * 10.0));
		assertEquals(0, Engine.isLateralMovement(1 * 10.0));
		Engine.y1 = 29.9;
		assertEquals(1, Engine.isLateralMovement(5 * 10.0));
	}

	@Test
	public void sessionAndShotListsEndInNoneAndZero() {
		String session = "2026-03-04 12:00:00 Drill 1";
		record(session, 1, 2);
		SQLDBMgr db = new SQLDBMgr(tabBar, null, null, 1);
		// Together these three answers show the list holds just this session and then the Sample
		// Session, with "None" past both ends.
		assertEquals("None", db.selectSession(session, 'p'));
		assertEquals("None", db.selectSession(SQLDBMgr.sampleShotName, 'n'));
		assertEquals(SQLDBMgr.sampleShotName, db.selectSession(session, 'n'));
		assertEquals(0, db.selectShot(session, 1, 'p'));
		assertEquals(0, db.selectShot(session, 2, 'n'));
		assertEquals(2, db.selectShot(session, 0, 'm'));

		db.deleteSession(session);
		db.deleteSession(SQLDBMgr.sampleShotName);
		assertEquals("None", db.selectSession(session, 'm'));
		assertEquals(0, db.selectShot(session, 0, 'x'));
	}

	@Test
	public void theCueMovesBackHoldsThenComesThroughTheBall() {
		// With marks 0, 20, 40 and 60, the offset falls linearly to -10 by 20, holds until 40 and
		// returns to 0 by 60, so 10 and 50 give -5; a last mark of 0 gives 0 at 10.
		assertEquals(0, GlRenderer.strokeCue(10, 10, 0, 20, 40, 0), 0);
		assertEquals(-5, GlRenderer.strokeCue(10, 10, 0, 20, 40, 60), 1e-9);
		assertEquals(-10, GlRenderer.strokeCue(30, 10, 0, 20, 40, 60), 0);
		assertEquals(-5, GlRenderer.strokeCue(50, 10, 0, 20, 40, 60), 1e-9);
		assertEquals(0, GlRenderer.strokeCue(60, 10, 0, 20, 40, 60), 1e-9);
	}
}
