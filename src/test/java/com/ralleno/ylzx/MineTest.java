/*
 * Robolectric tests for the member's own page and its profile editing screens. Each test starts
 * from a member made by MineSteps.loggedInMember and checks results two ways: on screen, and
 * through MineSteps.post calls to the backend. Screens are started with Screens.start, which
 * builds, sets up and idles each activity. Asynchronous loads are awaited with MineSteps.until and
 * a 5000 ms limit, and each test asserts its boolean result. Tab content is started from the
 * TabHost's current spec. Results from the camera, gallery, crop and pickers are handed back by
 * hand, through shadowOf(...).receiveResult or popup buttons, because Robolectric does not deliver
 * them itself.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralleno.ylzx.widgets.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/** My page: the header, the head photo, the entries; editing my profile. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * Header counts, both head-photo routes and the entry buttons run against one page, so later
	 * steps reuse the page and the icon left by earlier ones.
	 */
	@Test
	public void myPageShowsMeTakesAHeadPhotoAndOpensItsEntries() throws Exception {
		JSONObject me = MineSteps.loggedInMember("小明");
		// Two other members send the same follow request and the passer-by then cancels it, so the
		// page is expected to show 1 in interest_tv and 0 in access_tv.
		JSONObject fan = StandIn.newMember("粉丝", 1), passerBy = StandIn.newMember("路人", 1);
		// The request is kept as a string and parsed anew for each post, so every call gets its
		// own JSONObject.
		String follow = new JSONObject().put("otherId", me.getInt("id")).put("type", 3).put("content", "").toString();
		MineSteps.post(fan, "contactotheruser/save", new JSONObject(follow));
		MineSteps.post(passerBy, "contactotheruser/save", new JSONObject(follow));
		MineSteps.post(passerBy, "focus/cancle", new JSONObject(follow));
		TabActivity mine = (TabActivity) Screens.start(new Intent(Screens.app(), MineActivity.class));
		TextView name = mine.findViewById(R.id.name_tv);
		// The counts below are read only after the asynchronously filled name has appeared.
		assertTrue(MineSteps.until(() -> "小明".equals(name.getText().toString()), 5000));
		assertEquals("1", ((TextView) mine.findViewById(R.id.interest_tv)).getText().toString());
		assertEquals("0", ((TextView) mine.findViewById(R.id.access_tv)).getText().toString());

		// head photo: camera, then crop, then upload
		mine.findViewById(R.id.head_iv).performClick();
		// Picking the camera button of the photo-mode chooser is expected to start an
		// image-capture request for a result.
		MineSteps.choosePhotoMode(R.id.select_photo_mode_from_camera_btn);
		Intent camera = MineSteps.nextForResult(mine);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The capture result is supplied by MineSteps.answerWithPicture, after which the page is
		// expected to start a crop request.
		MineSteps.answerWithPicture(mine, camera);
		Intent crop = MineSteps.nextForResult(mine);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop's "output" extra names the file the page reads back; a large picture is written
		// there before the result is delivered, so the upload takes the compression path.
		File cropped = MineSteps.largePicture(new File(((android.net.Uri) crop.getParcelableExtra("output")).getPath()));
		shadowOf(mine).receiveResult(crop, Activity.RESULT_OK, null);
		// A one-element array lets the lambda store the fetched icon, since a lambda can only
		// capture effectively final locals.
		String[] icon = new String[1];
		// Repeats the detail lookup until the icon field is non-empty, leaving the last fetched
		// value in icon[0].
		assertTrue(MineSteps.until(() -> !(icon[0] = MineSteps.post(me, "userbasicinfo/detail", new JSONObject())
				.getJSONObject("object").getString("icon")).isEmpty(), 5000));
		// over 200 KB: compressed before the upload
		byte[] head = MineSteps.served(icon[0]);
		assertTrue(head.length > 0 && head.length < Files.size(cropped.toPath()));
		// The compressed upload is checked by decoding the served bytes, which must give an image
		// 600 pixels wide.
		assertEquals(600, android.graphics.BitmapFactory.decodeByteArray(head, 0, head.length).getWidth());

		// or from the gallery, then crop
		mine.findViewById(R.id.head_iv).performClick();
		MineSteps.choosePhotoMode(R.id.select_photo_mode_from_album_btn);
		Intent gallery = MineSteps.nextForResult(mine);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A blue PNG written to the app's cache directory is returned as the gallery's choice
		// through the result Intent's data Uri.
		File picked = MineSteps.picture(new File(Screens.app().getCacheDir(), "head.png"), android.graphics.Color.BLUE);
		shadowOf(mine).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
		crop = MineSteps.nextForResult(mine);
		// The crop request must carry the picked file's Uri as its data.
		assertEquals(android.net.Uri.fromFile(picked), crop.getData());
		// The file answerWithPicture writes here is later compared by length with the served icon.
		File small = MineSteps.answerWithPicture(mine, crop);
		// Java evaluates the left operand first, so the old icon[0] is read before the assignment
		// stores the newly fetched one; polling ends once the icon differs from the camera
		// round's.
		assertTrue(MineSteps.until(() -> !icon[0].equals(icon[0] = MineSteps.post(me, "userbasicinfo/detail",
				new JSONObject()).getJSONObject("object").getString("icon")), 5000));
		// Equal lengths show that this picture was uploaded at its own size, unlike the large
		// camera picture.
		assertEquals(Files.size(small.toPath()), MineSteps.served(icon[0]).length);

		// entries
		int[] entries = { R.id.interest_ll, R.id.access_ll, R.id.be_vip_btn, R.id.setting_btn, R.id.message_btn };
		// Parallel arrays: a click on entries[i] must start screens[i], so both arrays must keep
		// the same length and order.
		Class<?>[] screens = { InterestListViewActivity.class, AccessActivity.class, UserCertifyActivity.class,
				SettingActivity.class, MessageCenterActivity.class };
		for (int i = 0; i < entries.length; i++) {
			mine.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the Intent it returns, so each click is checked
			// against its own started screen only.
			assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		}
		// The albums radio button switches the host's tab instead of starting an activity, so the
		// current tab tag is checked.
		mine.findViewById(R.id.radio_albums).performClick();
		assertEquals(MineActivity.TAB_ALBUM, mine.getTabHost().getCurrentTabTag());
	}

	/**
	 * Tapping the head photo and reaching the camera must not depend on the page's loads having
	 * finished.
	 */
	@Test
	public void theHeadPhotoCanBeTakenBeforeMyPageHasLoaded() throws Exception {
		MineSteps.loggedInMember("小急");
		// a slow network: my page's loads answer only after I have tapped my head photo
		java.util.List<Runnable> waiting = new java.util.ArrayList<>();
		// Every AsyncTask started while this override holds is added to waiting instead of run, so
		// the page's loads stay pending.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		TabActivity mine;
		try {
			mine = (TabActivity) Screens.start(new Intent(Screens.app(), MineActivity.class));
			mine.findViewById(R.id.head_iv).performClick();
		} finally {
			// Cleared in finally, so later AsyncTasks run normally even if starting the page or
			// the click throws.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		MineSteps.choosePhotoMode(R.id.select_photo_mode_from_camera_btn);
		// The capture request is checked while the loads are still held back.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, MineSteps.nextForResult(mine).getAction());
		// Each held load runs afterwards on its own thread, and the name must still appear.
		waiting.forEach(load -> new Thread(load).start());
		TextView name = mine.findViewById(R.id.name_tv);
		assertTrue(MineSteps.until(() -> "小急".equals(name.getText().toString()), 5000));
	}

	@Test
	public void editedBasicInfoAndDescriptionShowWhenIComeBack() throws Exception {
		JSONObject me = MineSteps.loggedInMember("阿兰");
		// Seeds the true name, height and weight with their numeric codes before the page opens,
		// so the info tab has values to show and to send back.
		MineSteps.post(me, "basicinfo/modify", new JSONObject().put("trueName", "王兰").put("height", "170")
				.put("heightcode", 170).put("weight", "60").put("weightcode", 60));
		TabActivity mine = (TabActivity) Screens.start(new Intent(Screens.app(), MineActivity.class));
		// The info tab is built from the TabHost's current tab Intent with its own
		// ActivityController, so the test can pause and resume it around each edit screen.
		Intent infoIntent = shadowOf(shadowOf(mine.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<MineInfoActivity> info = Robolectric.buildActivity(MineInfoActivity.class, infoIntent)
				.setup();
		TextView height = info.get().findViewById(R.id.hight_tv);
		// "170cm" is the seeded height "170" with its unit; its appearance marks the tab's data as
		// loaded.
		assertTrue(MineSteps.until(() -> "170cm".equals(height.getText().toString()), 5000));

		info.get().findViewById(R.id.basic_info_btn).performClick();
		// Paused before the edit screen starts and resumed after it finishes, as when the user
		// leaves and comes back; the new nickname is expected only after the resume.
		info.pause();
		Activity basic = Screens.start(shadowOf(info.get()).getNextStartedActivity());
		((EditText) basic.findViewById(R.id.nickname_edt)).setText("兰兰");
		basic.findViewById(R.id.save_btn).performClick();
		// The save is awaited by polling isFinishing on the edit screen.
		assertTrue(MineSteps.until(basic::isFinishing, 5000));

		info.resume();
		TextView nick = info.get().findViewById(R.id.nickname_tv);
		assertTrue(MineSteps.until(() -> "兰兰".equals(nick.getText().toString()), 5000));
		// the codes travel to the edit screen and back (GAPS join 10)
		JSONObject saved = MineSteps.post(me, "userallinfo/detail", new JSONObject()).getJSONObject("object");
		assertEquals(170, saved.getInt("heightcode"));
		assertEquals(60, saved.getInt("weightcode"));
		assertEquals("王兰", saved.getString("trueName"));
		// Age is expected as the current year, read from the clock at run time, minus 1990.
		assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990, saved.getInt("age"));

		info.get().findViewById(R.id.persopnal_info_btn).performClick();
		info.pause();
		Activity description = Screens.start(shadowOf(info.get()).getNextStartedActivity());
		EditText text = description.findViewById(R.id.self_description_edt);
		// An empty description is refused with a toast and the screen stays open, so the valid
		// text is then typed on the same screen.
		text.setText("");
		description.findViewById(R.id.save_btn).performClick();
		assertEquals("请输入个人描述内容", ShadowToast.getTextOfLatestToast());
		text.setText("喜欢爬山");
		description.findViewById(R.id.save_btn).performClick();
		assertTrue(MineSteps.until(description::isFinishing, 5000));
		info.resume();
		// The info page shows the description in a view with the same id as the edit field.
		TextView shown = info.get().findViewById(R.id.self_description_edt);
		assertTrue(MineSteps.until(() -> "喜欢爬山".equals(shown.getText().toString()), 5000));
	}

	@Test
	public void aCancelledBirthdayPickerKeepsMyBirthday() throws Exception {
		JSONObject me = MineSteps.loggedInMember("阿生");
		MineSteps.post(me, "basicinfo/modify", new JSONObject().put("trueName", "李生").put("height", "175")
				.put("heightcode", 175).put("weight", "65").put("weightcode", 65));
		TabActivity mine = (TabActivity) Screens.start(new Intent(Screens.app(), MineActivity.class));
		Activity info = Screens.startCurrentTab(mine);
		TextView height = info.findViewById(R.id.hight_tv);
		assertTrue(MineSteps.until(() -> "175cm".equals(height.getText().toString()), 5000));
		info.findViewById(R.id.basic_info_btn).performClick();
		Activity basic = Screens.start(shadowOf(info).getNextStartedActivity());
		basic.findViewById(R.id.basic_age_rl).performClick();
		// The age row opens a popup, and its cancel button is pressed without choosing a date; the
		// saved birthday must stay as it was.
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
		basic.findViewById(R.id.save_btn).performClick();
		assertTrue(MineSteps.until(basic::isFinishing, 5000));
		JSONObject saved = MineSteps.post(me, "userallinfo/detail", new JSONObject()).getJSONObject("object");
		// Parts are joined without zero padding, so year 1990, month 5 and day 20 read
		// "1990-5-20".
		assertEquals("1990-5-20", saved.getInt("year") + "-" + saved.getInt("month") + "-" + saved.getInt("day"));
	}

	@Test
	public void detailAndRequirementPickersAreSaved() throws Exception {
		JSONObject me = MineSteps.loggedInMember("阿杰");
		TabActivity mine = (TabActivity) Screens.start(new Intent(Screens.app(), MineActivity.class));
		Activity info = Screens.startCurrentTab(mine);
		// The detail button is tapped only once container_layout has become visible.
		assertTrue(MineSteps.until(() -> info.findViewById(R.id.container_layout).getVisibility() == View.VISIBLE,
				5000));
		info.findViewById(R.id.detail_info_btn).performClick();
		Activity detail = Screens.start(shadowOf(info).getNextStartedActivity());
		((EditText) detail.findViewById(R.id.school_edt)).setText("南京大学");
		detail.findViewById(R.id.self_education_rl).performClick();
		// The wheel is confirmed without being moved, so its current item is taken; the test only
		// needs a non-empty value, which it later compares with the saved "education".
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.wheel_confirm_btn)
				.performClick();
		String education = ((TextView) detail.findViewById(R.id.self_education_tv)).getText().toString();
		assertFalse(education.isEmpty());
		detail.findViewById(R.id.save_btn).performClick();
		assertTrue(MineSteps.until(detail::isFinishing, 5000));

		// option lists saved from a backend that sends "language" before "age"; no "education": the app's own list
		try (OutputStream out = Screens.app().openFileOutput("ylzx.prefs", Context.MODE_PRIVATE)) {
			// MODE_PRIVATE replaces any earlier contents of the file, so these two lists are all
			// it holds when the requirement screen opens.
			out.write("language=[{\"id\":1,\"name\":\"汉语\"}];age=[{\"id\":30,\"name\":\"30岁\"}];".getBytes("UTF-8"));
		}
		info.findViewById(R.id.requirement_info_btn).performClick();
		Activity requirement = Screens.start(shadowOf(info).getNextStartedActivity());
		requirement.findViewById(R.id.req_age_rl).performClick();
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.wheel_confirm_btn)
				.performClick();
		// The only age option is 30, so both ends of the range show 30, giving "30~30岁".
		assertEquals("30~30岁", ((TextView) requirement.findViewById(R.id.req_age_tv)).getText().toString());
		requirement.findViewById(R.id.req_education_rl).performClick();
		View wheel = shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
		((WheelView) wheel.findViewById(R.id.wheel_container)).setCurrentItem(1);
		// Item 1 is selected before confirming; in the app's own education list it is expected to
		// read "中专".
		wheel.findViewById(R.id.wheel_confirm_btn).performClick();
		String wanted = ((TextView) requirement.findViewById(R.id.req_education_tv)).getText().toString();
		assertEquals("中专", wanted);
		requirement.findViewById(R.id.save_btn).performClick();
		assertTrue(MineSteps.until(requirement::isFinishing, 5000));

		JSONObject saved = MineSteps.post(me, "userallinfo/detail", new JSONObject()).getJSONObject("object");
		assertEquals("南京大学", saved.getString("school"));
		// The member's own education and the wanted one are saved in separate fields, "education"
		// and "education_c".
		assertEquals(education, saved.getString("education"));
		assertEquals(wanted, saved.getString("education_c"));
		assertEquals("30~30岁", saved.getString("age_c"));
	}
}
