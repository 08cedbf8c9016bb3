/*
 * Drives the Practice tab through Phone.practice, which draws renderer frames on the GL surface,
 * and through touch events dispatched straight to the activity, then checks the labels, the
 * GlRenderer statics and the database. Swipes and double taps are built from a shared clock that
 * moves on 1000 ms before each gesture, so no gesture reads as part of the one before. Drawing is
 * a GL10 proxy that keeps the vertices of each draw call, which lets the tests check the points of
 * a frame and the surface area of the cue and ball meshes.
 */
package com.talvivex.qmd3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.NumberPicker;

import com.talvivex.qmd3.stubs.Start;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Practice replays a shot, moves between shots and sessions, and deletes them.
 */
public class PracticeTest extends Phone {
	/**
	 * Connect2 names sessions by date first, so these two sort as text, EARLIER before LATER.
	 */
	static final String EARLIER = "2026-01-02 10:00:00 Drill 1";
	static final String LATER = "2026-01-03 09:30:00 Drill 2";

	@Test
	public void replayShowsTheReviewOfTheLoadedShotAndItsFrames() throws Exception {
		Practice practice = practice(3);
		LoadShot shot = new LoadShot();
		shot.loadShot(practice, SQLDBMgr.sampleShotName, 1);
		CueBallView cueBall = new CueBallView(LoadShot.animateShotArray, LoadShot.nbrFrames);
		float nx = cueBall.getImpactXY('x', LoadShot.nbrFrames - 1, LoadShot.strokeLength);
		float ny = cueBall.getImpactXY('y', LoadShot.nbrFrames - 1, LoadShot.strokeLength);
		// The expected review text is built from the shot loaded again here; the offset is rounded
		// to one decimal as round(hypot * 280) / 10.0.
		assertEquals("Straightness " + LoadShot.straightness + ", Off Set " + Math.round(Math.sqrt(nx * nx + ny * ny) * 280) / 10.0
				+ ", Accel " + LoadShot.accelerationAtImpact, Practice.review_displaying.getText().toString());
		assertEquals("Shot 1", Practice.practice_shotnbr.getText().toString());

		// Each click flips the play label, so two clicks bring it back to " || ".
		Practice.play_button.performClick();
		assertEquals(" >>>  ", Practice.play_button.getText().toString());
		Practice.play_button.performClick();
		assertEquals(" || ", Practice.play_button.getText().toString());

		// From frame position 0, stepping back wraps to the last frame, shown as N/N, and stepping
		// on then wraps to 1 and goes on to 2.
		GlRenderer.controlFramePos = 0;
		step(Practice.step_prior_button);
		assertEquals("Frame " + LoadShot.nbrFrames + "/" + LoadShot.nbrFrames, Practice.practice_frame.getText().toString());
		assertEquals("  >>>  ", Practice.play_button.getText().toString());
		step(Practice.step_next_button);
		assertEquals("Frame 1/" + LoadShot.nbrFrames, Practice.practice_frame.getText().toString());
		step(Practice.step_next_button);
		assertEquals("Frame 2/" + LoadShot.nbrFrames, Practice.practice_frame.getText().toString());

		// Four double taps run through the three views and return to the first, Back View.
		String[] views = new String[4];
		for (int i = 0; i < 4; i++) {
			doubleTap(practice);
			views[i] = Practice.practice_view.getText().toString();
		}
		assertArrayEquals(new String[] {"Back View", "Side View", "Top View", "Back View"}, views);
	}

