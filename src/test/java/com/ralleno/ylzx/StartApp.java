package com.ralleno.ylzx;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as a phone would (README, "Start the app"): BaseApplication, the launcher activity, then each
 * screen it leads to, with a PNG of each under target/screens. With -Dlogin=PHONE:PASSWORD it logs in on the login
 * screen as a user would. Not part of the test run (its name is no *Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		String login = System.getProperty("login", "");
		Screens.grantPermissions();
		Activity screen = Screens.start(new Intent(Screens.app(), CoverActivity.class));
		System.out.println("screen: " + Screens.savePng(screen, dir));
		Intent next;
		// The walk ends once no screen starts within 10 s.
		while ((next = Screens.waitForNextStarted(10000)) != null) {
			screen = Screens.start(next);
			// A screen that finishes on start only leads on and gets no picture.
			if (screen.isFinishing()) {
				continue;
			}
			System.out.println("screen: " + Screens.savePng(screen, dir));
			if (screen instanceof TabActivity) {
				Activity tab = Screens.startCurrentTab((TabActivity) screen);
				// Lets the tab start what it starts; the Intent returned is dropped.
				Screens.waitForNextStarted(3000);
				System.out.println("screen: " + Screens.savePng(tab, dir));
			} else if (screen instanceof LoginActivity && login.contains(":")) {
				((EditText) screen.findViewById(R.id.name_et)).setText(login.substring(0, login.indexOf(':')));
				((EditText) screen.findViewById(R.id.password_et)).setText(login.substring(login.indexOf(':') + 1));
				// Phone is the text before the first colon, the password all after it, so a
				// password may contain colons.
				screen.findViewById(R.id.login_btn).performClick();
			}
		}
	}
}
