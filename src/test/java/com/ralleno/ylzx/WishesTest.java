/*
 * Robolectric tests of the wish flow: the order button on the nearby screen, the wish form, the
 * waiting wish, its matches and the note for the matchmaker. Each test logs in a newly registered
 * member. The wheel helper fills form rows through their popup wheels. tapUntil keeps tapping the
 * order button until it starts a given screen, since which screen it opens follows backend state.
 * member registers extra members through the SMS-code endpoints so that a saved wish has someone
 * to match.
 */
package com.ralleno.ylzx;

import static com.ralleno.ylzx.ClassroomTest.auth;
import static com.ralleno.ylzx.ClassroomTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralleno.ylzx.modle.OrderSuccessGridViewItemData;
import com.ralleno.ylzx.widgets.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Wishes: the order button, the wish form, the waiting wish, its matches and the matchmaker's note. */
@RunWith(RobolectricTestRunner.class)
public class WishesTest {

	@Test
	public void orderButtonLeadsToTheFormWhichSavesAWishThatThenWaits() throws Exception {
		logIn();
		Activity nearby = Screens.start(new Intent(Screens.app(), NearByUserActivity.class));
		Activity cover = Screens.start(tapUntil(nearby, OrderCoverActivity.class));
		cover.findViewById(R.id.order_btn).performClick();
		Intent form = shadowOf(cover).getNextStartedActivityForResult().intent;
		assertEquals(OrderActivity.class.getName(), form.getComponent().getClassName());

		Activity order = Screens.start(form);
		wheel(order, R.id.sex_layout, 1, R.id.wheel_container); // 女
		// Setting the left and right wheels to the same index picks a range whose two ends are
		// equal; the search screen is later expected to show that range.
		wheel(order, R.id.age_layout, 60, R.id.wheel_container_left, R.id.wheel_container_right); // 78~78
		wheel(order, R.id.height_layout, 20, R.id.wheel_container_left); // 140~160
		wheel(order, R.id.salary_layout, 2, R.id.wheel_container);
		wheel(order, R.id.house_layout, 2, R.id.wheel_container);
		// Five rows are filled, which is the fewest the form accepts according to the toast
		// checked in the last test.
		order.findViewById(R.id.submit_btn).performClick();
		await(order::isFinishing);
		assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());

		// The finished form's RESULT_OK is passed to the cover by hand; the cover then starts the
		// search screen.
		shadowOf(cover).receiveResult(form, Activity.RESULT_OK, null);
		Activity search = Screens.start(Screens.waitForNextStarted(1000));
		assertTrue(search instanceof OrderSearchActivity);
		TextView content = search.findViewById(R.id.content_tv);
		await(() -> content.getText().toString().contains("78~78岁"));

