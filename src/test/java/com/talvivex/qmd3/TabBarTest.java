/*
 * Works on the TabBar the tests inherit. It checks the four tab titles and that only the chosen
 * tab is drawn black with white text. It also checks which Bluetooth permissions a fresh launch
 * requests and that a refusal is shown in a toast.
 */
package com.talvivex.qmd3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's four tabs, their colours, and the permissions TabBar asks for.
 */
public class TabBarTest extends Phone {

	@Test
	public void fourTabsAndOnlyTheChosenOneIsBlackWithWhiteText() {
		TabWidget tabs = tabBar.getTabHost().getTabWidget();
		tab(2);
		String[] titles = new String[tabs.getTabCount()];
		for (int i = 0; i < titles.length; i++) {
			View tab = tabs.getChildTabViewAt(i);
			TextView title = (TextView) tab.findViewById(android.R.id.title);
			titles[i] = title.getText().toString();
			if (i == 2) {
				// The chosen tab's background is a plain colour, while the others keep the
				// tab_shape drawable resource, so the two branches inspect it differently.
				assertEquals(Color.BLACK, ((ColorDrawable) tab.getBackground()).getColor());
				assertEquals(Color.WHITE, title.getCurrentTextColor());
			} else {
				assertEquals(R.drawable.tab_shape, shadowOf(tab.getBackground()).getCreatedFromResId());
				assertEquals(Color.BLACK, title.getCurrentTextColor());
			}
		}
		assertArrayEquals(new String[] {"Connect", "Practice", "Metrics", "Settings"}, titles);
	}

	@Test
	public void missingPermissionsAreAskedForAndARefusalIsToldInAToast() {
		// With every permission already held, the launched activity makes no request.
		assertNull(shadowOf((Activity) tabBar).getLastRequestedPermission());
		// Denying BLUETOOTH_CONNECT makes a fresh TabBar ask for the scan and connect permissions
		// together, in that order.
		shadowOf(tabBar.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		TabBar fresh = Robolectric.buildActivity(TabBar.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf((Activity) fresh).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}, request.requestedPermissions);
		// A result with the second permission denied must raise the toast checked below.
		fresh.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertEquals("QMD will NOT work properly without granting access      1", ShadowToast.getTextOfLatestToast());
	}
}
