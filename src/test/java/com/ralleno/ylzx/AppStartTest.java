/*
 * Checks the cold start: with permissions granted, CoverActivity starts GuideActivity, that starts
 * LoginActivity, and the login screen shows its login button and name field.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startsAndReachesTheLoginScreen() throws Exception {
		Screens.grantPermissions();
		Screens.start(new Intent(Screens.app(), CoverActivity.class));

		Intent guide = Screens.waitForNextStarted(5000);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		Screens.start(guide);

		Intent login = Screens.waitForNextStarted(5000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Activity screen = Screens.start(login);
		assertTrue(screen.findViewById(R.id.login_btn).isShown());
		assertTrue(screen.findViewById(R.id.name_et).isShown());
	}
}
