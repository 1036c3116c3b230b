/*
 * Robolectric test that the red point (point_iv) on the four tabs follows MessageService. Starting
 * each tab must also start the service, and no point shows while there is no news. Another member
 * then sends a message through StandIn.post, and the service is built from the last captured start
 * intent and started twice. The test expects a single broadcast with the test action, and after
 * the service is destroyed every tab must show its point.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralleno.ylzx.utils.MessageService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

	@Test
	public void tabsShowTheirMarkWhenTheServiceSaysThereIsNews() throws Exception {
		HostActivity host = HostActivityTest.logInToHost(0);
		// The logged-in member's id, read from the preferences, becomes the otherId of the message
		// sent below.
		int me = BaseApplication.preferences.getInt("id", -1);
		int[] buttons = { R.id.radio_nearby_user, R.id.radio_latest_activity, R.id.radio_love_classroom, R.id.radio_mine };
		Activity[] tabs = new Activity[buttons.length];
		Intent started = null;
		for (int i = 0; i < buttons.length; i++) {
			host.findViewById(buttons[i]).performClick();
			tabs[i] = Screens.startCurrentTab(host);
			// Each tab start must queue a service start of its own. The last intent captured is
			// the one reused to build the service.
			started = shadowOf(Screens.app()).getNextStartedService();
			assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
		}
		// Two seconds of idling let pending work settle before every point is asserted hidden.
		Screens.idle(Duration.ofSeconds(2));
		for (Activity tab : tabs) {
			assertEquals(tab.getClass().getSimpleName(), View.GONE, tab.findViewById(R.id.point_iv).getVisibility());
		}

		JSONObject other = StandIn.newMember("writer", 1);
		StandIn.post("contactotheruser/save", new JSONObject().put("id", other.getInt("id"))
				.put("secretToken", other.getString("secretToken")).put("otherId", me).put("type", 1).put("content", ""));
		// startCommand with start ids 1 and 2 simulates the service being started twice while it
		// is already running.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, started)
				.create().startCommand(0, 1).startCommand(0, 2);
		// The wait stops as soon as the first tab shows its point, or after five seconds.
		long deadline = System.currentTimeMillis() + 5000;
		while (tabs[0].findViewById(R.id.point_iv).getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
			Screens.idle(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		// a second start polls in the same thread: one answer, one broadcast
		Screens.idle(Duration.ofSeconds(1));
		// Only broadcasts with this action are counted, so other broadcasts the app sends do not
		// change the count of one.
		assertEquals(1, shadowOf(Screens.app()).getBroadcastIntents().stream()
				.filter(broadcast -> "android.intent.action.test".equals(broadcast.getAction())).count());
		service.destroy();
		for (Activity tab : tabs) {
			assertEquals(tab.getClass().getSimpleName(), View.VISIBLE, tab.findViewById(R.id.point_iv).getVisibility());
		}
	}
}
