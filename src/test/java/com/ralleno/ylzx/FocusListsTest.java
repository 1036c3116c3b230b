/*
 * Drives the follower, followed and visitor list screens under Robolectric against members created
 * through StandIn, checking what each list shows, where a tapped row leads, and how the lists
 * behave when a request is refused because the login token was set to "expired". Each test first
 * creates members and their follows or visits, logs one in with MemberSteps.logIn, starts a
 * screen, then polls with until or untilTold while worker threads answer. untilTold also fails as
 * soon as the ListView's own count disagrees with its adapter's. pullOverAnExpiredLogin holds the
 * pull sequence that the followers and visitors tests share.
 */
package com.ralleno.ylzx;

import static com.ralleno.ylzx.MemberSteps.as;
import static com.ralleno.ylzx.MemberSteps.rows;
import static com.ralleno.ylzx.MemberSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralleno.refresh.library.PullToRefreshListView;
import com.ralleno.ylzx.bean.FocusItemData;
import com.ralleno.ylzx.config.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FocusListsTest {
	/**
	 * Reaches through the pull-to-refresh wrapper to the ListView inside, whose adapter and header
	 * count the assertions read.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * The first data row sits after any header views, so the adapter is read at
	 * getHeaderViewsCount() rather than at zero.
	 */
	private static int firstId(ListView list) {
		return ((FocusItemData) list.getAdapter().getItem(list.getHeaderViewsCount())).getOtherId();
	}

	/**
	 * Waits until the condition holds, running the main looper's due tasks only once a worker thread has posted one,
	 * and checking before each run what ListView checks at each layout: that it was told of every change of its rows.
	 */
	static void untilTold(ListView list, BooleanSupplier condition, String what) throws InterruptedException {
		// Ten-second limit: a condition that never holds ends in an AssertionError naming what was
		// awaited, instead of hanging the test.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// ListView's getCount keeps the count from its last notification, while the adapter's
			// is live, so a mismatch means the data changed without notifyDataSetChanged; it is
			// checked before the condition so such a change fails even when the condition already
			// holds.
			if (list.getAdapter() != null && list.getCount() != list.getAdapter().getCount()) {
				throw new AssertionError("the rows changed without notifyDataSetChanged");
			}
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Runs the main looper only when tasks are queued; otherwise it sleeps 10 ms so worker
			// threads can post without the loop spinning.
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				Thread.sleep(10);
			}
		}
	}

	/**
	 * Posts, as the follower, the contact record with type 3 and empty content that the lists
	 * below read back as a follow.
	 */
	private static void follow(JSONObject who, JSONObject whom) throws Exception {
		as(who, "contactotheruser/save", new JSONObject().put("otherId", whom.getInt("id")).put("type", 3)
				.put("content", ""));
	}

	/**
	 * Opening whom's detail as who puts who on whom's visitor list; returning who lets the call
	 * serve as the newcomer callable.
	 */
	private static JSONObject visit(JSONObject who, JSONObject whom) throws Exception {
		as(who, "nearuser/detail", new JSONObject().put("otherId", whom.getInt("id")));
		return who;
	}

	@Test
	public void whoFollowsMeWhomIFollowAndUnfollowing() throws Exception {
		// me follows her and fan follows me, so the default list must show fan alone and the
		// switched list her alone.
		JSONObject me = StandIn.newMember("注甲", 0);
		JSONObject her = StandIn.newMember("注乙", 1);
		JSONObject fan = StandIn.newMember("注丙", 1);
		follow(me, her);
		follow(fan, me);
		MemberSteps.logIn(me);
		Activity interest = Screens.start(new Intent(Screens.app(), InterestListViewActivity.class));
		ListView rows = list(interest, R.id.interest_pull_to_refresh);
		until(() -> rows(rows) == 1 && firstId(rows) == fan.optInt("id"), "who follows me");

		// Tapping the title opens the chooser; checking the radio button switches the same list to
		// the followed members and retitles it.
		interest.findViewById(R.id.textTittle).performClick();
		((RadioButton) interest.findViewById(R.id.radio_my_interest)).setChecked(true);
		assertEquals("我关注的", ((TextView) interest.findViewById(R.id.textTittle)).getText().toString());
		ListView mine = list(interest, R.id.interest_pull_to_refresh);
		untilTold(mine, () -> rows(mine) == 1 && firstId(mine) == her.optInt("id"), "whom I follow");

		// The position includes the headers, so this clicks the first data row; the profile
		// started must carry her id.
		mine.performItemClick(null, mine.getHeaderViewsCount(), 0);
		Intent profile = Screens.waitForNextStarted(2000);
		assertEquals(her.getInt("id"), profile.getIntExtra("otherId", -1));

		// The token is kept for restoring; while it is "expired" the cancel request is refused,
		// the login-expired toast shows and the row stays.
		String token = Constants.User.secretToken;
		Constants.User.secretToken = "expired";
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, mine.getHeaderViewsCount(), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), "the refused cancel");
		assertEquals(1, rows(mine));

		Constants.User.secretToken = token;
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, mine.getHeaderViewsCount(), 0);
		// Runs queued main-looper tasks so the dialog of this second long click is the latest one
		// when its button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// only the click runs; the main looper then stays still while the screen's worker cancels the follow, so that
		// what the worker does to the shown rows is seen before the main looper's turn
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Polls the server's follow list for me, queried with type 1, until totalCount reaches
		// zero, proving the cancel reached the server independently of what the screen shows.
		long end = System.currentTimeMillis() + 10000;
		while (as(me, "userfocus/list", new JSONObject().put("type", 1).put("start", 0).put("limit", 10))
				.getInt("totalCount") != 0) {
			assertTrue("the follow cancelled", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// The extra 200 ms lets the worker finish with the rows after the server answers, so
		// untilTold's count check sees any change made without notification before the main looper
		// runs.
		Thread.sleep(200);
		untilTold(mine, () -> rows(mine) == 0, "the row removed");
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnFollower() throws Exception {
		// full gets a description; bare is registered directly through the validate-code calls
		// without a birthday and without a description, so its row must show empty fields.
		JSONObject me = StandIn.newMember("复甲", 1);
		JSONObject full = StandIn.newMember("复乙", 0);
		as(full, "userdescription/modify", new JSONObject().put("description", "爱好旅行"));
		// Eleven digits, 139 followed by eight zero-padded random digits, so repeated runs rarely
		// reuse a phone; nextInt giving 42 yields "13900000042".
		String phone = "139" + String.format("%08d", new java.util.Random().nextInt(100000000));
		StandIn.post("validatecode/get", new JSONObject().put("phone", phone).put("nickName", "复丙"));
		JSONObject bare = StandIn.post("validatecode/validate", new JSONObject().put("phone", phone) // no birthday
				.put("password", "secret1").put("nickName", "复丙").put("sex", 0)
				.put("yzm", StandIn.get("/stub/sms?phone=" + phone)));
		follow(full, me);
		follow(bare, me);
		MemberSteps.logIn(me);
		Activity interest = Screens.start(new Intent(Screens.app(), InterestListViewActivity.class));
		ListView rows = list(interest, R.id.interest_pull_to_refresh);
		until(() -> rows(rows) == 2, "the followers");

		// The server's order is not assumed: whichever position holds full's id becomes fullAt and
		// the other is bareAt.
		int first = rows.getHeaderViewsCount(), fullAt = firstId(rows) == full.getInt("id") ? first : first + 1;
		int bareAt = fullAt == first ? first + 1 : first;
		// A null convertView makes the adapter inflate a fresh row, filled for full.
		android.view.View row = rows.getAdapter().getView(fullAt, null, rows);
		assertEquals("爱好旅行", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		TextView sign = row.findViewById(R.id.sex_constellation_tv);
		assertEquals("金牛座", sign.getText().toString());
		assertTrue(sign.getCompoundDrawables()[0] != null);
		// Passing full's row back as convertView makes the adapter reuse it for bare, as on
		// scrolling; every field set for full must then be cleared, including the sign's left
		// drawable.
		assertEquals(row, rows.getAdapter().getView(bareAt, row, rows)); // the row scrolled on to the bare member
		assertEquals("复丙", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		assertEquals("", sign.getText().toString());
		assertEquals(null, sign.getCompoundDrawables()[0]);
		assertEquals("", ((TextView) row.findViewById(R.id.age_tv)).getText().toString());
	}

	@Test
	public void visitorsOpenTheirProfile() throws Exception {
		// One detail view by visitor puts a single row on me's visitor screen.
		JSONObject me = StandIn.newMember("访甲", 1);
		JSONObject visitor = StandIn.newMember("访乙", 0);
		as(visitor, "nearuser/detail", new JSONObject().put("otherId", me.getInt("id")));
		MemberSteps.logIn(me);
		Activity access = Screens.start(new Intent(Screens.app(), AccessActivity.class));
		ListView rows = list(access, R.id.access_pull_to_refresh);
		until(() -> rows(rows) == 1, "the visitor");

		android.view.View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("访乙", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		// Only the date's length is checked, since its value depends on when the visit was made.
		assertEquals(10, ((TextView) row.findViewById(R.id.date_tv)).getText().length());
		// The click target is the row's interest_layout, and it must open OtherActivity for the
		// visitor.
		row.findViewById(R.id.interest_layout).performClick();
		Intent profile = Screens.waitForNextStarted(2000);
		assertEquals(OtherActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(visitor.getInt("id"), profile.getIntExtra("otherId", -1));
	}

	@Test
	public void noFollowersIsAnEmptyListAndARefusedListShowsTheReason() throws Exception {
		// A fresh member has no followers, so once the adapter is set the list must hold zero
		// rows.
		MemberSteps.logIn(StandIn.newMember("空甲", 0));
		Activity interest = Screens.start(new Intent(Screens.app(), InterestListViewActivity.class));
		until(() -> list(interest, R.id.interest_pull_to_refresh).getAdapter() != null, "the empty list");
		assertEquals(0, rows(list(interest, R.id.interest_pull_to_refresh)));

		// The token is changed in preferences, as the pull sequence below does, and the visitor
		// screen's first load must then show the refusal toast.
		BaseApplication.preferences.edit().putString("token", "expired").commit();
		Screens.start(new Intent(Screens.app(), AccessActivity.class));
		until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), "the reason");
	}

	/** Pulls the list down from its start, or up from its end, and lets go, as a finger does. */
	private static void pull(Activity a, int id, boolean fromEnd) {
		Screens.pull((PullToRefreshListView) a.findViewById(id), fromEnd);
	}

	/**
	 * A list of one page and a row more, pulled as its member does: a pull up refused (the login expired) leaves the
	 * list pullable; pulled up again once logged in, the next row comes in below with the list staying where it was;
	 * a pull down refused keeps the rows, and pulled down again, the newcomer's row comes first.
	 */
	private static void pullOverAnExpiredLogin(Activity a, int id, int page, Callable<JSONObject> newcomer)
			throws Exception {
		// page is the page size; callers seed one row more, so the first load shows page rows and
		// one row waits for the pull up.
		ListView list = list(a, id);
		until(() -> rows(list) == page, "the first page");
		String token = BaseApplication.preferences.getString("token", "");
		BaseApplication.preferences.edit().putString("token", "expired").commit();
		pull(a, id, true);
		// The first refusal is the only toast so far, so a count of one marks it; the second
		// refusal below makes two.
		untilTold(list, () -> ShadowToast.shownToastCount() == 1, "the refused page");
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

		BaseApplication.preferences.edit().putString("token", token).commit();
		pull(a, id, true);
		// The pull up appends the remaining row; after 100 ms of idling, a first visible position
		// above zero shows the list did not jump back to its start.
		untilTold(list, () -> rows(list) == page + 1, "the next page");
		Screens.idle(Duration.ofMillis(100));
		assertTrue(list.getFirstVisiblePosition() > 0);

		BaseApplication.preferences.edit().putString("token", "expired").commit();
		pull(a, id, false);
		untilTold(list, () -> ShadowToast.shownToastCount() == 2, "the refused refresh");
		// A refused refresh must keep all page + 1 rows rather than clear them.
		assertEquals(page + 1, rows(list));

		// The newcomer is added while the token is still expired; after restoring it, the pull
		// down must put the newcomer's id at the first data row.
		int newId = newcomer.call().getInt("id");
		BaseApplication.preferences.edit().putString("token", token).commit();
		pull(a, id, false);
		untilTold(list, () -> firstId(list) == newId, "the refresh");
	}

	@Test
	public void pullingTheFollowers() throws Exception {
		JSONObject me = StandIn.newMember("拉注", 1);
		// Eleven followers against a page of ten leave exactly one row for the pull up.
		for (int i = 0; i < 11; i++) {
			follow(StandIn.newMember("粉" + i, 0), me);
		}
		MemberSteps.logIn(me);
		Activity interest = Screens.start(new Intent(Screens.app(), InterestListViewActivity.class));
		pullOverAnExpiredLogin(interest, R.id.interest_pull_to_refresh, 10, () -> {
			JSONObject fan = StandIn.newMember("新粉", 0);
			follow(fan, me);
			return fan;
		});
	}

	@Test
	public void pullingTheVisitors() throws Exception {
		JSONObject me = StandIn.newMember("拉访", 1);
		// Thirteen visitors against a page of twelve leave exactly one row for the pull up.
		for (int i = 0; i < 13; i++) {
			visit(StandIn.newMember("访" + i, 0), me);
		}
		MemberSteps.logIn(me);
		Activity access = Screens.start(new Intent(Screens.app(), AccessActivity.class));
		pullOverAnExpiredLogin(access, R.id.access_pull_to_refresh, 12, () -> visit(StandIn.newMember("新访", 0), me));
	}
}
