/*
 * Launches the app under Robolectric and walks through it: Connect is pressed, the sensor answers,
 * samples from a file are streamed, stored shots are printed, and each tab is opened, rendered and
 * saved as a PNG; SettingsTest reuses launch to relaunch.
 */
package com.talvivex.qmd3.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.talvivex.qmd3.SQLDBMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app on Robolectric as a phone's launcher does (README: the start command): the user
 * grants the permissions and presses Connect, the cue-sensor stand-in streams the samples of
 * stubs/stroke.txt (or -Dsamples=FILE), then each tab is opened, its texts printed and its screen
 * saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TabActivity tabBar = launch();
		TabHost tabHost = tabBar.getTabHost();
		Activity connect = tabBar.getLocalActivityManager().getCurrentActivity();
		CueSensor sensor = pressConnect(connect);
		System.out.println("Connect: " + texts(connect.getWindow().getDecorView()));

		String samples = System.getProperty("samples", "stubs/stroke.txt");
		int sent = sensor.sendSamples(Files.readAllLines(Paths.get(samples)));
		idle();
		System.out.println("Streamed " + sent + " samples from " + samples);
		System.out.println("Shots stored:");
		for (String shot : new SQLDBMgr(connect, null, null, 1).selectSessionShotList()) {
			System.out.println("  " + shot);
		}

		File screens = new File("target/screens");
		screens.mkdirs();
		for (int tab = 0; tab < tabHost.getTabWidget().getTabCount(); tab++) {
			tabHost.setCurrentTab(tab);
			idle();
			Activity activity = tabBar.getLocalActivityManager().getCurrentActivity();
			GLSurfaceView surface = find(activity.getWindow().getDecorView(), GLSurfaceView.class);
			if (surface != null) {
				// Gpu draws nothing to the GL surface, unlike a real GPU, so the saved screens
				// show no 3D image.
				new Gpu(surface, surface.getWidth(), surface.getHeight()).drawFrames(40);
				idle();
			}
			String title = ((TextView) tabHost.getTabWidget().getChildTabViewAt(tab).findViewById(android.R.id.title)).getText().toString();
			System.out.println(title + ": " + texts(activity.getWindow().getDecorView()));
			View screen = tabBar.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File(screens, (tab + 1) + "-" + title + ".png");
			try (OutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  screen: " + png.getPath());
		}
	}

	/**
	 * The user has Bluetooth on and grants the permissions that TabBar asks for; the launcher starts
	 * the app's MAIN activity.
	 */
	public static TabActivity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		// All permissions are granted before launch, unlike on a phone, where Android asks the
		// user in a dialog.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
				Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.VIBRATE,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		Gpu.reportGlEs2(app);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (TabActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/**
	 * The user presses Connect; the sensor answers the scan and accepts the connection.
	 */
	public static CueSensor pressConnect(Activity connect) {
		CueSensor sensor = new CueSensor(connect);
		click(connect, "Connect");
		sensor.answerScan();
		sensor.acceptConnection();
		idle();
		return sensor;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, String word) {
		for (View view : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
			if (view instanceof TextView && ((TextView) view).getText().toString().equals(word)) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no " + word + " button");
	}

	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		for (View view : views(root, new ArrayList<>())) {
			if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
				texts.add("[" + ((TextView) view).getText() + "]");
			}
		}
		return texts;
	}

	public static <T> T find(View root, Class<T> type) {
		for (View view : views(root, new ArrayList<>())) {
			if (type.isInstance(view)) return type.cast(view);
		}
		return null;
	}

	public static List<View> views(View view, List<View> all) {
		all.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), all);
			}
		}
		return all;
	}
}
