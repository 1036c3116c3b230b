/*
 * Robolectric tests for the nearby-members list and the screens behind its buttons: a member's
 * profile, the filter and the hometown picker. Members are created through StandIn and logged in
 * with MemberSteps. Each list test opens NearByUserActivity through openNearby, which returns once
 * MemberSteps.until has seen at least one row. Rows are read from the adapter of the list inside
 * PullToRefreshListView, skipping its header views, so index 0 is the first member. Results of
 * started screens are handed back with receiveResult, because Robolectric does not deliver them.
 */
package com.ralleno.ylzx;

import static com.ralleno.ylzx.MemberSteps.as;
import static com.ralleno.ylzx.MemberSteps.rows;
import static com.ralleno.ylzx.MemberSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralleno.refresh.library.PullToRefreshListView;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.NearByUserItemData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearByUserTest {
	/**
	 * The ListView inside the pull-to-refresh wrapper; its adapter holds header views ahead of the
	 * member rows.
	 */
	private static ListView list(Activity nearby) {
		return ((PullToRefreshListView) nearby.findViewById(R.id.listview)).getRefreshableView();
	}

	/**
	 * Adds getHeaderViewsCount so i counts member rows only; with one header, member row 0 is
	 * adapter item 1.
	 */
	private static NearByUserItemData row(Activity nearby, int i) {
		return (NearByUserItemData) list(nearby).getAdapter().getItem(i + list(nearby).getHeaderViewsCount());
	}

	private static Activity openNearby(JSONObject me) throws Exception {
		MemberSteps.logIn(me);
		Activity nearby = Screens.start(new Intent(Screens.app(), NearByUserActivity.class));
		// Nothing is checked until the list holds at least one member row.
		until(() -> rows(list(nearby)) > 0, "the nearby list");
		return nearby;
	}

	@Test
	public void nearbyMembersFromTheFixOpenTheirProfile() throws Exception {
		JSONObject me = StandIn.newMember("近甲", 0);
		// last known far away (Shanghai): the screen's fix (Beijing) moves me next to her
		as(me, "userposition/modify", new JSONObject().put("lat", 31.24).put("lon", 121.49));
		JSONObject her = StandIn.newMember("近乙", 1);

		Activity nearby = openNearby(me);
		assertEquals(her.getInt("id"), row(nearby, 0).getOtherId());
		// The first member's row view is built through getView at the header offset, so its
		// distance text can be read.
		TextView distance = list(nearby).getAdapter().getView(list(nearby).getHeaderViewsCount(), null, list(nearby))
				.findViewById(R.id.distance_tv);
		assertEquals("0.0km", distance.getText().toString());

		// Clicking at the header offset selects the first member, the same row that row(nearby, 0)
		// returns.
		list(nearby).performItemClick(null, list(nearby).getHeaderViewsCount(), 0);
		Intent profile = Screens.waitForNextStarted(2000);
		assertEquals(OtherActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(her.getInt("id"), profile.getIntExtra("otherId", -1));
		assertEquals("近乙", profile.getStringExtra("name"));

		nearby.findViewById(R.id.tobe_focus_btn).performClick(); // only VIPs are in the focus strip
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("VIP"));
	}

	@Test
	public void pullingUpLoadsTheNextSix() throws Exception {
		JSONObject me = StandIn.newMember("拉甲", 0);
		// Seven other members are created; the first page is expected to hold six of them, so the
		// pull must bring in more.
		for (int i = 0; i < 7; i++) {
			StandIn.newMember("拉" + i, 1);
		}
		Activity nearby = openNearby(me);
		assertEquals(6, rows(list(nearby)));

		PullToRefreshListView pull = nearby.findViewById(R.id.listview);
		// Selecting the last item puts the list at its end before the gesture starts.
		list(nearby).setSelection(list(nearby).getCount() - 1);
		Screens.idle(java.time.Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float h = pull.getHeight();
		// Finger positions for an upward drag: with a height of 800 they are 790, 760, 400 and
		// -800, ending beyond the top of the view.
		float[] ys = { h - 10, h - 40, h / 2, -h };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Events share one down time and are 20 ms apart; the first is a DOWN and the rest are
			// MOVEs.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
		// The finger lifts at the last position, 100 ms after the down.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, -h, 0));
		FocusListsTest.untilTold(list(nearby), () -> rows(list(nearby)) > 6, "the next page");
		java.util.Set<Integer> ids = new java.util.HashSet<>();
		for (int i = 0; i < rows(list(nearby)); i++) {
			ids.add(row(nearby, i).getOtherId());
		}
		// A set as large as the row count means no member is listed twice across the two pages.
		assertEquals(rows(list(nearby)), ids.size());
	}

	@Test
	public void theFilterNarrowsTheList() throws Exception {
		JSONObject me = StandIn.newMember("筛甲", 0);
		JSONObject her = StandIn.newMember("筛乙", 1);
		// Created with 0, as the viewer is, and expected as the first row once only men are asked
		// for.
		int him = StandIn.newMember("筛丙", 0).getInt("id");
		Activity nearby = openNearby(me);
		assertEquals(her.getInt("id"), row(nearby, 0).getOtherId());

		nearby.findViewById(R.id.screening_btn).performClick();
		Intent selectIntent = Screens.waitForNextStarted(2000);
		Activity select = Screens.start(selectIntent);
		((CheckBox) select.findViewById(R.id.male_rb)).setChecked(true);
		((CheckBox) select.findViewById(R.id.female_rb)).setChecked(false);
		select.findViewById(R.id.save_btn).performClick();
		assertTrue(select.isFinishing());
		// The filter's result Intent is passed back to the list screen by hand.
		shadowOf(nearby).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		until(() -> row(nearby, 0).getOtherId() == him, "the men");
		for (int i = 0; i < rows(list(nearby)); i++) {
			// Every row left after filtering must have sex 0.
			assertEquals(0, row(nearby, i).getSex());
		}
	}

	@Test
	public void theHometownPickerGivesTheFilterACity() throws Exception {
		MemberSteps.logIn(StandIn.newMember("城甲", 0));
		Activity select = Screens.start(new Intent(Screens.app(), CommonSelectActivity.class));
		select.findViewById(R.id.nearby_home_town_layout).performClick();
		Intent provincesIntent = Screens.waitForNextStarted(2000);
		Activity provinces = Screens.start(provincesIntent);
		pick(provinces, "浙江省");
		Intent citiesIntent = Screens.waitForNextStarted(2000);
		// The picked province reaches the city list as the "codeId" extra, 11 here.
		assertEquals(11, citiesIntent.getIntExtra("codeId", -1));
		Activity cities = Screens.start(citiesIntent);
		pick(cities, "杭州市");
		assertTrue(cities.isFinishing());
		// Results go back from the innermost screen outward: the city list finishes, then the
		// province list gets its result and finishes, then the filter gets its result.
		shadowOf(provinces).receiveResult(citiesIntent, Activity.RESULT_OK, null);
		assertTrue(provinces.isFinishing());
		shadowOf(select).receiveResult(provincesIntent, Activity.RESULT_OK, null);

		assertEquals("浙江省-杭州市", ((TextView) select.findViewById(R.id.nearby_home_town_text)).getText().toString());
		select.findViewById(R.id.save_btn).performClick();
		// Saving the filter returns the picked city's code, 1101, as "cityCode".
		assertEquals(1101, shadowOf(select).getResultIntent().getIntExtra("cityCode", 0));
	}

	/**
	 * Finds the row whose item_text equals name by building each row's view, and fails with an
	 * AssertionError when no row matches.
	 */
	private static void pick(Activity picker, String name) throws InterruptedException {
		ListView rows = picker.findViewById(R.id.listview);
		until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, "the places");
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			TextView text = rows.getAdapter().getView(i, null, rows).findViewById(R.id.item_text);
			if (name.equals(text.getText().toString())) {
				// Only the first matching row is clicked.
				rows.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void aRefusedListShowsTheReason() throws Exception {
		MemberSteps.logIn(StandIn.newMember("拒甲", 0));
		// With the stored token replaced after login, the list request is expected to be refused
		// and the reason shown as a toast.
		Constants.User.secretToken = "expired";
		Screens.start(new Intent(Screens.app(), NearByUserActivity.class));
		until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), "the reason");
	}
}
