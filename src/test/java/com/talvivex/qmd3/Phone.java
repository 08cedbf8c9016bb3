package com.talvivex.qmd3;

import android.app.Activity;
import android.app.TabActivity;
import android.opengl.GLSurfaceView;

import com.talvivex.qmd3.stubs.Gpu;
import com.talvivex.qmd3.stubs.Start;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Each test starts the app as Start does. The app keeps its state in statics, which outlive a
 * test in Robolectric's class loader, so they are set back to a fresh start first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
	TabActivity tabBar;
	Gpu gpu;

	@Before
	public void launch() throws Exception {
		Engine.clearReadingsArray();
		Engine.lastShotTimeMillis = Engine.lastBeepReadingTimeMillis = 0;
		Engine.readingsCounter = Engine.droppedReadingCounter = 0;
		Engine.aX0 = Engine.aX1 = Engine.aX2 = Engine.aX3 = Engine.aX4 = Engine.aX5 = Engine.aX6 = Engine.aX7 = 0;
		Settings.lateralSens = Settings.shotSens = 5;
		Settings.isSoundOn = true;
		Settings.isVibrateOn = false;
		Settings.sessionNamePrefix = "Drill 1";
		GlRenderer.view = 2;
		Metrics.metricType = Metrics.metricPage = 1;
		tabBar = Start.launch();
	}

	Activity tab(int index) {
		tabBar.getTabHost().setCurrentTab(index);
		Start.idle();
		return tabBar.getLocalActivityManager().getCurrentActivity();
	}

	static List<String> stroke() throws Exception {
		return Files.readAllLines(Paths.get("stubs/stroke.txt"));
	}

	/**
	 * Opens Practice and lets the GPU stand-in draw the given number of frames.
	 */
	Practice practice(int frames) throws Exception {
		Practice practice = (Practice) tab(1);
		GLSurfaceView surface = (GLSurfaceView) Practice.ogles_surface.getChildAt(0);
		gpu = new Gpu(surface, 900, 500);
		gpu.drawFrames(frames);
		Start.idle();
		return practice;
	}

	/**
	 * Stores shots as Engine does, the sample strokes in turn, then refreshes the pickers as after
	 * a new shot.
	 */
	static void record(String session, int... shotNbrs) {
		double[][][] strokes = {SampleShots.sampleShot1, SampleShots.sampleShot2, SampleShots.sampleShot3,
				SampleShots.sampleShot4, SampleShots.sampleShot5, SampleShots.sampleShot6, SampleShots.sampleShot7};
		SQLDBMgr db = new SQLDBMgr(Connect2.connect2, null, null, 1);
		for (int shotNbr : shotNbrs) {
			double[][] data = strokes[(shotNbr - 1) % 7];
			db.insertShot(session, shotNbr, data.length, data);
		}
		Connect2.refreshSessionPickers(session);
	}
}
