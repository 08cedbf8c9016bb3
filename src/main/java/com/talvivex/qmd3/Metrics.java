package com.talvivex.qmd3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Spinner;

/**
 * The Metrics tab. It measures every shot of the chosen session and MetricsRenderer draws one of
 * seven graphs from these statics, ten shots a page.
 */
public class Metrics extends Activity {
	/**
	 * 1 Off Set, 2 In to Out, 3 Top to Bottom, 4 Roll, 5 Tempo, 6 Acceleration, 7 Straightness.
	 */
	public static int metricType = 1;
	public static int metricPage = 1;
	public static int nbrShotsInSession = 0;
	public static double[] shotNbrsArray = new double[0];
	/**
	 * A row a shot: 0 shot number, 1-3 max, min and impact yaw, 4-6 pitch, 7-9 roll, 10-12
	 * durations backward, pause and forward, 13-14 backward and forward MPH, 15 acceleration, 16-17
	 * impact x and y, 18 offset in mm, 19 straightness.
	 */
	public static double[][] metricsArray = new double[0][20];
	/**
	 * One row: each column's mean over the session's shots.
	 */
	public static double[][] metricsAvgArray = new double[1][20];

	public static NumberPicker session_picker;
	public static MetricsRenderer metrics_renderer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metrics);
		metrics_renderer = (MetricsRenderer) findViewById(R.id.metrics_renderer);

		session_picker = (NumberPicker) findViewById(R.id.metrics_session_picker);
		Connect2.updatePicker(session_picker);
		session_picker.setWrapSelectorWheel(false);
		session_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// As in Practice, the session reloads once the scrolling has settled.
		session_picker.setOnScrollListener(new NumberPicker.OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if (scrollState == 0) {
					Connect2.sessionNamesArrayCurrentIndex = view.getValue();
					showSession();
				}
			}
		});

		Spinner metric_type_spinner = (Spinner) findViewById(R.id.metric_type_spinner);
		metric_type_spinner.setSelection(metricType - 1);
		metric_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				metricType = position + 1;
				metrics_renderer.invalidate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		((Button) findViewById(R.id.metrics_prior_page_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (metricPage > 1) metricPage--;
				metrics_renderer.invalidate();
			}
		});
		((Button) findViewById(R.id.metrics_next_page_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (metricPage * 10 < nbrShotsInSession) metricPage++;
				metrics_renderer.invalidate();
			}
		});
		((Button) findViewById(R.id.metrics_help_button)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Help.helpDialog(Metrics.this, metricType + 1);
			}
		});
	}

	/**
	 * New shots may have been recorded while another tab was shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		session_picker.setValue(Connect2.sessionNamesArrayCurrentIndex);
		showSession();
	}

	void showSession() {
		loadMetrics(this, Connect2.sessionNamesArray[Connect2.sessionNamesArrayCurrentIndex]);
		metricPage = 1;
		metrics_renderer.invalidate();
	}

	/**
	 * Loads and measures each shot of the session as Practice reviews it.
	 */
	static void loadMetrics(Context context, String session) {
		SQLDBMgr db = new SQLDBMgr(context, null, null, 1);
		shotNbrsArray = db.selectShotNbrs(session);
		nbrShotsInSession = shotNbrsArray.length;
		metricsArray = new double[nbrShotsInSession][20];
		metricsAvgArray = new double[1][20];
		for (int i = 0; i < nbrShotsInSession; i++) {
			LoadShot loadedShot = new LoadShot();
			loadedShot.loadShot(context, session, (int) shotNbrsArray[i]);
			new CalcMetrics(loadedShot);
			CueBallView cueBallView = new CueBallView(LoadShot.animateShotArray, LoadShot.nbrFrames);
			// The stroke length that GlRenderer gives the shot
			int strokeLength = LoadShot.strokeLength;
			if (Settings.lateralSens == 1 && Settings.shotSens == 1) strokeLength = 18;
			float nx = cueBallView.getImpactXY('x', (LoadShot.nbrFrames - 1), strokeLength);
			float ny = cueBallView.getImpactXY('y', (LoadShot.nbrFrames - 1), strokeLength);

			double[] row = metricsArray[i];
			row[0] = shotNbrsArray[i];
			row[1] = CalcMetrics.maxYaw;
			row[2] = CalcMetrics.minYaw;
			row[3] = CalcMetrics.impactYaw;
			row[4] = CalcMetrics.maxPitch;
			row[5] = CalcMetrics.minPitch;
			row[6] = CalcMetrics.impactPitch;
			row[7] = CalcMetrics.maxRoll;
			row[8] = CalcMetrics.minRoll;
			row[9] = CalcMetrics.impactRoll;
			row[10] = CalcMetrics.durationBackward;
			row[11] = CalcMetrics.durationPause;
			row[12] = CalcMetrics.durationForward;
			row[13] = CalcMetrics.backwardMPH;
			row[14] = CalcMetrics.forwardMPH;
			row[15] = CalcMetrics.accelIndex;
			row[16] = nx;
			row[17] = ny;
			row[18] = roundOneDecimal(Math.sqrt(Math.pow(nx, 2) + Math.pow(ny, 2)) * 28);
			row[19] = CalcMetrics.straightness;
			for (int c = 0; c < 20; c++) {
				metricsAvgArray[0][c] += row[c] / nbrShotsInSession;
			}
		}
		// The loads above replaced the shared LoadShot state, so the Practice renderer loads its
		// own shot again.
		if (GlRenderer.newSessionName != null) GlRenderer.newShot = true;
	}

	public static double roundOneDecimal(double d) {
		return CueBallView.roundOneDecimal(d);
	}
}
