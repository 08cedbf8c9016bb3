package com.talvivex.qmd3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.Arrays;

/**
 * Jobs 7 to 9: Practice replays a shot, moves between shots and sessions, and deletes them.
 */
public class PracticeTest extends Phone {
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
		assertEquals("Straightness " + LoadShot.straightness + ", Off Set " + Math.round(Math.sqrt(nx * nx + ny * ny) * 280) / 10.0
				+ ", Accel " + LoadShot.accelerationAtImpact, Practice.review_displaying.getText().toString());
		assertEquals("Shot 1", Practice.practice_shotnbr.getText().toString());

		Practice.play_button.performClick();
		assertEquals(" >>>  ", Practice.play_button.getText().toString());
		Practice.play_button.performClick();
		assertEquals(" || ", Practice.play_button.getText().toString());

		GlRenderer.controlFramePos = 0;
		step(Practice.step_prior_button);
		assertEquals("Frame " + LoadShot.nbrFrames + "/" + LoadShot.nbrFrames, Practice.practice_frame.getText().toString());
		assertEquals("  >>>  ", Practice.play_button.getText().toString());
		step(Practice.step_next_button);
		assertEquals("Frame 1/" + LoadShot.nbrFrames, Practice.practice_frame.getText().toString());
		step(Practice.step_next_button);
		assertEquals("Frame 2/" + LoadShot.nbrFrames, Practice.practice_frame.getText().toString());

		String[] views = new String[4];
		for (int i = 0; i < 4; i++) {
			doubleTap(practice);
			views[i] = Practice.practice_view.getText().toString();
		}
		assertArrayEquals(new String[] {"Back View", "Side View", "Top View", "Back View"}, views);
	}

	@Test
	public void swipesMoveBetweenShotsAndSessionsAndTellTheEnds() throws Exception {
		record(EARLIER, 1, 2, 3);
		record(LATER, 4);
		Practice practice = practice(1);
		Practice.changeSession('s', EARLIER);
		assertEquals(EARLIER, Connect2.sessionNamesArray[Practice.session_picker.getValue()]);

		swipe(practice, 300, 200, 100, 200);
		assertEquals(2, GlRenderer.newShotNbr);
		swipe(practice, 300, 200, 100, 200);
		swipe(practice, 300, 200, 100, 200);
		assertEquals(3, GlRenderer.newShotNbr);
		assertEquals("No Next Shot for this Session", ShadowToast.getTextOfLatestToast());
		swipe(practice, 100, 200, 300, 200);
		swipe(practice, 100, 200, 300, 200);
		swipe(practice, 100, 200, 300, 200);
		assertEquals(1, GlRenderer.newShotNbr);
		assertEquals("No Prior Shot for this Session", ShadowToast.getTextOfLatestToast());

		swipe(practice, 200, 100, 200, 300);
		assertEquals(LATER, GlRenderer.newSessionName);
		assertEquals(4, GlRenderer.newShotNbr);
		swipe(practice, 200, 300, 200, 100);
		swipe(practice, 200, 300, 200, 100);
		assertEquals(EARLIER, GlRenderer.newSessionName);
		assertEquals(1, GlRenderer.newShotNbr);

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

		Practice.changeSession('s', SQLDBMgr.sampleShotName);
		Practice.practice_delete_button.performClick();
		assertEquals("Sorry, the Sample Session may not be deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(7, db.getShotCount(SQLDBMgr.sampleShotName));

		Practice.changeSession('s', EARLIER);
		GlRenderer.newShotNbr = 2;
		chooseInDeleteDialog(DialogInterface.BUTTON_NEGATIVE, "Delete Shot");
		assertEquals(0, db.getFrameCount(EARLIER, 2));
		assertTrue(db.getFrameCount(EARLIER, 1) > 0);
		assertEquals(1, GlRenderer.newShotNbr);

		chooseInDeleteDialog(DialogInterface.BUTTON_POSITIVE, "Delete Session");
		assertEquals(0, db.getShotCount(EARLIER));
		assertFalse(Arrays.asList(Connect2.sessionNamesArray).contains(EARLIER));
		assertArrayEquals(Connect2.sessionNamesArray, Practice.session_picker.getDisplayedValues());
		assertEquals(LATER, GlRenderer.newSessionName);
		assertEquals(LATER, Connect2.sessionNamesArray[Practice.session_picker.getValue()]);
	}

	private void chooseInDeleteDialog(int button, String word) {
		Practice.practice_delete_button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(word, dialog.getButton(button).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(button).performClick();
		Start.idle();
	}

	private void step(Button button) throws Exception {
		button.performClick();
		gpu.drawFrames(1);
		Start.idle();
	}

	private static long now = SystemClock.uptimeMillis();

	private static void doubleTap(Practice practice) {
		now += 1000;
		touch(practice, now, MotionEvent.ACTION_DOWN, 200, 200, now);
		touch(practice, now, MotionEvent.ACTION_UP, 200, 200, now + 50);
		touch(practice, now + 120, MotionEvent.ACTION_DOWN, 200, 200, now + 120);
		touch(practice, now + 120, MotionEvent.ACTION_UP, 200, 200, now + 170);
	}

	private static void swipe(Practice practice, float x1, float y1, float x2, float y2) {
		now += 1000;
		touch(practice, now, MotionEvent.ACTION_DOWN, x1, y1, now);
		for (int i = 1; i <= 4; i++) {
			touch(practice, now, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, now + 10 * i);
		}
		touch(practice, now, MotionEvent.ACTION_UP, x2, y2, now + 50);
		Start.idle();
	}

	private static void touch(Practice practice, long downTime, int action, float x, float y, long eventTime) {
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
		practice.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The picker tells its scroll listener that the scrolling has come to rest.
	 */
	static void scrollSettles(NumberPicker picker) throws Exception {
		Field listener = NumberPicker.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((NumberPicker.OnScrollListener) listener.get(picker)).onScrollStateChange(picker, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
