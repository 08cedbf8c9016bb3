/*
 * Records shots into a named session, opens the Metrics tab and checks its statics against shots
 * loaded and measured the way Metrics.loadMetrics does, then draws every graph type and pages
 * through a session. Shots go straight into the database through Phone.record, which also
 * refreshes the session pickers as a newly saved shot would.
 */
package com.talvivex.qmd3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvivex.qmd3.stubs.Start;

import org.junit.Test;

/**
 * Metrics measures every shot of the chosen session and draws its seven graphs, ten shots a page.
 */
public class MetricsTest extends Phone {
	static final String SESSION = "2026-02-01 18:00:00 Drill 1";

	@Test
	public void everyShotIsMeasuredAsPracticeReviewsItAndEachGraphDraws() {
		// Metrics first loads three shots; leaving for the Connect tab and coming back runs
		// onResume, which must pick up shot 4.
		record(SESSION, 1, 2, 3);
		Metrics metrics = (Metrics) tab(2);
		tab(0);
		record(SESSION, 4);
		tab(2);
		assertEquals(4, Metrics.nbrShotsInSession);

		// Shot 2 is loaded and measured again independently, so the row can be compared value for
		// value.
		LoadShot shot = new LoadShot();
		shot.loadShot(metrics, SESSION, 2);
		new CalcMetrics(shot);
		CueBallView cueBall = new CueBallView(LoadShot.animateShotArray, LoadShot.nbrFrames);
		double[] row = Metrics.metricsArray[1];
		// Launch sets both sensitivities to 5, so Metrics keeps LoadShot.strokeLength rather than
		// forcing 18. The offset is hypot times 28 rounded to one decimal, written here as
		// round(hypot * 280) / 10; a hypot of 0.5 gives 140 / 10 = 14.0.
		assertArrayEquals(new double[] {2, CalcMetrics.maxYaw, CalcMetrics.minYaw, CalcMetrics.impactYaw,
				CalcMetrics.maxPitch, CalcMetrics.minPitch, CalcMetrics.impactPitch,
				CalcMetrics.maxRoll, CalcMetrics.minRoll, CalcMetrics.impactRoll,
				LoadShot.totDurationBackward, LoadShot.totDurationPause, LoadShot.totDurationForward,
				LoadShot.backwardMPH, LoadShot.forwardMPH, LoadShot.accelerationAtImpact,
				cueBall.getImpactXY('x', LoadShot.nbrFrames - 1, LoadShot.strokeLength),
				cueBall.getImpactXY('y', LoadShot.nbrFrames - 1, LoadShot.strokeLength),
				Math.round(Math.hypot(row[16], row[17]) * 280) / 10.0, LoadShot.straightness}, row, 1e-6);
		// Every row adds row[c] / 4 to the mean, so each average must equal the column sum over
		// four.
		for (int c = 0; c < 20; c++) {
			double sum = 0;
			for (double[] shotRow : Metrics.metricsArray) sum += shotRow[c];
			assertEquals(sum / 4, Metrics.metricsAvgArray[0][c], 1e-9);
		}

		Spinner chooser = (Spinner) metrics.findViewById(R.id.metric_type_spinner);
		String[] names = metrics.getResources().getStringArray(R.array.metric_types);
		Bitmap screen = Bitmap.createBitmap(Metrics.metrics_renderer.getWidth(), Metrics.metrics_renderer.getHeight(), Bitmap.Config.ARGB_8888);
		// Each selection fires the spinner listener only after idle, which sets metricType and
		// redraws; drawing into a bitmap makes every graph type run its drawing code once.
		for (int type = 1; type <= 7; type++) {
			chooser.setSelection(type - 1);
			Start.idle();
			assertEquals(type, Metrics.metricType);
			assertEquals(names[type - 1], ((TextView) chooser.getSelectedView()).getText().toString());
			Metrics.metrics_renderer.draw(new Canvas(screen));
		}
	}

	@Test
	public void tenShotsAPageAndAnotherSessionStartsAtPageOne() throws Exception {
		record(SESSION, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		Metrics metrics = (Metrics) tab(2);
		// Twelve shots make two pages: the first click goes to page 2 because 10 < 12, the second
		// stays there because 20 < 12 fails.
		Start.click(metrics, "Next Page");
		Start.click(metrics, "Next Page");
		assertEquals(2, Metrics.metricPage);
		Metrics.metrics_renderer.draw(new Canvas(Bitmap.createBitmap(640, 300, Bitmap.Config.ARGB_8888)));
		// Page 2 holds only the shots past the first ten, 11 and 12.
		assertArrayEquals(new double[] {11, 12}, MetricsRenderer.renderShotNbrsArray, 0);
		Start.click(metrics, "Prior Page");
		// The second Prior click leaves page 1 as it is, since metricPage > 1 fails.
		Start.click(metrics, "Prior Page");
		assertEquals(1, Metrics.metricPage);

		// Page 2 is chosen again so that the session change below can be seen resetting it.
		Start.click(metrics, "Next Page");
		Metrics.session_picker.setValue(0);
		PracticeTest.scrollSettles(Metrics.session_picker);
		assertEquals(SQLDBMgr.sampleShotName, Connect2.sessionNamesArray[Connect2.sessionNamesArrayCurrentIndex]);
		assertEquals(7, Metrics.nbrShotsInSession);
		// showSession sets the page back to 1 for the seven-shot sample session.
		assertEquals(1, Metrics.metricPage);
	}
}
