/*
 * Drives the love classroom screens under Robolectric against the backend reached through StandIn.
 * Each test creates a member, logs in through Screens, and starts LoveClassroomActivity or
 * LoveClassRoomDetailActivity. It then runs the main looper until the views show what StandIn's
 * own queries predict. Expected values such as totals, first records and comment counts are read
 * from the backend first, so the assertions follow whatever data it holds. Pulls are faked by
 * feeding MotionEvents straight into the PullToRefreshScrollView through drag, and the carousels
 * are checked by idling the looper for whole seconds.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralleno.refresh.library.PullToRefreshScrollView;
import com.ralleno.ylzx.bean.WeddingClassItemData;
import com.ralleno.ylzx.utils.ImageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The love classroom: the article lists, one article with its comments and video, the view handed back. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {

	@Test
	public void listsRecommendedAndListedArticlesAndMoreOnPullingUp() throws Exception {
		JSONObject me = logIn();
		// Asking for one record only to read totalCount gives the full article count without
		// fetching the list.
		int total = StandIn.post("weddinginfo/list", auth(me).put("start", 0).put("limit", 1)).getInt("totalCount");
		assertTrue("more than one page of articles", total > 10);
		Activity classroom = Screens.start(new Intent(Screens.app(), LoveClassroomActivity.class));
		ListView list = classroom.findViewById(R.id.listview);
		// The first page holds at most ten rows, so with more than ten articles, e.g. 14, the list
		// must show 10 before the pull.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == Math.min(10, total));
		assertTrue(classroom.findViewById(R.id.main_top_auto_layout).isShown()
				|| classroom.findViewById(R.id.top_rl).isShown());

		pullUp(classroom.findViewById(R.id.love_pull_to_refresh));
		// One pull up must bring the list to the full total, e.g. from 10 to 14, so all remaining
		// articles have to arrive in that single page.
		await(() -> list.getAdapter().getCount() == total);
	}

	@Test
	public void articleShowsItsCommentsTakesOneAndHandsItsViewBack() throws Exception {
		JSONObject me = logIn();
		Activity classroom = Screens.start(new Intent(Screens.app(), LoveClassroomActivity.class));
		ListView list = classroom.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Read before the detail opens, since the classroom raises this row's count only once the
		// detail's result comes back.
		int views = ((WeddingClassItemData) list.getAdapter().getItem(0)).getAccessNum();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The click starts the detail for a result, so its intent is taken from the shadow's
		// for-result queue and then started by hand.
		Intent open = shadowOf(classroom).getNextStartedActivityForResult().intent;
		assertEquals(LoveClassRoomDetailActivity.class.getName(), open.getComponent().getClassName());

		Activity detail = Screens.start(open);
		TextView title = detail.findViewById(R.id.title_tv);
		await(() -> title.getText().length() > 0);
		assertEquals(((WeddingClassItemData) list.getAdapter().getItem(0)).getTitle(), title.getText().toString());

		// Adding the member's phone ties the text to this member, so matching the first comment
		// row shows the new comment sits at the top.
		String words = "说得真好 " + me.getString("phone");
		((EditText) detail.findViewById(R.id.love_detail_comment_et)).setText(words);
		detail.findViewById(R.id.love_detail_comment_submit).performClick();
		ListView comments = detail.findViewById(R.id.pulltolistview);
		await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0
				&& words.equals(((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.content_tv))
						.getText().toString()));
		assertTrue(((TextView) detail.findViewById(R.id.love_detail_totalNum)).getText().toString().startsWith("评论("));

		detail.findViewById(R.id.back_btn).performClick();
		assertTrue(detail.isFinishing());
		// Back must finish the detail with RESULT_OK; handing that result to the classroom is what
		// must raise the first row's view count by one.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		shadowOf(classroom).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(views + 1, ((WeddingClassItemData) list.getAdapter().getItem(0)).getAccessNum());
	}

	@Test
	public void articleVideoPlaysInPlaceAndOnItsOwnScreen() throws Exception {
		JSONObject me = logIn();
		JSONObject banner = StandIn.post("recommendedwedding/list", auth(me)).getJSONArray("records").getJSONObject(0);
		String video = ImageUtils.getWholeUrl(banner.getString("videoUrl"));
		// A non-empty body for the media path shows the backend holds the video file the URL
		// points at.
		assertTrue(StandIn.get("/staticmedia/images/" + banner.getString("videoUrl")).length() > 0);

		Activity detail = Screens.start(new Intent(Screens.app(), LoveClassRoomDetailActivity.class)
				.putExtra("id", banner.getInt("weddingId")));
		VideoView inPlace = detail.findViewById(R.id.video_view);
		await(() -> detail.findViewById(R.id.video_layout).isShown());
		assertEquals(video, shadowOf(inPlace).getVideoURIString());

		Activity player = Screens.start(new Intent(Screens.app(), PlayVideoActivity.class).putExtra("videoUrl", video));
		VideoView view = player.findViewById(R.id.video_view);
		assertEquals(video, shadowOf(view).getVideoURIString());
		// PlayVideoActivity starts playback by itself, and a completed video must close its
		// screen.
		assertTrue(view.isPlaying());
		// Completion is fired by hand through the shadow's listener, with a null player.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void emptyCommentIsRefusedAndAMatchmakerMessageIsNoComment() throws Exception {
		JSONObject me = logIn();
		int weddingId = StandIn.post("weddinginfo/list", auth(me).put("start", 0).put("limit", 1))
				.getJSONArray("records").getJSONObject(0).getInt("weddingId");
		Activity detail = Screens.start(new Intent(Screens.app(), LoveClassRoomDetailActivity.class)
				.putExtra("id", weddingId));
		detail.findViewById(R.id.love_detail_comment_submit).performClick();
		// No text was typed, so the submit is refused with a toast before the comment list
		// changes.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		// The total is counted before and after, so the check shows a type 2 message leaves the
		// comment total unchanged; type 1 messages are what the next test counts as comments.
		int before = StandIn.post("weddingmessage/list", auth(me).put("weddingId", weddingId).put("start", 0)
				.put("limit", 5)).getInt("totalCount");
		JSONObject sent = StandIn.post("weddingmessage/save", auth(me).put("type", 2).put("message", "想认识一位老师")
				.put("weddingId", weddingId).put("messageId", 0));
		assertTrue(sent.getBoolean("success"));
		assertEquals(before, StandIn.post("weddingmessage/list", auth(me).put("weddingId", weddingId)
				.put("start", 0).put("limit", 5)).getInt("totalCount"));
	}

	@Test
	public void aCommentAfterMoreCommentsShowsTheFirstOnesAndLeavesThePausedVideoPaused() throws Exception {
		JSONObject me = logIn();
		JSONObject classmate = StandIn.newMember("同学", 1);
		int weddingId = StandIn.post("recommendedwedding/list", auth(me)).getJSONArray("records").getJSONObject(2)
				.getInt("weddingId");
		// Six comments from another member, one more than the first page of five, so a pull up has
		// something to load.
		for (int i = 1; i <= 6; i++) {
			StandIn.post("weddingmessage/save", auth(classmate).put("type", 1).put("message", "第" + i + "条")
					.put("weddingId", weddingId).put("messageId", 0));
		}
		Activity detail = Screens.start(new Intent(Screens.app(), LoveClassRoomDetailActivity.class)
				.putExtra("id", weddingId));
		VideoView video = detail.findViewById(R.id.video_view);
		ListView comments = detail.findViewById(R.id.pulltolistview);
		await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 5);
		// The detail starts its video on its own; pausing it here lets the final check show that a
		// new comment does not restart it.
		assertTrue(video.isPlaying());
		video.pause();
		pullUp(detail.findViewById(R.id.scrollview));
		await(() -> comments.getAdapter().getCount() > 5);

		String words = "学到了 " + me.getString("phone");
		((EditText) detail.findViewById(R.id.love_detail_comment_et)).setText(words);
		detail.findViewById(R.id.love_detail_comment_submit).performClick();
		await(() -> words.equals(((TextView) comments.getAdapter().getView(0, null, comments)
				.findViewById(R.id.content_tv)).getText().toString()));
		// After the new comment the list is reloaded from the first page, so it holds five rows
		// again, newest first, instead of the more than five the pull loaded.
		assertEquals(5, comments.getAdapter().getCount());
		assertFalse(video.isPlaying());
	}

	@Test
	public void anArticleThatIsGoneSaysSoAndItsFailedCommentAndRefreshEnd() throws Exception {
		logIn();
		Activity detail = Screens.start(new Intent(Screens.app(), LoveClassRoomDetailActivity.class)
				.putExtra("id", 99999));
		// 99999 is passed as an id no article is expected to have; the detail must report the
		// missing article with a toast.
		await(() -> "该课程不存在".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) detail.findViewById(R.id.love_detail_comment_et)).setText("说得真好");
		detail.findViewById(R.id.love_detail_comment_submit).performClick();
		await(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed comment must also dismiss the loading dialog it opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ListView comments = detail.findViewById(R.id.pulltolistview);
		pullDown(detail.findViewById(R.id.scrollview));
		// A pull down on a missing article must end with an empty comment list.
		await(() -> comments.getAdapter() != null && comments.getAdapter().isEmpty());
	}

	@Test
	public void withTheLoginLapsedEveryPullEndsAndTellsWhy() throws Exception {
		// Permissions are granted but nobody logs in, so the screens' requests are answered as for
		// a lapsed login.
		Screens.grantPermissions();
		Activity classroom = Screens.start(new Intent(Screens.app(), LoveClassroomActivity.class));
		await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		PullToRefreshScrollView pull = classroom.findViewById(R.id.love_pull_to_refresh);
		pullDown(pull);
		// Straight after the pull the layout is still refreshing and refuses a new pull; once the
		// refused answer ends the refresh it takes one again.
		assertFalse(takesAPull(pull));
		await(() -> takesAPull(pull));
		pull.getRefreshableView().scrollTo(0, Integer.MAX_VALUE / 2);
		// Same check from the bottom: the drag starts 10 px above the bottom edge and moves up 40
		// px per step.
		drag(pull, pull.getHeight() - 10, -40);
		await(() -> takesAPull(pull));

		Activity detail = Screens.start(new Intent(Screens.app(), LoveClassRoomDetailActivity.class).putExtra("id", 1));
		PullToRefreshScrollView comments = detail.findViewById(R.id.scrollview);
		// The detail's loading dialog must close after the refused load before the comment list is
		// pulled.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		pullDown(comments);
		assertFalse(takesAPull(comments));
		await(() -> takesAPull(comments));
	}

	@Test
	public void aTwoImageCarouselHasAViewOnEitherSideAndStopsWhenItsScreenGoes() throws Exception {
		JSONObject me = logIn();
		ActivityController<LoveClassRoomDetailActivity> detail = Robolectric.buildActivity(
				LoveClassRoomDetailActivity.class, new Intent(Screens.app(), LoveClassRoomDetailActivity.class)
						.putExtra("id", 1)).setup();
		ViewPager images = detail.get().findViewById(R.id.main_top_auto_viewPager);
		await(() -> images.getAdapter() != null && images.getWidth() > 0);
		Set<Integer> pages = new HashSet<>();
		// Each child's left edge minus the pager's scroll gives its offset from the shown page, so
		// neighbours appear as minus and plus one width.
		for (int i = 0; i < images.getChildCount(); i++) {
			pages.add(images.getChildAt(i).getLeft() - images.getScrollX());
		}
		// Even with two images, a page must be laid out on both sides of the shown one, so the
		// carousel can slide either way.
		assertTrue(pages.toString(), pages.containsAll(List.of(-images.getWidth(), 0, images.getWidth())));
		stopsWhenDestroyed(detail, images);

		ActivityController<LoveClassroomActivity> classroom = Robolectric.buildActivity(LoveClassroomActivity.class,
				new Intent(Screens.app(), LoveClassroomActivity.class)).setup();
		ViewPager banner = classroom.get().findViewById(R.id.main_top_auto_viewPager);
		await(() -> banner.getAdapter() != null);
		stopsWhenDestroyed(classroom, banner);
	}

	private static void stopsWhenDestroyed(ActivityController<?> screen, ViewPager carousel) {
		// After 4 s of idling the current item must have moved; after pause, stop and destroy, 8 s
		// more of idling must leave it where it was.
		int at = carousel.getCurrentItem();
		Screens.idle(Duration.ofSeconds(4));
		assertTrue("it turns while shown", carousel.getCurrentItem() != at);
		screen.pause().stop().destroy();
		at = carousel.getCurrentItem();
		Screens.idle(Duration.ofSeconds(8));
		assertEquals(at, carousel.getCurrentItem());
	}

	/**
	 * The member comes from StandIn.newMember; its phone is reused by tests to mark their
	 * comments, and its id and token feed auth.
	 */
	static JSONObject logIn() throws Exception {
		Screens.grantPermissions();
		JSONObject me = StandIn.newMember("学员", 0);
		assertNotNull(Screens.logIn(me.getString("phone"), me.getString("password")));
		return me;
	}

	static JSONObject auth(JSONObject member) throws Exception {
		// Builds the id and secretToken pair every StandIn request here carries; callers put their
		// own keys on the returned object.
		return new JSONObject().put("id", member.getInt("id")).put("secretToken", member.getString("secretToken"));
	}

	/** Runs the main looper in real time until the condition holds (10 s at most). */
	static void await(BooleanSupplier condition) {
		Screens.until("the screen", condition);
	}

	/** A finger pulling the list up at its end, as the pull layout takes it from its scroll view. */
	static void pullUp(PullToRefreshScrollView pull) {
		// Scrolls far past any content height so the scroll view sits at its bottom, where a
		// finger moving up counts as a pull.
		pull.getRefreshableView().scrollTo(0, Integer.MAX_VALUE / 2);
		// From 10 px above the bottom the finger moves up 40 px a step, 800 px over 20 steps.
		assertTrue(drag(pull, pull.getHeight() - 10, -40));
	}

	/** A finger pulling the list down at its top. */
	static void pullDown(PullToRefreshScrollView pull) {
		// At the top, a finger moving down counts as a pull: from y 10 in 40 px steps down to y
		// 810.
		pull.getRefreshableView().scrollTo(0, 0);
		assertTrue(drag(pull, 10, 40));
	}

	/** Whether the pull layout takes a finger starting to pull down at its top (none while it refreshes). */
	static boolean takesAPull(PullToRefreshScrollView pull) {
		pull.getRefreshableView().scrollTo(0, 0);
		long t = SystemClock.uptimeMillis();
		// DOWN at y 10, then a MOVE 40 px lower; the MOVE's interception answer decides whether
		// the layout would start a pull.
		pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		boolean taken = pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 50, 0));
		// The CANCEL resets the layout's touch state so this probe starts no refresh.
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 100, 50, 0));
		return taken;
	}

	/** A finger dragging from y in 20 steps and letting go; gives whether the pull layout took it. */
	private static boolean drag(PullToRefreshScrollView pull, int y, int step) {
		// All events share one timestamp; only the coordinates change.
		long t = SystemClock.uptimeMillis();
		pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// The first MOVE goes through onInterceptTouchEvent; if the layout does not take it, the
		// drag stops there and reports false.
		if (!pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + step, 0))) {
			return false;
		}
		// Once taken, the remaining moves and the release go straight to onTouchEvent, e.g. for
		// step -40 the finger ends 800 px from where it started.
		for (int i = 2; i <= 20; i++) {
			pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + step * i, 0));
		}
		pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + step * 20, 0));
		return true;
	}
}
