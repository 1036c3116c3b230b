/*
 * Robolectric tests of the recommendation tab a logged-in host shows. The first test creates 21
 * members of sex 1, expects the tab's list to show 20 of them newest first, and drags the pull
 * view upward with synthetic touches to load more. It then expects a row click to start
 * OtherActivity with that member's id and name. The second test replaces
 * Constants.User.secretToken after login and waits for the refusal toast. The rows helper polls
 * under a ten-second deadline, running the main looper between checks so answers from worker
 * threads get delivered.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralleno.ylzx.config.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MatchmakerRecommendActivityTest {

	/** The rows (header left out) once the list has at least min of them, waited for while the stand-in answers. */
	static int rows(ListView list, int min) throws InterruptedException {
		// If the deadline passes first, the count reached so far is returned, so the caller's
		// assertEquals fails with the real number instead of waiting forever.
		long deadline = System.currentTimeMillis() + 10000;
		while (list.getCount() - list.getHeaderViewsCount() < min && System.currentTimeMillis() < deadline) {
			// Idling runs the main-thread work already posted; the sleep then gives background
			// requests time to answer before the next check.
			Screens.idle(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return list.getCount() - list.getHeaderViewsCount();
	}

	static void touch(View view, int action, float y) {
		// Down time and event time are the same, x is fixed at 100 and metaState is 0; the event
		// is recycled after dispatch because obtain takes it from a shared pool.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void listsTheOtherSexNewestFirstMoreOnPullUpAndARowOpensTheProfile() throws Exception {
		JSONObject newest = null;
		// After the loop, newest holds the last member created ("rec20"), the one the list must
		// show first.
		for (int i = 0; i < 21; i++) {
			newest = StandIn.newMember("rec" + i, 1);
		}
		HostActivity host = HostActivityTest.logInToHost(0);
		Activity tab = Screens.startCurrentTab(host);
		View pull = tab.findViewById(R.id.listview);
		ListView list = tab.findViewById(android.R.id.list);
		assertEquals(20, rows(list, 20));
		// Position 1 holds the first data row; the loop below reads positions 1 to 20 as the
		// twenty rows.
		assertEquals(newest.getInt("id"), ((com.ralleno.ylzx.modle.NearByUserItemData) list.getItemAtPosition(1)).getOtherId());
		for (int i = 1; i <= 20; i++) {
			assertEquals(1, ((com.ralleno.ylzx.modle.NearByUserItemData) list.getItemAtPosition(i)).getSex());
		}

		// pull up at the end of the list
		list.setSelection(list.getCount() - 1);
		Screens.idle(Duration.ofMillis(300));
		// The drag starts 10 px above the pull view's bottom and moves up in 20 px steps down to y
		// = 10. For example, with a height of 500 the moves go 470, 450 and so on to 10.
		int bottom = pull.getHeight() - 10;
		touch(pull, MotionEvent.ACTION_DOWN, bottom);
		for (int y = bottom - 20; y >= 10; y -= 20) {
			touch(pull, MotionEvent.ACTION_MOVE, y);
		}
		touch(pull, MotionEvent.ACTION_UP, 10);
		// More than 20 rows means a second page arrived, since the 21st member can only come from
		// it.
		assertTrue(rows(list, 21) > 20);

		list.performItemClick(list.getChildAt(0), 1, 0);
		// Robolectric records the started intent instead of launching it, so the profile request
		// is read back here.
		Intent profile = shadowOf(tab).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(newest.getInt("id"), profile.getIntExtra("otherId", 0));
		assertEquals("rec20", profile.getStringExtra("name"));
	}

	@Test
	public void aRefusedCallShowsItsReason() throws Exception {
		HostActivity host = HostActivityTest.logInToHost(1);
		// The token is changed after login, so the tab's first request carries the bad value.
		Constants.User.secretToken = "stale";
		Screens.startCurrentTab(host);
		assertEquals("登录已失效，请重新登录", HostActivityTest.waitForToast(5000));
	}
}
