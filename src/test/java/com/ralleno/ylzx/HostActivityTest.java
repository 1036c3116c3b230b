/*
 * Exercises the logged-in host screen under Robolectric: its tab buttons, the event detail it
 * opens when started with type 2 and an id, the exit prompt on the back key, and the version check
 * with its download. logInToHost grants permissions, creates and logs in a member, checks that the
 * login leads to HostActivity, starts it and waits for the chat service. dialogTitled and
 * waitForToast poll for what worker threads cause, idling the main looper between sleeps.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

	static HostActivity logInToHost(int sex) throws Exception {
		Screens.grantPermissions();
		JSONObject me = StandIn.newMember("host" + sex, sex);
		Intent host = Screens.logIn(me.getString("phone"), me.getString("password"));
		assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());
		HostActivity started = (HostActivity) Screens.start(host);
		Screens.waitForChatService();
		return started;
	}

	/** The shown CommonDialog with this title, waited for while worker threads answer, or null. */
	static Dialog dialogTitled(String title, long millis) throws InterruptedException {
		// Idles first in each round so a dialog posted from a worker is shown before the scan;
		// dismissed dialogs and those without the title view are skipped, and null after the
		// deadline is what the no-update test expects.
		long deadline = System.currentTimeMillis() + millis;
		do {
			Screens.idle(Duration.ofMillis(100));
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				TextView t = dialog.findViewById(R.id.common_dialog_title);
				if (dialog.isShowing() && t != null && title.equals(t.getText().toString())) {
					return dialog;
				}
			}
			Thread.sleep(100);
		} while (System.currentTimeMillis() < deadline);
		return null;
	}

	/**
	 * Returns as soon as any toast exists, whatever its text, or null at the deadline.
	 */
	static String waitForToast(long millis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + millis;
		while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
			Screens.idle(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void tabButtonsSelectTheirTabs() throws Exception {
		HostActivity host = logInToHost(0);
		TabHost tabs = host.getTabHost();
		// The default tab is the matchmaker screen; the last button returns to it after the other
		// four.
		Activity first = Screens.startCurrentTab(host);
		assertTrue(first instanceof MatchmakerRecommendActivity);

		int[] buttons = { R.id.radio_nearby_user, R.id.radio_latest_activity, R.id.radio_love_classroom, R.id.radio_mine,
				R.id.radio_matchmaker_recommend };
		Class<?>[] screens = { NearByUserActivity.class, LatestActivityActivity.class, LoveClassroomActivity.class,
				MineActivity.class, MatchmakerRecommendActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			host.findViewById(buttons[i]).performClick();
			// Each button is checked by the intent of the current tab spec, without starting that
			// tab's activity.
			Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
	}

	@Test
	public void openedForAnEventItStartsThatEventsDetail() throws Exception {
		Screens.grantPermissions();
		JSONObject me = StandIn.newMember("event", 0);
		Intent host = Screens.logIn(me.getString("phone"), me.getString("password"));
		// Started with type 2 and id 77, the host must start LatestActivityDetailActivity carrying
		// 77.
		Screens.start(host.putExtra("type", 2).putExtra("id", 77));
		Intent detail = shadowOf(Screens.app()).getNextStartedActivity();
		assertEquals(LatestActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(77, detail.getIntExtra("id", -1));
		Screens.waitForChatService();
	}

	@Test
	public void backKeyAsksBeforeLeaving() throws Exception {
		HostActivity host = logInToHost(1);
		// Only ACTION_UP is sent; the negative button must dismiss the prompt and leave the host
		// running, the positive one must finish it.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog ask = dialogTitled("退出提示", 1000);
		assertNotNull(ask);
		ask.findViewById(R.id.common_dialog_negative_btn).performClick();
		assertFalse(ask.isShowing());
		assertFalse(host.isFinishing());

		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		dialogTitled("退出提示", 1000).findViewById(R.id.common_dialog_positive_btn).performClick();
		assertTrue(host.isFinishing());
	}

	@Test
	public void newerVersionIsOfferedAndItsDownloadReportsItsEnd() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An installed version name of 0.9 makes the server's 1.0 newer, so the offer must appear;
		// without it the last test expects no offer.
		shadowOf(Screens.app().getPackageManager()).getInternalMutablePackageInfo(Screens.app().getPackageName()).versionName = "0.9";
		HostActivity host = logInToHost(0);
		Dialog offer = dialogTitled("版本更新", 5000);
		assertNotNull(offer);
		TextView message = offer.findViewById(R.id.common_dialog_message);
		assertTrue(message.getText().toString().contains("检测到最新版本：1.0"));

		offer.findViewById(R.id.common_dialog_positive_btn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// The phone's DownloadManager: fetches the requested file to its destination, then says it is complete.
		DownloadManager manager = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());
		long id = 0;
		// The id is not assumed: ids are scanned upward from zero to the first recorded request,
		// and the count check above makes it the only one.
		while (shadowOf(manager).getRequest(id) == null) {
			id++;
		}
		DownloadManager.Request request = shadowOf(manager).getRequest(id);
		File target = new File(shadowOf(request).getDestination().getPath());
		byte[] served;
		// Does what the system service would: fetches the request's URI, writes it to its
		// destination, then broadcasts completion with that id.
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			served = in.readAllBytes();
		}
		Files.write(target.toPath(), served);
		host.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Screens.idle(Duration.ofMillis(500));

		// After completion the progress dialog must close and the file must hold exactly the
		// served bytes.
		assertFalse(progress.isShowing());
		assertArrayEquals(served, Files.readAllBytes(target.toPath()));
		// The stand-in's build is not signed like the installed app: the app refuses to install it.
		assertEquals("下载失败", waitForToast(2000));
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void noUpdateIsOfferedWhenTheAppIsTheNewest() throws Exception {
		logInToHost(1);
		assertNull(dialogTitled("版本更新", 3000));
	}
}