	@Test
	public void swipesMoveBetweenShotsAndSessionsAndTellTheEnds() throws Exception {
		// EARLIER holds shots 1 to 3 and LATER only shot 4, so the shot ends and the first shot of
		// LATER can be told apart.
		record(EARLIER, 1, 2, 3);
		record(LATER, 4);
		Practice practice = practice(1);
		Practice.changeSession('s', EARLIER);
		assertEquals(EARLIER, Connect2.sessionNamesArray[Practice.session_picker.getValue()]);

		// A leftward swipe, x from 300 to 100, loads the next shot of the session.
		swipe(practice, 300, 200, 100, 200);
		assertEquals(2, GlRenderer.newShotNbr);
		swipe(practice, 300, 200, 100, 200);
		// The second of these two swipes is past shot 3, so the shot stays 3 and a toast reports
		// the end.
		swipe(practice, 300, 200, 100, 200);
		assertEquals(3, GlRenderer.newShotNbr);
		assertEquals("No Next Shot for this Session", ShadowToast.getTextOfLatestToast());
		// Rightward swipes go back a shot; from 3 the third one is refused at shot 1.
		swipe(practice, 100, 200, 300, 200);
		swipe(practice, 100, 200, 300, 200);
		swipe(practice, 100, 200, 300, 200);
		assertEquals(1, GlRenderer.newShotNbr);
		assertEquals("No Prior Shot for this Session", ShadowToast.getTextOfLatestToast());

		// A downward swipe changes session to LATER and loads its first shot, 4; the two upward
		// swipes that follow end on EARLIER at shot 1.
		swipe(practice, 200, 100, 200, 300);
		assertEquals(LATER, GlRenderer.newSessionName);
		assertEquals(4, GlRenderer.newShotNbr);
		swipe(practice, 200, 300, 200, 100);
		swipe(practice, 200, 300, 200, 100);
		assertEquals(EARLIER, GlRenderer.newSessionName);
		assertEquals(1, GlRenderer.newShotNbr);

		// Settling the picker at index 0 loads the session listed first, here the sample session,
		// and selects it in Connect2.
		Practice.session_picker.setValue(0);
		scrollSettles(Practice.session_picker);
		assertEquals(SQLDBMgr.sampleShotName, GlRenderer.newSessionName);
		assertEquals(0, Connect2.sessionNamesArrayCurrentIndex);
	}

