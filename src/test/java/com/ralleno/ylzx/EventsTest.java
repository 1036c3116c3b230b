/*
 * Exercises the event screens under Robolectric. Each test publishes its events through StandIn
 * with publish and creates members. It logs one in with logIn, which keeps it in the member field
 * for later auth and signUps calls. The test then starts the list, the detail tab host, the
 * sign-up list, my events or the publishing form, and waits on the main looper for the outcome.
 * The detail is a TabActivity, so tests wait for its detail tab spec and start the tab's own
 * activity through Screens.startCurrentTab. Sign-ups, orders and published events are then checked
 * through the same StandIn endpoints.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ralleno.refresh.library.PullToRefreshListView;
import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.modle.LatestActivityItemData;
import com.ralleno.ylzx.modle.LatestActivityRegistrationItemData;
import com.ralleno.ylzx.modle.PartnerConfig;
import com.ralleno.ylzx.utils.overlay.DrivingRouteOverlay;
import com.ralleno.ylzx.utils.overlay.TransitRouteOverlay;
import com.ralleno.ylzx.utils.overlay.WalkingRouteOverlay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The events: list, detail with its map, sign-up (free, paid, refused), sign-up list, my events, publishing. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Before
	public void setUp() {
		// Every test needs the runtime permissions granted before any screen starts; the call test
		// then denies one again.
		Screens.grantPermissions();
	}

	@Test
	public void listShowsTheEventsAndMoreOnPullingUpAndARowOpensItsDetail() throws Exception {
		logIn(StandIn.newMember("list", 0));
		Activity screen = Screens.start(new Intent(Screens.app(), LatestActivityActivity.class));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
		// A first page holds ten rows; rows leaves header and footer views out of the count.
		waitFor(() -> rows(list) == 10);
		// The second page is asked for directly, so its first title can be compared with the first
		// row the pull adds.
		JSONArray second = StandIn.post("latestactivity/list", auth(member).put("limit", 10).put("start", 10))
				.getJSONArray("records");
		assertTrue(second.length() > 0);

		Screens.pull((PullToRefreshListView) screen.findViewById(R.id.listview), true);
		waitFor(() -> rows(list) > 10);
		// Row 10 is the first row past the first page, so it must be the second page's first
		// event.
		assertEquals(second.getJSONObject(0).getString("title"), row(list, 10).getTitle());

		LatestActivityItemData first = row(list, 0);
		// Clicking position 1 must open row 0's event, as the id check below shows.
		list.performItemClick(list, 1, 1);
		Intent detail = Screens.waitForNextStarted(5000);
		assertEquals(LatestActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getActivityId(), detail.getIntExtra("id", -1));
	}

	@Test
	public void detailShowsPicturesAndItsTabsAndTheMapGivesWalkBusAndCarRoutes() throws Exception {
		// Price "0" with five places on each side; the organiser is a different member from the
		// viewer.
		int id = publish(StandIn.newMember("organiser", 1), "detail", "0", 5, 5);
		logIn(StandIn.newMember("viewer", 0));
		TabActivity host = (TabActivity) Screens.start(detailIntent(id));
		waitFor(() -> shadowOf(host.getTabHost()).getSpecByTag(LatestActivityDetailActivity.TAB_DETAIL) != null);
		assertEquals(View.VISIBLE, host.findViewById(R.id.main_top_auto_layout).getVisibility());
		// publish stores two images, a.png and b.png, so the carousel shows two indicators.
		assertEquals(2, ((ViewGroup) host.findViewById(R.id.main_top_viewGroup)).getChildCount());

		Activity detail = Screens.startCurrentTab(host);
		// Nobody has signed up yet, so the count line for the viewer must end at zero.
		waitFor(() -> text(detail, R.id.person_num_tv).endsWith("当前男士已报名0人"));
		assertEquals("我要报名", text(detail, R.id.join_btn));
		assertEquals("detail的内容", text(detail, R.id.content_tv));
		// The deadline is the end date publish uses by default.
		assertEquals("报名截止时间：2027-6-1", text(detail, R.id.date_tv));

		host.findViewById(R.id.latest_activity_detail_tab2).performClick();
		Activity address = Screens.startCurrentTab(host);
		assertEquals(LatestActivityDetailAddressActivity.class, address.getClass());
		BaiduMap map = ((MapView) address.findViewById(R.id.mv)).getMap();
		// overlays is a private field of the map, read by reflection; before any route is asked
		// for it holds one overlay.
		assertEquals(1, field(map, "overlays", List.class).size());
		Class<?>[] overlays = { WalkingRouteOverlay.class, TransitRouteOverlay.class, DrivingRouteOverlay.class };
		int[] buttons = { R.id.map_button_walk, R.id.map_button_bus, R.id.map_button_car };
		// For each mode the map must draw three overlays, hand marker clicks to that mode's
		// overlay class, and start the line at 39.915 followed by the event's latitude 39.9087
		// from publish. Each button is pressed a second time, and the looper idled, before the
		// next mode.
		for (int i = 0; i < 3; i++) {
			address.findViewById(buttons[i]).performClick();
			Screens.idle(Duration.ofMillis(100));
			assertEquals(overlays[i], field(map, "markerClickListener", Object.class).getClass());
			List<?> drawn = field(map, "overlays", List.class);
			assertEquals(3, drawn.size());
			List<?> line = field(drawn.get(0), "points", List.class);
			assertEquals(39.915, ((LatLng) line.get(0)).latitude, 1e-9);
			assertEquals(39.9087, ((LatLng) line.get(1)).latitude, 1e-9);
			address.findViewById(buttons[i]).performClick();
			Screens.idle(Duration.ofMillis(100));
		}
	}

	@Test
	public void aFreeEventIsJoinedFromTheListAndTheSignUpListShowsWhoJoined() throws Exception {
		int id = publish(StandIn.newMember("organiser", 1), "free", "0", 5, 5);
		// A second event nobody joins, for the empty sign-up list at the end.
		int empty = publish(StandIn.newMember("organiser", 1), "nobody", "0", 5, 5);
		JSONObject member = StandIn.newMember("joiner", 0);
		// Without a complete profile the sign-up is refused with a dialog, as
		// aFullEventAndAnIncompleteProfileAreRefused checks.
		completeProfile(member);
		logIn(member);
		Activity screen = Screens.start(new Intent(Screens.app(), LatestActivityActivity.class));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> rowView(list, id) != null);
		rowView(list, id).findViewById(R.id.registration_btn).performClick();
		waitFor(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));
		// rowView builds a fresh view each call, so after the success toast the row's button must
		// show the signed-up label from fresh data.
		waitFor(() -> "已报名".equals(((TextView) rowView(list, id).findViewById(R.id.registration_btn)).getText().toString()));

		rowView(list, id).findViewById(R.id.registration_person_btn).performClick();
		Intent signUps = Screens.waitForNextStarted(5000);
		assertEquals(id, signUps.getIntExtra("id", -1));
		Activity signUpList = Screens.start(signUps);
		ListView people = ((PullToRefreshListView) signUpList.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 1);
		LatestActivityRegistrationItemData joined = (LatestActivityRegistrationItemData) people.getAdapter().getItem(1);
		assertEquals("joiner", joined.getNickName());

		Activity nobody = Screens.start(new Intent(Screens.app(), LatestActivityRegistrationListViewActivity.class)
				.putExtra("id", empty));
		// An event with no sign-ups shows the empty text.
		waitFor(() -> nobody.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anEventWithAPriceGoesThePaidWayAndAnUnpaidOrderIsCancelled() throws Exception {
		// Price 50 sends the sign-up down the payment path instead of a direct sign-up.
		int id = publish(StandIn.newMember("organiser", 0), "paid", "50", 5, 5);
		JSONObject member = StandIn.newMember("payer", 1);
		completeProfile(member);
		logIn(member);
		TabActivity host = (TabActivity) Screens.start(detailIntent(id));
		waitFor(() -> shadowOf(host.getTabHost()).getSpecByTag(LatestActivityDetailActivity.TAB_DETAIL) != null);
		Activity detail = Screens.startCurrentTab(host);
		waitFor(() -> text(detail, R.id.person_num_tv).endsWith("当前女士已报名0人"));

		detail.findViewById(R.id.join_btn).performClick();
		// The paid path must end in the payment failure dialog here.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "支付失败，请稍后再试···".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		Thread.sleep(1500);
		// The order number is the one the app stored in PartnerConfig; the backend's reason must
		// be the cancelled-order one, and the payer must hold no sign-up.
		JSONObject again = StandIn.post("orders/cancle", auth(member).put("orderId", PartnerConfig.ORDER_NUM));
		assertEquals("订单已取消", again.getString("reason"));
		assertEquals(0, signUps(member, id));
	}

	@Test
	public void theListsSignUpButtonPaysForItsOwnRow() throws Exception {
		int id = publish(StandIn.newMember("organiser", 0), "paid row", "30", 5, 5);
		// A free event published after the paid one gives the list a second row, so the check
		// below shows the button pays for its own row.
		publish(StandIn.newMember("organiser", 0), "free row above", "0", 5, 5);
		JSONObject member = StandIn.newMember("payer", 0);
		completeProfile(member);
		logIn(member);
		Activity screen = Screens.start(new Intent(Screens.app(), LatestActivityActivity.class));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> rowView(list, id) != null);
		rowView(list, id).findViewById(R.id.registration_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "支付失败，请稍后再试···".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The payment subject carries the clicked row's title, not the free row's.
		assertEquals("参加活动：paid row", PartnerConfig.SUBJECT);
	}

	@Test
	public void aFullEventAndAnIncompleteProfileAreRefused() throws Exception {
		JSONObject organiser = StandIn.newMember("organiser", 1);
		// boys 1: the sign-up by "first" fills that side, so "late", created with the same second
		// argument, must be refused.
		int full = publish(organiser, "full", "0", 1, 5);
		int open = publish(organiser, "open", "0", 5, 5);
		StandIn.post("freeactivity/attend", auth(StandIn.newMember("first", 0)).put("activityId", full));
		logIn(StandIn.newMember("late", 0));
		Activity screen = Screens.start(new Intent(Screens.app(), LatestActivityActivity.class));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> rowView(list, full) != null);
		rowView(list, full).findViewById(R.id.registration_btn).performClick();
		Screens.idle(Duration.ofMillis(100));
		assertEquals("活动人数已满", ShadowToast.getTextOfLatestToast());

		rowView(list, open).findViewById(R.id.registration_btn).performClick();
		Screens.idle(Duration.ofMillis(100));
		// allText gathers the text of every TextView in the dialog, so the check does not depend
		// on its layout.
		String missing = allText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(missing, missing.contains("真实姓名") && missing.contains("籍贯"));
		// member here is "late", as logIn stored it; the refused sign-up must leave the open event
		// without them.
		assertEquals(0, signUps(member, open));
	}

	@Test
	public void myEventsShowWhatIPublishedAndJoined() throws Exception {
		JSONObject member = StandIn.newMember("mine", 0);
		int joined = publish(StandIn.newMember("organiser", 1), "joined", "0", 5, 5);
		// The member joins one event and then publishes another; my events must list the published
		// one first and the joined one second.
		StandIn.post("freeactivity/attend", auth(member).put("activityId", joined));
		int mine = publish(member, "published", "0", 5, 5);
		logIn(member);
		Activity screen = Screens.start(new Intent(Screens.app(), MyActivityActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(mine, ((LatestActivityItemData) list.getAdapter().getItem(0)).getActivityId());
		assertEquals(joined, ((LatestActivityItemData) list.getAdapter().getItem(1)).getActivityId());

		screen.findViewById(R.id.activity_publish_btn).performClick();
		assertEquals(PublishActivityActivity.class.getName(),
				Screens.waitForNextStarted(1000).getComponent().getClassName());
	}

	@Test
	public void aNewEventIsPublishedWithItsPicturesPlaceAndCountsAndAnEmptyCountIsAskedFor() throws Exception {
		JSONObject member = StandIn.newMember("publisher", 1);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn(member);
		Activity form = Screens.start(new Intent(Screens.app(), PublishActivityActivity.class));
		type(form, R.id.publish_activity_title, "春游");
		type(form, R.id.publish_activity_content, "一起去天安门");
		type(form, R.id.publish_activity_phone, "01012345678");
		type(form, R.id.publish_activity_fee, "20.5");
		type(form, R.id.publish_activity_male_num, "8");
		form.findViewById(R.id.publish_activity_save).performClick();
		// 20.5 is refused as the fee, so it is retyped as the whole number 20.
		assertEquals("活动费用填写错误", ShadowToast.getTextOfLatestToast());
		type(form, R.id.publish_activity_fee, "20");
		form.findViewById(R.id.publish_activity_save).performClick();
		// With the fee fixed, the save must stop next at the empty female count.
		assertEquals("女生人数填写错误", ShadowToast.getTextOfLatestToast());
		type(form, R.id.publish_activity_female_num, "6");
		type(form, R.id.publish_activity_address, "天安门");

		pickCity(form);
		form.findViewById(R.id.publish_activity_map_search).performClick();
		Screens.idle(Duration.ofMillis(100));
		View surface = ((MapView) form.findViewById(R.id.publish_activity_mapview)).getChildAt(0);
		// The tap lands 2 px above the map surface's centre; when the surface has no measured size
		// a 256 px square is assumed, giving 128, 126.
		tap(surface, (surface.getWidth() > 0 ? surface.getWidth() : 256) / 2f,
				(surface.getHeight() > 0 ? surface.getHeight() : 256) / 2f - 2);
		Screens.idle(Duration.ofMillis(100));
		// The toast names the place the tap picked; its latitude, 39.9087, is what the saved event
		// must carry below.
		assertEquals("天安门广场: 北京市东城区东长安街", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.publish_activity_enddate).performClick();
		// The end date is set through the picker popup's now_date button.
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.now_date).performClick();
		addPicture(form, R.id.publish_activity_image_add1);
		form.findViewById(R.id.publish_activity_image_add2).performClick(); // while the main picture uploads
		// Waits for the main picture's delete button, then adds the second picture, which must be
		// the single row of the other pictures list.
		waitFor(() -> form.findViewById(R.id.publish_activity_main_delete).getVisibility() == View.VISIBLE);
		addPicture(form, R.id.publish_activity_image_add2);
		ListView others = (ListView) form.findViewById(R.id.publish_activity_else_listview);
		waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() == 1);

		form.findViewById(R.id.publish_activity_save).performClick();
		waitFor(form::isFinishing);
		assertEquals("活动发布成功，等待审核", ShadowToast.getTextOfLatestToast());
		// The newest record of the publisher's own list is taken as the event just saved; price
		// must come back as "20" and girlNum as 6.
		JSONObject event = StandIn.post("activity/list", auth(member)).getJSONArray("records").getJSONObject(0);
		assertEquals("春游", event.getString("title"));
		assertEquals("20", event.getString("price"));
		JSONObject detail = StandIn.post("latestactivity/detail", auth(member).put("activityId",
				event.getInt("activityId"))).getJSONObject("object");
		assertEquals(39.9087, Double.parseDouble(detail.getString("lat")), 1e-9);
		assertEquals(6, event.getInt("girlNum"));
		// The stored images path must resolve to a non-empty file on the backend.
		assertTrue(StandIn.get("/staticmedia/images/" + detail.getString("images")).length() > 0);
	}

	@Test
	public void aRefusedSignUpHidesTheLoadingDialogAndAnExpiredSessionKeepsTheDetailUp() throws Exception {
		// One place on one side, filled by another member after the detail has loaded, so the
		// detail still shows zero when join is pressed.
		int id = publish(StandIn.newMember("organiser", 1), "one place", "0", 1, 5);
		JSONObject member = StandIn.newMember("second", 0);
		completeProfile(member);
		logIn(member);
		TabActivity host = (TabActivity) Screens.start(detailIntent(id));
		waitFor(() -> shadowOf(host.getTabHost()).getSpecByTag(LatestActivityDetailActivity.TAB_DETAIL) != null);
		Activity detail = Screens.startCurrentTab(host);
		waitFor(() -> text(detail, R.id.person_num_tv).endsWith("当前男士已报名0人"));
		StandIn.post("freeactivity/attend", auth(StandIn.newMember("first", 0)).put("activityId", id));

		detail.findViewById(R.id.join_btn).performClick();
		waitFor(() -> "活动人数已满".equals(ShadowToast.getTextOfLatestToast()));
		// The full refusal must dismiss the loading dialog the join opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		expireSession();
		// With the session expired, starting the detail tab again gets the lapsed-login toast, and
		// the tab must stay open.
		Activity expired = Screens.startCurrentTab(host);
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(expired.isFinishing());
	}

	@Test
	public void myEventsTellWhyTheBackendRefusedThem() throws Exception {
		logIn(StandIn.newMember("mine", 0));
		expireSession();
		Screens.start(new Intent(Screens.app(), MyActivityActivity.class));
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The refused load must not leave its loading dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theSignUpListTakesTheNextPeopleOnlyWhenItShowsThem() throws Exception {
		int id = publish(StandIn.newMember("organiser", 1), "crowded", "0", 20, 20);
		// Eleven sign-ups, alternating newMember's second argument between 0 and 1, against 20
		// places on each side; one more than a page of ten.
		for (int i = 0; i < 11; i++) {
			StandIn.post("freeactivity/attend", auth(StandIn.newMember("joiner" + i, i % 2)).put("activityId", id));
		}
		logIn(StandIn.newMember("viewer", 0));
		Activity screen = Screens.start(new Intent(Screens.app(), LatestActivityRegistrationListViewActivity.class)
				.putExtra("id", id));
		PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.listview);
		ListView people = view.getRefreshableView();
		waitFor(() -> rows(people) == 10);
		Screens.pull(view, true);
		// Thread.sleep leaves the main looper unrun, so the list keeps ten rows; waitFor runs the
		// looper and the eleventh row must then appear.
		Thread.sleep(2000); // the next page has come by now, but the list changes only when the screen shows it
		assertEquals(10, rows(people));
		waitFor(() -> rows(people) == 11);
	}

	@Test
	public void aListRowReusedForAnEndedEventSignsUpForNothing() throws Exception {
		JSONObject organiser = StandIn.newMember("organiser", 1);
		int open = publish(organiser, "still open", "0", 5, 5);
		// Same places as the open event but ending in 2020, so its row shows the ended label.
		int ended = publish(organiser, "over", "0", 5, 5, "2020-1-1");
		JSONObject member = StandIn.newMember("joiner", 0);
		completeProfile(member);
		logIn(member);
		Activity screen = Screens.start(new Intent(Screens.app(), LatestActivityActivity.class));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> rowView(list, open) != null && rowView(list, ended) != null);
		// The open event's row view is rebound for the ended event, so the click below acts on the
		// rebound data.
		View reused = rowView(list, open); // the row view the list reuses, as on scrolling, for the ended event
		for (int i = 0; i < rows(list); i++) {
			if (row(list, i).getActivityId() == ended) {
				// Passing the old view as convertView makes the adapter bind it to the ended
				// event.
				list.getAdapter().getView(i + list.getHeaderViewsCount(), reused, list);
			}
		}
		assertEquals("活动结束", ((TextView) reused.findViewById(R.id.registration_btn)).getText().toString());
		reused.findViewById(R.id.registration_btn).performClick();
		Screens.idle(Duration.ofMillis(100));
		Thread.sleep(1500);
		Screens.idle(Duration.ofMillis(100));
		// The click on the ended label must not sign the member up for the event the view first
		// showed.
		assertEquals(0, signUps(member, open));
	}

	@Test
	public void detailCarouselHasTheNextPictureReadyStopsWhenLeftAndTheCallAsksForThePermission() throws Exception {
		int id = publish(StandIn.newMember("organiser", 1), "pictures", "0", 5, 5);
		logIn(StandIn.newMember("viewer", 0));
		// CALL_PHONE is denied, so pressing call must lead to a permission request.
		shadowOf(Screens.app()).denyPermissions(Manifest.permission.CALL_PHONE);
		ActivityController<LatestActivityDetailActivity> controller =
				Robolectric.buildActivity(LatestActivityDetailActivity.class, detailIntent(id)).setup();
		LatestActivityDetailActivity host = controller.get();
		waitFor(() -> shadowOf(host.getTabHost()).getSpecByTag(LatestActivityDetailActivity.TAB_DETAIL) != null);
		ViewPager pager = (ViewPager) host.findViewById(R.id.main_top_auto_viewPager);
		assertTrue(pager.getWidth() > 0);
		// hasPageAt looks for a child whose left edge is one width right of the current scroll,
		// i.e. the next picture already laid out.
		assertTrue("the next picture is ready to slide in", hasPageAt(pager, pager.getScrollX() + pager.getWidth()));

		host.findViewById(R.id.map_call).performClick();
		// The call dialog's positive button is what must ask for the permission.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive_btn).performClick();
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);

		// After the screen is destroyed, eight seconds of idling must leave the carousel on the
		// same item.
		controller.pause().stop().destroy();
		int shown = pager.getCurrentItem();
		Screens.idle(Duration.ofSeconds(8));
		assertEquals(shown, pager.getCurrentItem());
	}

	// ---- helpers ----

	private JSONObject member;

	/**
	 * Keeps the member in the member field, so later auth(member) and signUps(member, ...) calls
	 * act for whoever is logged in, then asserts Screens.logIn gave a result.
	 */
	private void logIn(JSONObject m) throws Exception {
		member = m;
		assertNotNull(Screens.logIn(m.getString("phone"), m.getString("password")));
	}

	private static JSONObject auth(JSONObject m) throws Exception {
		// Same id and secretToken pair as in ClassroomTest; callers add their own keys.
		return new JSONObject().put("id", m.getInt("id")).put("secretToken", m.getString("secretToken"));
	}

	/**
	 * Fills the profile the sign-up asks for, through the profile editing endpoints of the Mine screens
	 * (basicinfo/modify, detailinfo/modify, choosemate/modify: stubs/server/Mine.java, issue 14).
	 */
	private static void completeProfile(JSONObject m) throws Exception {
		// Each field carries both its text and its code, e.g. height "175" with heightcode 175;
		// the member's own nickName is sent back unchanged.
		StandIn.post("basicinfo/modify", auth(m).put("nickName", m.getString("nickName")).put("trueName", "张三")
				.put("height", "175").put("heightcode", 175));
		StandIn.post("detailinfo/modify", auth(m).put("education", "本科").put("educationcode", 4)
				.put("maritalstatus", "未婚").put("maritalstatuscode", 1).put("income", "5000-10000")
				.put("incomecode", 3).put("province", "北京市").put("provincecode", 1));
		StandIn.post("choosemate/modify", auth(m).put("education_c", "本科").put("educationcode_c", 4)
				.put("maritalstatus_c", "未婚").put("maritalstatuscode_c", 1).put("city_c", "北京市")
				.put("citycode_c", 101).put("age_c", "25-35").put("flag", 0));
	}

	/** Publishes an event at 天安门广场 ending 2027-6-1 and gives its id. */
	private static int publish(JSONObject organiser, String title, String price, int boys, int girls) throws Exception {
		// Defaults the end date to 2027-6-1, which the tests use as a deadline still to come.
		return publish(organiser, title, price, boys, girls, "2027-6-1");
	}

	private static int publish(JSONObject organiser, String title, String price, int boys, int girls, String end)
			throws Exception {
		// price must be a whole-number string, as Integer.parseInt reads it; every event gets the
		// same phone, address, lon 116.3975 and lat 39.9087.
		String thumbnail = StandIn.post("activity/save", auth(organiser).put("name", title).put("thumbnail", "t.png")
				.put("images", "a.png|b.png").put("content", title + "的内容").put("phone", "01012345678")
				.put("time", end).put("price", Integer.parseInt(price)).put("boyNum", boys).put("girlNum", girls)
				.put("lon", 116.3975).put("lat", 39.9087).put("address", "北京市东城区东长安街")).toString();
		// The whole save response is checked for success and shown in the failure message.
		assertTrue(thumbnail, thumbnail.contains("\"success\":true"));
		// The new event's id is read as the first record of the organiser's own list, so publish
		// relies on that list putting the newest event first.
		return StandIn.post("activity/list", auth(organiser)).getJSONArray("records").getJSONObject(0)
				.getInt("activityId");
	}

	private static int signUps(JSONObject m, int activityId) throws Exception {
		// Reads totalCount of the event's sign-up list; one page of ten is asked for.
		return StandIn.post("partactivity/list", auth(m).put("activityId", activityId).put("limit", 10).put("start", 0))
				.getInt("totalCount");
	}

	/** The session the app holds is one the backend no longer takes (as after the token expired). */
	private static void expireSession() {
		// Both copies of the token the app holds are replaced: the static one in Constants.User
		// and the one saved in preferences.
		Constants.User.secretToken = "expired";
		BaseApplication.preferences.edit().putString("token", "expired").commit();
	}

	private static boolean hasPageAt(ViewGroup pager, int left) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Needs an exact pixel match of a child's left edge.
			if (pager.getChildAt(i).getLeft() == left) {
				return true;
			}
		}
		return false;
	}

	private static Intent detailIntent(int id) {
		// isEnd 1 is passed to every detail opened here.
		return new Intent(Screens.app(), LatestActivityDetailActivity.class).putExtra("id", id).putExtra("isEnd", 1);
	}

	private static void waitFor(BooleanSupplier condition) {
		Screens.until("the screen", condition);
	}

	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Header and footer views count in the adapter, so they are subtracted, e.g. 12 with one
		// header and one footer gives 10; a null adapter gives 0.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static LatestActivityItemData row(ListView list, int index) {
		// index counts event rows only, so the header count is added to reach the adapter
		// position.
		return (LatestActivityItemData) list.getAdapter().getItem(index + list.getHeaderViewsCount());
	}

	/** The list's row of the event, as the adapter shows it now. */
	private static View rowView(ListView list, int activityId) {
		// Searches the event rows; gives null while the event is not listed, which the waitFor
		// callers poll on.
		for (int i = 0; i < rows(list); i++) {
			if (row(list, i).getActivityId() == activityId) {
				// A null convertView builds a new row view from the adapter's current data, so
				// repeated calls see updated labels.
				return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
			}
		}
		return null;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String allText(View view) {
		// A TextView gives its own text; a ViewGroup joins its children's text depth first with
		// newlines; any other view gives an empty string.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(allText(((ViewGroup) view).getChildAt(i))).append('\n');
			}
		}
		return all.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name, Class<T> type) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, not its superclasses, so
		// the field must be declared there.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// The cast is unchecked; a wrong type fails only where the caller uses the value.
		return (T) f.get(owner);
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point 50 ms apart, dispatched to the view itself, make a short
		// tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The city picker as a user goes through it: the first province, then its first city. */
	private static void pickCity(Activity form) throws Exception {
		form.findViewById(R.id.publish_activity_map_city).performClick();
		// The city button starts the province picker for a result; its request code is kept for
		// the answer below.
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		Activity provinces = Screens.start(pick.intent);
		ListView provinceList = (ListView) provinces.findViewById(R.id.listview);
		waitFor(() -> provinceList.getAdapter() != null && provinceList.getAdapter().getCount() > 0);
		// First province, then its first city; that pick must make the form show the city checked
		// below.
		provinceList.performItemClick(provinceList, 0, 0);
		Activity cities = Screens.start(shadowOf(provinces).getNextStartedActivityForResult().intent);
		ListView cityList = (ListView) cities.findViewById(R.id.listview);
		waitFor(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() > 0);
		cityList.performItemClick(cityList, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		// The form gets its request code back with RESULT_OK and no data, and must then show the
		// picked city.
		shadowOf(form).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, null);
		assertEquals("北京市", text(form, R.id.publish_activity_map_city));
	}

	/** A picture from the album, then cropped: the album and the cropper answer with a file the test made. */
	private static void addPicture(Activity form, int button) throws Exception {
		form.findViewById(button).performClick();
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_photo_mode_from_album_btn).performClick();
		ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
		// A temp file with a few bytes answers the album; its URI goes back as the result's data.
		File picture = File.createTempFile("album", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		}
		shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		// The album answer must lead to a crop request, whose output extra names the file the
		// cropped picture goes to.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
		// The output's folders may not exist yet, so they are made before the file is written.
		cropped.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 4, 5, 6 });
		}
		// The crop answer carries no data, only RESULT_OK, with the file already written at the
		// output path.
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}
}
