/*
 * Robolectric tests of the message centre, the private conversations and the notice screens.
 * Messages are sent to the logged-in member (me) by the other member through StandIn.post, and
 * backend state is read back the same way. The texts helper flattens the visible TextViews under a
 * view so rows can be found by content. pullUp and hold replay touch gestures. Some tests blank
 * the saved token to force one refused request, then restore it and repeat the action.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralleno.refresh.library.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The message centre, private messages and notices (issue 17): one member sends, the other reads. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * The receiving member; every screen is opened logged in as this member.
	 */
	private JSONObject me;
	private JSONObject other;

	/**
	 * Runs before each test, so each test starts with two newly created members.
	 */
	@Before
	public void twoMembers() throws Exception {
		Screens.grantPermissions();
		me = StandIn.newMember("小雨", 1);
		other = StandIn.newMember("阿杰", 0);
	}

	/** other sends me a message of a type through the stand-in, as OtherActivity or TalkMessageActivity does. */
	private void send(JSONObject from, JSONObject to, int type, String content) throws Exception {
		// The reply's JSON is the assertion message, so a failed send shows the backend's answer.
		JSONObject reply = StandIn.post("contactotheruser/save", new JSONObject().put("id", from.getInt("id"))
				.put("secretToken", from.getString("secretToken")).put("otherId", to.getInt("id")).put("type", type)
				.put("content", content));
		assertTrue(reply.toString(), reply.getBoolean("success"));
	}

	/**
	 * The caller's body is modified in place: the member's id and secretToken are added before
	 * posting.
	 */
	private JSONObject ask(JSONObject member, String endpoint, JSONObject body) throws Exception {
		return StandIn.post(endpoint,
				body.put("id", member.getInt("id")).put("secretToken", member.getString("secretToken")));
	}

	private Activity logInAndStart(Intent intent) throws Exception {
		// Logging in first makes the screen's requests carry me's token.
		Screens.logIn(me.getString("phone"), me.getString("password"));
		return Screens.start(intent);
	}

	/** Every shown text under the view, one per line. */
	private static String texts(View view) {
		// A hidden view gives nothing, and neither do any of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView, including a Button, ends the descent and contributes its text plus a
		// newline.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		// A view that is neither text nor group, such as an image, contributes an empty string.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** The row of a list whose shown texts contain text. */
	private static View row(ListView list, String text) {
		// Only the child views currently laid out are searched, so a row scrolled out of sight is
		// not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// The failure lists the whole list's texts, so a test shows what was on screen instead.
		throw new AssertionError("no row with " + text + " in:\n" + texts(list));
	}

	private static void confirmCommonDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The positive button in the common dialog layout is clicked to confirm.
		dialog.findViewById(R.id.common_dialog_positive_btn).performClick();
	}

	/** A finger pulling the scroll view up at its end, as far as a pull goes. */
	private static void pullUp(View pullToRefresh, ScrollView scroll) {
		// Scrolling to the content's full height puts the scroll view at its end, which is where
		// the pull-to-refresh view reads an upward drag as a pull-up.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		float x = pullToRefresh.getWidth() / 2f;
		float y = pullToRefresh.getHeight() / 2f;
		// All four events share down time t and are spaced 50 ms apart. The finger moves up first
		// by 60 px and then by 900 px, forming one continuous upward drag.
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 60, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 900, 0));
		pullToRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 900, 0));
	}

	/** A finger held on the view until it counts as a long press, then lifted. */
	private static void hold(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The idle lasts 200 ms past the long-press timeout, so the view's delayed long-press
		// check runs while the finger is still down.
		Screens.idle(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// The up event keeps down time t so it ends the same gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		Screens.idle(Duration.ofMillis(100));
	}

	@Test
	public void messageCentreListsMoreOnPullingUpAndOpensTheMember() throws Exception {
		// Thirteen type-1 messages and one type-3 message are sent. With the three notice rows,
		// the list has 17 rows in all.
		for (int i = 0; i < 13; i++) {
			send(other, me, 1, "");
		}
		send(other, me, 3, "");
		Activity centre = logInAndStart(new Intent(Screens.app(), MessageCenterActivity.class));
		ListView list = centre.findViewById(R.id.listview);
		// Fifteen children are the first page; the pull-up below must bring in the last two.
		Screens.until("the first page", () -> list.getChildCount() == 15);
		String shown = texts(list);
		assertTrue(shown, shown.startsWith("中心通知\n")); // sorted by type: notices first
		assertTrue(shown, shown.contains("VIP通知") && shown.contains("红娘通知") && shown.contains("TA关注了您"));

		PullToRefreshScrollView pull = centre.findViewById(R.id.message_center_pull_to_refresh);
		pullUp(pull, pull.getRefreshableView());
		Screens.until("the next page", () -> list.getChildCount() == 17);
		// A split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// counts the occurrences. For example, "aXbX" split on "X" gives 3 pieces, which means 2
		// occurrences.
		assertEquals(13, texts(list).split("TA向您打了个招呼", -1).length - 1);

		// The type-3 row must open OtherActivity with the sender's id and nickname.
		row(list, "TA关注了您").performClick();
		Intent member = shadowOf(centre).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName(), member.getComponent().getClassName());
		assertEquals(other.getInt("id"), member.getIntExtra("otherId", -1));
		assertEquals("阿杰", member.getStringExtra("name"));
	}

	@Test
	public void aFailedPullUpEndsSoTheUserCanPullAgain() throws Exception {
		for (int i = 0; i < 13; i++) {
			send(other, me, 1, "");
		}
		Activity centre = logInAndStart(new Intent(Screens.app(), MessageCenterActivity.class));
		ListView list = centre.findViewById(R.id.listview);
		Screens.until("the first page", () -> list.getChildCount() == 15);
		// The saved token is kept, blanked for a single pull-up, and put back before the second
		// pull.
		String token = BaseApplication.preferences.getString("token", "");
		BaseApplication.preferences.edit().putString("token", "").commit(); // the backend refuses the next page
		PullToRefreshScrollView pull = centre.findViewById(R.id.message_center_pull_to_refresh);
		pullUp(pull, pull.getRefreshableView());
		Screens.until("the refusal", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		BaseApplication.preferences.edit().putString("token", token).commit();
		pullUp(pull, pull.getRefreshableView());
		// Sixteen rows are the 13 greetings and the three notice rows: the pull that follows the
		// refused one must load normally.
		Screens.until("the next page", () -> list.getChildCount() == 16);
	}

	@Test
	public void longPressDeletesAMessageFromTheCentre() throws Exception {
		send(other, me, 1, "");
		Activity centre = logInAndStart(new Intent(Screens.app(), MessageCenterActivity.class));
		ListView list = centre.findViewById(R.id.listview);
		Screens.until("the list", () -> texts(list).contains("TA向您打了个招呼"));

		// The long press is applied to message_center_list_item_layout inside the row.
		hold(row(list, "TA向您打了个招呼").findViewById(R.id.message_center_list_item_layout));
		assertNull(shadowOf(centre).getNextStartedActivity()); // the press opens no profile
		String token = BaseApplication.preferences.getString("token", "");
		BaseApplication.preferences.edit().putString("token", "").commit(); // the backend refuses this delete
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// There is no change to wait for when the delete is refused, so a fixed second of idling
		// passes before the row is checked still present.
		for (int i = 0; i < 10; i++) {
			Screens.idle(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue(texts(list).contains("TA向您打了个招呼"));

		BaseApplication.preferences.edit().putString("token", token).commit();
		hold(row(list, "TA向您打了个招呼").findViewById(R.id.message_center_list_item_layout));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.until("the row gone", () -> !texts(list).contains("TA向您打了个招呼"));
		// Reading the backend after the second delete shows the message really went there too.
		JSONObject left = ask(me, "usermessage/list", new JSONObject().put("start", 0).put("limit", 15));
		assertEquals(left.toString(), 3, left.getInt("totalCount")); // the three notice rows
	}

	@Test
	public void privateListShowsUnreadOpensTheTalkAndDeletesIt() throws Exception {
		// Two type-2 messages from the same member must form one conversation showing 2 unread and
		// the later text.
		send(other, me, 2, "你好");
		send(other, me, 2, "周末有空吗");
		Activity talks = logInAndStart(new Intent(Screens.app(), MessageCenterDetailListViewActivity.class));
		ListView list = talks.findViewById(R.id.listview);
		Screens.until("the conversation", () -> list.getChildCount() == 1);
		String shown = texts(list);
		assertTrue(shown, shown.contains("阿杰") && shown.contains("2条未读") && shown.contains("周末有空吗"));

		// This list has no header, so the first conversation is at position 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent talk = shadowOf(talks).getNextStartedActivity();
		assertEquals(TalkMessageActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(other.getInt("id"), talk.getIntExtra("otherId", -1));
		assertEquals("阿杰", talk.getStringExtra("name"));

		// The screen's delete_btn is pressed first; the row's own delete_btn and the confirmation
		// follow.
		talks.findViewById(R.id.delete_btn).performClick();
		Screens.idle(Duration.ofMillis(100));
		list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		confirmCommonDialog();
		Screens.until("the list emptied", () -> list.getAdapter().getCount() == 0);
		// Deleting removes the conversation only from me's list; the sender still has one record.
		assertEquals(0, ask(me, "secretmessage/list", new JSONObject()).getJSONArray("records").length());
		assertEquals(1, ask(other, "secretmessage/list", new JSONObject()).getJSONArray("records").length());
	}

	@Test
	public void talkShowsTheConversationAndSendsButRefusesAnEmptyMessage() throws Exception {
		send(other, me, 2, "你好");
		Activity talk = logInAndStart(new Intent(Screens.app(), TalkMessageActivity.class)
				.putExtra("otherId", other.getInt("id")).putExtra("name", "阿杰"));
		assertEquals("与阿杰的对话", ((TextView) talk.findViewById(R.id.textTittle)).getText().toString());
		ListView list = talk.findViewById(R.id.listview);
		Screens.until("the conversation", () -> texts(list).contains("你好"));

		EditText input = talk.findViewById(R.id.message_tv);
		// Input made only of spaces counts as empty and must be refused with a toast.
		input.setText("   ");
		talk.findViewById(R.id.sent_btn).performClick();
		assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());

		input.setText("你好，很高兴认识你");
		talk.findViewById(R.id.sent_btn).performClick();
		Screens.until("the message shown", () -> texts(list).contains("你好，很高兴认识你"));
		// After a send, the input box must be cleared.
		assertEquals("", input.getText().toString());
		// The conversation as the other member reads it: the received greeting first, then the new
		// message at index 1 with type 0.
		JSONArray read = ask(other, "messagedetail/list",
				new JSONObject().put("otherId", me.getInt("id")).put("start", 0).put("limit", 10))
				.getJSONArray("records");
		assertEquals(2, read.length());
		assertEquals("你好，很高兴认识你", read.getJSONObject(1).getString("content"));
		assertEquals(0, read.getJSONObject(1).getInt("type"));
	}

	@Test
	public void talkOpenedWithoutNetworkCanStillBeCleared() throws Exception {
		// With no active network, the screen must show its network toast on start and still be
		// able to clear its list.
		shadowOf(Screens.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity talk = Screens.start(new Intent(Screens.app(), TalkMessageActivity.class)
				.putExtra("otherId", other.getInt("id")).putExtra("name", "阿杰"));
		assertEquals("您的网络好像有问题哦", ShadowToast.getTextOfLatestToast());
		talk.findViewById(R.id.delete_btn).performClick();
		confirmCommonDialog();
		assertEquals(0, ((ListView) talk.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void noticeRowOpensTheNoticesWhichAreDeletedAndCleared() throws Exception {
		Activity centre = logInAndStart(new Intent(Screens.app(), MessageCenterActivity.class));
		ListView rows = centre.findViewById(R.id.listview);
		Screens.until("the notice rows", () -> texts(rows).contains("中心通知"));
		row(rows, "中心通知").performClick();
		Intent open = shadowOf(centre).getNextStartedActivity();
		// The notice row opens the list of type 10.
		assertEquals(10, open.getIntExtra("type", -1));
		Activity notices = Screens.start(open);
		assertEquals("中心通知", ((TextView) notices.findViewById(R.id.textTittle)).getText().toString());
		ListView list = notices.findViewById(R.id.listview);
		// Two notices of this type are expected for the member.
		Screens.until("the notices", () -> list.getChildCount() == 2);

		list.performItemClick(row(list, "春节"), 0, 0);
		// The detail screen is started for a result, so the deletion can be reported back to the
		// list.
		Intent detailIntent = shadowOf(notices).getNextStartedActivityForResult().intent;
		Activity detail = Screens.start(detailIntent);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("中心通知详情"));
		detail.findViewById(R.id.delete_btn).performClick();
		confirmCommonDialog();
		Screens.until("the detail closed", detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Robolectric does not deliver results between activities, so the OK result is handed to
		// the list by hand.
		shadowOf(notices).receiveResult(detailIntent, Activity.RESULT_OK, null);
		Screens.until("the row gone", () -> list.getChildCount() == 1 && !texts(list).contains("春节"));

		notices.findViewById(R.id.delete_btn).performClick();
		confirmCommonDialog();
		Screens.until("the list cleared", () -> list.getChildCount() == 0);
		// The backend must hold no notices of type 10 after the clear.
		assertEquals(0, ask(me, "notice/list", new JSONObject().put("type", 10)).getJSONArray("records").length());
		// A second delete with nothing left must show a toast.
		notices.findViewById(R.id.delete_btn).performClick();
		assertEquals("没有通知可以删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusalsShowTheirReason() throws Exception {
		// a notice already deleted: the server's reason, and the screen stays
		Activity detail = logInAndStart(new Intent(Screens.app(), MessageCenterDetailOtherListViewDetailActivity.class)
				.putExtra("title", "VIP通知").putExtra("type", 9).putExtra("id", 2).putExtra("content", "x"));
		// The notice is deleted through the backend before the screen's delete, so the screen's
		// request refers to a notice that no longer exists.
		ask(me, "notice/delete", new JSONObject().put("type", 9).put("noticeId", 2));
		detail.findViewById(R.id.delete_btn).performClick();
		confirmCommonDialog();
		Screens.until("the refusal", () -> "该通知不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());

		// no private messages: nothing to delete
		Activity talks = Screens.start(new Intent(Screens.app(), MessageCenterDetailListViewActivity.class));
		// A non-null adapter shows that the empty load has finished.
		Screens.until("the empty list", () -> ((ListView) talks.findViewById(R.id.listview)).getAdapter() != null);
		talks.findViewById(R.id.delete_btn).performClick();
		assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
	}
}