		// A freshly started nearby screen also leads to the search screen, which shows the waiting
		// wish is kept on the backend.
		Activity again = Screens.start(new Intent(Screens.app(), NearByUserActivity.class));
		assertNotNull(tapUntil(again, OrderSearchActivity.class));
	}

	@Test
	public void aWishWithAMatchShowsTheMembersAndOpensTheirProfile() throws Exception {
		JSONObject me = logIn();
		// The wish is saved directly on the backend (sex 1, age 77 to 77), and a member of sex 1
		// aged 77 is then registered to match it.
		JSONObject wish = auth(me).put("sex", 1).put("minAge", 77).put("maxAge", 77).put("age", "77~77")
				.put("message", "希望认识一位长辈");
		assertTrue(StandIn.post("wish/save", wish).getBoolean("success"));
		int match = member("相配", 1, 77).getInt("id");

		Activity nearby = Screens.start(new Intent(Screens.app(), NearByUserActivity.class));
		// Waits for the order point indicator to be shown on the nearby screen before tapping the
		// order button.
		await(() -> nearby.findViewById(R.id.order_point_iv).isShown());
		Intent result = tapUntil(nearby, OrderSuccessActivity.class);
		Activity success = Screens.start(result);
		GridView grid = success.findViewById(R.id.grid);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// The total-count label must equal the number of grid items.
		assertEquals(String.valueOf(grid.getAdapter().getCount()),
				((TextView) success.findViewById(R.id.total_count_tv)).getText().toString());
		int row = 0;
		// The match's position in the grid is not fixed, so items are scanned by otherId until the
		// registered match is found.
		while (((OrderSuccessGridViewItemData) grid.getAdapter().getItem(row)).getOtherId() != match) {
			row++;
		}
		// getView builds a fresh row view; clicking its head image must open OtherActivity with
		// the match's id as otherId.
		grid.getAdapter().getView(row, null, grid).findViewById(R.id.head_iv).performClick();
		Intent profile = Screens.waitForNextStarted(1000);
		assertEquals(OtherActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(match, profile.getIntExtra("otherId", -1));

		Activity list = Screens.start(new Intent(Screens.app(), OrderSuccessListActivity.class));
		ListView rows = list.findViewById(R.id.listview);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("已实现(可点击查看详情哦)", ((TextView) first.findViewById(R.id.replay_text)).getText().toString());
		first.findViewById(R.id.content_text).performClick();
		Intent fromList = Screens.waitForNextStarted(1000);
		assertTrue(fromList.getBooleanExtra("fromList", false));
		// Opening a wish from the list must carry fromList=true and the same wish id the nearby
		// screen passed; afterwards the backend marks the wish as read.
		assertEquals(result.getIntExtra("id", -1), fromList.getIntExtra("id", -2));
		assertEquals("Y", StandIn.post("wish/list", auth(me)).getJSONArray("records").getJSONObject(0).getString("isRead"));
	}

	@Test
	public void aNoteForTheMatchmakerIsSent() throws Exception {
		logIn();
		Activity order = Screens.start(new Intent(Screens.app(), OrderActivity.class));
		order.findViewById(R.id.add_more_btn).performClick();
		Activity more = Screens.start(Screens.waitForNextStarted(1000));
		// Submitting with an empty note is rejected with a toast and the screen stays open; only a
		// filled note finishes the screen.
		more.findViewById(R.id.submit_btn).performClick();
		assertEquals("内容不能为空哦", ShadowToast.getTextOfLatestToast());
		((EditText) more.findViewById(R.id.content_edt)).setText("周末有空，可以电话联系");
		more.findViewById(R.id.submit_btn).performClick();
		await(more::isFinishing);
		assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFormAsksForFiveConditionsAndNoWishesSaysSo() throws Exception {
		JSONObject me = logIn();
		Activity order = Screens.start(new Intent(Screens.app(), OrderActivity.class));
		// An empty form and a form with only two conditions get different toasts, and neither
		// saves a wish.
		order.findViewById(R.id.submit_btn).performClick();
		assertEquals("请选择您需要的条件", ShadowToast.getTextOfLatestToast());
		wheel(order, R.id.sex_layout, 1, R.id.wheel_container);
		wheel(order, R.id.age_layout, 10, R.id.wheel_container_left);
		order.findViewById(R.id.submit_btn).performClick();
		assertEquals("请至少选择五项，我们才能更好的进行匹配哦！", ShadowToast.getTextOfLatestToast());

		Activity list = Screens.start(new Intent(Screens.app(), OrderSuccessListActivity.class));
		// With no wishes, the list screen shows the no-data toast and its adapter stays empty.
		await(() -> "没有相关数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, StandIn.post("wish/list", auth(me)).getJSONArray("records").length());
		assertEquals(0, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
	}

	static JSONObject logIn() throws Exception {
		Screens.grantPermissions();
		JSONObject me = StandIn.newMember("许愿", 0);
		// Screens.logIn must return non-null, otherwise the test fails here before any screen is
		// opened.
		assertNotNull(Screens.logIn(me.getString("phone"), me.getString("password")));
		return me;
	}

	/** A member registered by SMS code at the given age. */
	static JSONObject member(String nickName, int sex, int age) throws Exception {
		// The phone is 137 plus eight random digits; the birth year is 2026 minus the age, so age
		// 77 gives 1951. It returns the validate reply, from which callers read the id.
		String phone = "137" + String.format("%08d", (int) (Math.random() * 100000000));
		JSONObject member = new JSONObject().put("phone", phone).put("nickName", nickName);
		StandIn.post("validatecode/get", member);
		member.put("yzm", StandIn.get("/stub/sms?phone=" + phone)).put("password", "secret1").put("sex", sex)
				.put("age", age).put("year", 2026 - age).put("month", 1).put("day", 1);
		return StandIn.post("validatecode/validate", member);
	}

	/** Opens a row's wheels, turns them to the index and confirms. */
	static void wheel(Activity screen, int row, int index, int... wheels) {
		// Clicks the row, then sets each listed wheel in the most recent popup to the same index
		// and presses confirm.
		screen.findViewById(row).performClick();
		PopupWindow popup = shadowOf(Screens.app()).getLatestPopupWindow();
		for (int wheel : wheels) {
			((WheelView) popup.getContentView().findViewById(wheel)).setCurrentItem(index);
		}
		popup.getContentView().findViewById(R.id.wheel_confirm_btn).performClick();
	}

	/** Taps the order button until it opens the given screen (its state comes from the stand-in). */
	static Intent tapUntil(Activity nearby, Class<?> screen) {
		// For up to 10 s, it advances the looper 200 ms, taps the button and drains every started
		// Intent. It returns the first one whose class matches, drops the others, and raises an
		// AssertionError on timeout.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			Screens.idle(Duration.ofMillis(200));
			nearby.findViewById(R.id.order_btn).performClick();
			Intent next;
			while ((next = shadowOf(Screens.app()).getNextStartedActivity()) != null) {
				if (next.getComponent().getClassName().equals(screen.getName())) {
					return next;
				}
			}
		}
		throw new AssertionError("the order button never opened " + screen.getSimpleName());
	}
}