	@Test
	public void deleteRemovesTheShotOrTheSessionAndMovesToANeighbour() throws Exception {
		record(EARLIER, 1, 2);
		record(LATER, 1);
		Practice practice = practice(1);
		SQLDBMgr db = new SQLDBMgr(practice, null, null, 1);

		// The sample session is refused, and its seven shots stay stored.
		Practice.changeSession('s', SQLDBMgr.sampleShotName);
		Practice.practice_delete_button.performClick();
		assertEquals("Sorry, the Sample Session may not be deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(7, db.getShotCount(SQLDBMgr.sampleShotName));

		Practice.changeSession('s', EARLIER);
		GlRenderer.newShotNbr = 2;
		// The negative button deletes only the current shot 2; the renderer moves to shot 1, which
		// remains.
		chooseInDeleteDialog(DialogInterface.BUTTON_NEGATIVE, "Delete Shot");
		assertEquals(0, db.getFrameCount(EARLIER, 2));
		assertTrue(db.getFrameCount(EARLIER, 1) > 0);
		assertEquals(1, GlRenderer.newShotNbr);

		// The positive button deletes the whole session: Connect2's list and the picker both drop
		// it and move to LATER.
		chooseInDeleteDialog(DialogInterface.BUTTON_POSITIVE, "Delete Session");
		assertEquals(0, db.getShotCount(EARLIER));
		assertFalse(Arrays.asList(Connect2.sessionNamesArray).contains(EARLIER));
		assertArrayEquals(Connect2.sessionNamesArray, Practice.session_picker.getDisplayedValues());
		assertEquals(LATER, GlRenderer.newSessionName);
		assertEquals(LATER, Connect2.sessionNamesArray[Practice.session_picker.getValue()]);
	}

	@Test
	public void aNewShotIsDrawnFromItsFirstFrameWithEverySampleAndASquareCrosshair() throws Exception {
		Practice practice = practice(3);
		// Play is pressed and the frame stepped back to the last one before the swipe, so the new
		// shot must start over at its first frame.
		Practice.play_button.performClick();
		GlRenderer.controlFramePos = 0;
		step(Practice.step_prior_button);
		swipe(practice, 300, 200, 100, 200);
		Drawing frame = new Drawing();
		gpu.drawFrame(frame.gl);
		// The frame draws two point sets: the first holds one point per frame, each with x equal
		// to its index, the second is empty.
		assertEquals(2, frame.points.size());
		float[][] samples = frame.points.get(0);
		assertEquals(LoadShot.nbrFrames, samples.length);
		for (int i = 0; i < samples.length; i++) assertEquals(i, samples[i][0], 0);
		assertEquals(0, frame.points.get(1).length);

		Practice.play_button.performClick();
		// Paused mid-shot, the angles at the drawn frame must have a nonzero third value, and the
		// last rotation must be 90 degrees.
		GlRenderer.controlFramePos = LoadShot.nbrFrames / 2;
		Drawing paused = new Drawing();
		gpu.drawFrame(paused.gl);
		assertNotEquals(0, CueBallView.anglesArray[GlRenderer.renderFramePos][2], 0.01);
		assertEquals(90, paused.rotations.get(paused.rotations.size() - 1), 0);
	}

	@Test
	public void theCueAndTheBallAreDrawnAsTheirWholeSurfaces() {
		Drawing cue = new Drawing();
		// The cone radius here runs from 1 at z = -50 to 0.25 at z = 50; each flat triangle's
		// centroid lies just inside that surface, hence the 0.95 factor.
		new Cylinder(1f, 0.25f, 100f, 64, 1).draw(cue.gl);
		double area = 0;
		for (float[][] t : cue.triangles) {
			float[] c = centroid(t);
			assertTrue(Math.hypot(c[0], c[1]) > 0.95 * (0.25 + 0.75 * (0.5 - c[2] / 100)));
			area += area(t);
		}
		// The side of such a cone has area pi times the sum of the radii times the slant, pi *
		// 1.25 * hypot(100, 0.75), about 393; the mesh must match within 2%.
		assertEquals(Math.PI * 1.25 * Math.hypot(100, 0.75), area, 0.02 * area);

		Drawing ball = new Drawing();
		new Sphere(5f, 32).draw(ball.gl);
		area = 0;
		for (float[][] t : ball.triangles) {
			float[] c = centroid(t);
			assertTrue(Math.sqrt(c[0] * c[0] + c[1] * c[1] + c[2] * c[2]) > 0.95 * 5);
			area += area(t);
		}
		// A sphere of radius 5 has area 4 * pi * 25, about 314.2.
		assertEquals(4 * Math.PI * 25, area, 0.02 * area);
	}

	/**
	 * The mean of the three vertices, taken per coordinate.
	 */
	private static float[] centroid(float[][] t) {
		float[] c = new float[3];
		for (int i = 0; i < 3; i++) c[i] = (t[0][i] + t[1][i] + t[2][i]) / 3;
		return c;
	}

	/**
	 * Half the length of the cross product of two edges; (0,0,0), (1,0,0), (0,1,0) gives 0.5.
	 */
	private static double area(float[][] t) {
		double[] u = {t[1][0] - t[0][0], t[1][1] - t[0][1], t[1][2] - t[0][2]};
		double[] v = {t[2][0] - t[0][0], t[2][1] - t[0][1], t[2][2] - t[0][2]};
		return Math.sqrt(Math.pow(u[1] * v[2] - u[2] * v[1], 2) + Math.pow(u[2] * v[0] - u[0] * v[2], 2) + Math.pow(u[0] * v[1] - u[1] * v[0], 2)) / 2;
	}

	/**
	 * A GL that keeps what is drawn from its vertex array: the triangles of strips and fans, the
	 * points, and the angle of each rotation.
	 */
	static class Drawing implements InvocationHandler {
		/**
		 * The dynamic proxy sends every GL10 call to invoke below; calls other than the four
		 * handled there do nothing.
		 */
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);
		final List<float[][]> triangles = new ArrayList<>();
		final List<float[][]> points = new ArrayList<>();
		final List<Float> rotations = new ArrayList<>();
		/**
		 * The last buffer given to glVertexPointer; its fourth argument is the pointer, and each
		 * draw reads vertices from it.
		 */
		private FloatBuffer vertices;

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			int[] index = null;
			if (method.getName().equals("glVertexPointer")) vertices = (FloatBuffer) args[3];
			if (method.getName().equals("glRotatef")) rotations.add((Float) args[0]);
			// glDrawArrays passes mode, first and count, so the indices run first, first + 1, up
			// to first + count - 1.
			if (method.getName().equals("glDrawArrays")) {
				index = new int[(Integer) args[2]];
				for (int k = 0; k < index.length; k++) index[k] = (Integer) args[1] + k;
			}
			// glDrawElements passes mode, count, type and the index buffer; get(k) is absolute, so
			// the buffer's position is left as it was.
			if (method.getName().equals("glDrawElements")) {
				index = new int[(Integer) args[1]];
				for (int k = 0; k < index.length; k++) index[k] = ((ShortBuffer) args[3]).get(k);
			}
			if (index == null) return null;
			int mode = (Integer) args[0];
			if (mode == GL10.GL_POINTS) {
				float[][] drawn = new float[index.length][];
				for (int k = 0; k < index.length; k++) drawn[k] = vertex(index[k]);
				points.add(drawn);
			}
			// For n indices a strip or fan gives n - 2 triangles: a strip uses k, k + 1, k + 2 and
			// a fan shares index 0; other modes add none.
			for (int k = 0; k + 2 < index.length; k++) {
				if (mode == GL10.GL_TRIANGLE_STRIP) triangles.add(new float[][] {vertex(index[k]), vertex(index[k + 1]), vertex(index[k + 2])});
				if (mode == GL10.GL_TRIANGLE_FAN) triangles.add(new float[][] {vertex(index[0]), vertex(index[k + 1]), vertex(index[k + 2])});
			}
			return null;
		}

		/**
		 * Vertices are read as three packed floats, so vertex i starts at float 3 * i.
		 */
		private float[] vertex(int i) {
			return new float[] {vertices.get(3 * i), vertices.get(3 * i + 1), vertices.get(3 * i + 2)};
		}
	}

	/**
	 * Opens the delete dialog, checks the label of the chosen button and of Cancel, then presses
	 * the chosen one and lets posted work run.
	 */
	private void chooseInDeleteDialog(int button, String word) {
		Practice.practice_delete_button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(word, dialog.getButton(button).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(button).performClick();
		Start.idle();
	}

	/**
	 * The frame label is checked only after a frame is drawn and idle has run.
	 */
	private void step(Button button) throws Exception {
		button.performClick();
		gpu.drawFrames(1);
		Start.idle();
	}

	private static long now = SystemClock.uptimeMillis();

	/**
	 * Two taps of 50 ms each, 120 ms apart, at one spot, so the pair counts as a double tap.
	 */
	private static void doubleTap(Practice practice) {
		now += 1000;
		touch(practice, now, MotionEvent.ACTION_DOWN, 200, 200, now);
		touch(practice, now, MotionEvent.ACTION_UP, 200, 200, now + 50);
		touch(practice, now + 120, MotionEvent.ACTION_DOWN, 200, 200, now + 120);
		touch(practice, now + 120, MotionEvent.ACTION_UP, 200, 200, now + 170);
	}

	/**
	 * Four moves at fifths of the path, then the lift at 50 ms; from 300 to 100 the moves fall at
	 * 260, 220, 180 and 140.
	 */
	private static void swipe(Practice practice, float x1, float y1, float x2, float y2) {
		now += 1000;
		touch(practice, now, MotionEvent.ACTION_DOWN, x1, y1, now);
		for (int i = 1; i <= 4; i++) {
			touch(practice, now, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, now + 10 * i);
		}
		touch(practice, now, MotionEvent.ACTION_UP, x2, y2, now + 50);
		Start.idle();
	}

	/**
	 * The event carries meta state 0 and is recycled once the activity has handled it.
	 */
	private static void touch(Practice practice, long downTime, int action, float x, float y, long eventTime) {
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
		practice.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The picker tells its scroll listener that the scrolling has come to rest.
	 */
	static void scrollSettles(NumberPicker picker) throws Exception {
		// The listener sits in NumberPicker's private field, so it is read by reflection and
		// called with SCROLL_STATE_IDLE, the 0 that the tab listeners wait for before reloading a
		// session.
		Field listener = NumberPicker.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((NumberPicker.OnScrollListener) listener.get(picker)).onScrollStateChange(picker, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
