package com.ralleno.ylzx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralleno.ylzx.bean.UserData;
import com.ralleno.ylzx.config.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Certification (photos and a video, listed and deleted) and the managers' review. */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest {

	/**
	 * Type 4 in the list is the video and type 1 the ID card photo, listed in upload order, as
	 * "4,1" shows.
	 */
	@Test
	public void uploadVideoAndIdPhotoThenListAndDeleteTheVideo() throws Exception {
		JSONObject me = MineSteps.loggedInMember("认证");
		Activity certify = Screens.start(new Intent(Screens.app(), UserCertifyActivity.class));

		// the video: RecordVideoActivity leaves upload.mp4 and answers 6
		certify.findViewById(R.id.user_cert_video_upload).performClick();
		Intent record = MineSteps.nextForResult(certify);
		assertEquals(RecordVideoActivity.class.getName(), record.getComponent().getClassName());
		File video = new File(Constants.Path.BASE_UPLOAD_VIDEO_PATH + "upload.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), "not really a film".getBytes());
		shadowOf(certify).receiveResult(record, 6, null);
		assertTrue(MineSteps.until(() -> types(me).equals("4"), 5000));
		// Before any reload, the play button opens the local file just written.
		certify.findViewById(R.id.video_play_btn).performClick();
		Intent play = shadowOf(certify).getNextStartedActivity();
		assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(video.getPath(), play.getStringExtra("videoUrl"));

		// the ID card: camera, crop 500x300, upload
		certify.findViewById(R.id.user_cert_upload1).performClick();
		MineSteps.choosePhotoMode(R.id.select_photo_mode_from_camera_btn);
		Intent camera = MineSteps.nextForResult(certify);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		MineSteps.answerWithPicture(certify, camera);
		Intent crop = MineSteps.nextForResult(certify);
		// The crop request must ask for an output 500 wide; answerWithPicture answers it with a
		// picture too.
		assertEquals(500, crop.getIntExtra("outputX", 0));
		MineSteps.answerWithPicture(certify, crop);
		assertTrue(MineSteps.until(() -> certify.findViewById(R.id.user_cert_delete1).isShown(), 5000));
		assertEquals("4,1", types(me));

		// coming back lists both; deleting the video deletes the video only (GAPS 12)
		Activity again = Screens.start(new Intent(Screens.app(), UserCertifyActivity.class));
		// A fresh screen gets the video from the backend, so the play button now carries an http
		// URL whose last path segment must serve the same bytes that were written.
		assertTrue(MineSteps.until(() -> again.findViewById(R.id.user_cert_delete1).isShown(), 5000));
		again.findViewById(R.id.video_play_btn).performClick();
		String served = shadowOf(again).getNextStartedActivity().getStringExtra("videoUrl");
		assertTrue(served, served.startsWith("http://"));
		assertArrayEquals(Files.readAllBytes(video.toPath()),
				MineSteps.served(served.substring(served.lastIndexOf('/') + 1)));
		again.findViewById(R.id.user_cert_video_delete).performClick();
		// Deleting the video must leave only type 1 and hide the play button.
		assertTrue(MineSteps.until(() -> types(me).equals("1"), 5000));
		assertEquals(View.GONE, again.findViewById(R.id.video_play_btn).getVisibility());
	}

	@Test
	public void failedOrCancelledUploadsLeaveTheirSlotsToUploadAgain() throws Exception {
		JSONObject me = MineSteps.loggedInMember("重传");
		File card = MineSteps.picture(new File(Screens.app().getCacheDir(), "card.png"), 0xff000080);
		// An ID card is uploaded directly with flag 1, so the screen opens with the first slot
		// filled and its delete button shown.
		assertTrue(MineSteps.upload(me, "image/upload", new JSONObject().put("flag", 1), card).getBoolean("success"));
		Activity certify = Screens.start(new Intent(Screens.app(), UserCertifyActivity.class));
		assertTrue(MineSteps.until(() -> certify.findViewById(R.id.user_cert_delete1).isShown(), 5000));

		// the recording stopped at once: upload.mp4 is empty and the stand-in refuses it
		certify.findViewById(R.id.user_cert_video_upload).performClick();
		Intent record = MineSteps.nextForResult(certify);
		File video = new File(Constants.Path.BASE_UPLOAD_VIDEO_PATH + "upload.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[0]);
		shadowOf(certify).receiveResult(record, 6, null);
		assertTrue(MineSteps.until(() -> "视频上传失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// After the refused upload the video slot still offers upload and nothing can be played.
		assertEquals(View.VISIBLE, certify.findViewById(R.id.user_cert_video_upload).getVisibility());
		assertEquals(View.GONE, certify.findViewById(R.id.video_play_btn).getVisibility());

		// the ID card deleted; the camera cancelled starts no crop, the crop cancelled uploads nothing
		certify.findViewById(R.id.user_cert_delete1).performClick();
		assertTrue(MineSteps.until(() -> types(me).isEmpty(), 5000));
		certify.findViewById(R.id.user_cert_upload1).performClick();
		MineSteps.choosePhotoMode(R.id.select_photo_mode_from_camera_btn);
		// After the cancelled camera, either nothing starts or what starts is not a crop.
		shadowOf(certify).receiveResult(MineSteps.nextForResult(certify), Activity.RESULT_CANCELED, null);
		ShadowActivity.IntentForResult next = shadowOf(certify).getNextStartedActivityForResult();
		assertTrue(next == null || !"com.android.camera.action.CROP".equals(next.intent.getAction()));
		certify.findViewById(R.id.user_cert_upload1).performClick();
		MineSteps.choosePhotoMode(R.id.select_photo_mode_from_camera_btn);
		MineSteps.answerWithPicture(certify, MineSteps.nextForResult(certify));
		Intent crop = MineSteps.nextForResult(certify);
		// The crop's output file is created, empty, before the cancel, so only the cancel itself
		// can keep the upload from running; no failure toast may appear within 3 seconds.
		assertTrue(new File(((Uri) crop.getParcelableExtra("output")).getPath()).createNewFile());
		shadowOf(certify).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertFalse(MineSteps.until(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()), 3000));

		// a new ID card photo shows in the slot the deleted one left
		certify.findViewById(R.id.user_cert_upload1).performClick();
		MineSteps.choosePhotoMode(R.id.select_photo_mode_from_camera_btn);
		MineSteps.answerWithPicture(certify, MineSteps.nextForResult(certify));
		MineSteps.answerWithPicture(certify, MineSteps.nextForResult(certify));
		// The photo fills the first slot again and the backend lists only type 1.
		assertTrue(MineSteps.until(() -> certify.findViewById(R.id.user_cert_delete1).isShown(), 5000));
		assertEquals(View.VISIBLE, certify.findViewById(R.id.user_cert_image1).getVisibility());
		assertEquals("1", types(me));

		// a session the backend no longer knows: the list's failure is told and its loading dialog goes
		BaseApplication.preferences.edit().putString("token", "expired").commit();
		Screens.start(new Intent(Screens.app(), UserCertifyActivity.class));
		assertTrue(MineSteps.until(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Photos are uploaded as the member for flags 1 and 2; the manager passes the first and fails
	 * the second with a reason, after which sfcheck must be 1 and xlcheck 2.
	 */
	@Test
	public void managerListsMembersToReviewAndPassesOrFailsTheirCertificates() throws Exception {
		JSONObject member = StandIn.newMember("待审", 1);
		for (int type = 1; type <= 2; type++) {
			// OR-ing the type into an opaque black gives each photo its own color, so the two
			// files differ.
			File photo = MineSteps.picture(new File(Screens.app().getCacheDir(), "cert" + type + ".png"), 0xff000000 | type);
			assertTrue(MineSteps.upload(member, "image/upload", new JSONObject().put("flag", type), photo)
					.getBoolean("success"));
		}
		MineSteps.loggedInManager();
		TabActivity mine = (TabActivity) Screens.start(new Intent(Screens.app(), MineActivity.class));
		View manage = mine.findViewById(R.id.manage_tv);
		assertEquals(View.VISIBLE, manage.getVisibility());
		manage.performClick();
		Activity list = Screens.start(shadowOf(mine).getNextStartedActivity());
		ListView users = list.findViewById(R.id.admin_listview);
		// A one-element array lets the lambda store the found row for use after the wait.
		int[] row = { -1 };
		assertTrue(MineSteps.until(() -> (row[0] = rowOf(users.getAdapter(), member.getInt("id"))) >= 0, 5000));

		// The row view is built straight from the adapter, so its buttons can be clicked without
		// laying out the list.
		View rowView = users.getAdapter().getView(row[0], null, users);
		users.performItemClick(rowView, row[0], row[0]);
		Intent other = shadowOf(list).getNextStartedActivity();
		assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
		// Clicking the row must open the member's profile in manage mode.
		assertEquals(1, other.getIntExtra("manage", 0));
		assertEquals(member.getInt("id"), other.getIntExtra("otherId", 0));

		rowView.findViewById(R.id.judge_btn).performClick();
		Activity judge = Screens.start(shadowOf(list).getNextStartedActivity());
		assertEquals(member.getString("phone"), ((TextView) judge.findViewById(R.id.judge_phone)).getText().toString());
		ListView certs = judge.findViewById(R.id.judge_listview);
		// The judge list is awaited until both certificates are in it.
		assertTrue(MineSteps.until(() -> certs.getAdapter() != null && certs.getAdapter().getCount() == 2, 5000));
		View first = certs.getAdapter().getView(0, null, certs);
		assertEquals("身份证", ((TextView) first.findViewById(R.id.judge_name)).getText().toString());

		first.findViewById(R.id.judge_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive_btn).performClick();
		certs.getAdapter().getView(1, null, certs).findViewById(R.id.judge_btn).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).setText("照片不清楚");
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_negative_btn).performClick();
		assertTrue(MineSteps.until(() -> {
			JSONObject user = MineSteps.post(member, "userbasicinfo/detail", new JSONObject()).getJSONObject("object");
			return user.getInt("sfcheck") == 1 && user.getInt("xlcheck") == 2;
		}, 5000));
		// reviewed, the member leaves the list
		ListView after = Screens.start(new Intent(Screens.app(), AdminListActivity.class))
				.findViewById(R.id.admin_listview);
		assertTrue(MineSteps.until(() -> after.getAdapter() != null, 5000));
		assertEquals(-1, rowOf(after.getAdapter(), member.getInt("id")));
	}

	/**
	 * A video alone, uploaded through media/upload, must be enough to list the member: the judge
	 * screen shows one row and its loading dialog closes. The video is deleted as the member
	 * before the pass, so the judgement fails and the screen reports it with a toast.
	 */
	@Test
	public void aMemberWithOnlyAVideoIsListedForReviewAndAFailedJudgementIsTold() throws Exception {
		JSONObject member = StandIn.newMember("只视频", 1);
		File film = new File(Screens.app().getCacheDir(), "film.mp4");
		Files.write(film.toPath(), "a short film".getBytes());
		assertTrue(MineSteps.upload(member, "media/upload", new JSONObject(), film).getBoolean("success"));
		MineSteps.loggedInManager();
		Activity judge = Screens.start(new Intent(Screens.app(), AdminJudgeActivity.class)
				.putExtra("phone", member.getString("phone")).putExtra("otherId", member.getInt("id")));
		ListView certs = judge.findViewById(R.id.judge_listview);
		assertTrue(MineSteps.until(() -> certs.getAdapter() != null && certs.getAdapter().getCount() == 1, 5000));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		View row = certs.getAdapter().getView(0, null, certs);
		assertEquals("视频认证", ((TextView) row.findViewById(R.id.judge_name)).getText().toString());

		// the member takes the video back before the manager passes it
		assertTrue(MineSteps.post(member, "identification/delete", new JSONObject().put("type", 4))
				.getBoolean("success"));
		row.findViewById(R.id.judge_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive_btn).performClick();
		assertTrue(MineSteps.until(() -> "失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/**
	 * MineActivity hides the manage entry from an ordinary member, and opening the review list
	 * directly is refused with a toast.
	 */
	@Test
	public void aMemberWhoIsNoManagerIsRefusedTheReviewList() throws Exception {
		MineSteps.loggedInMember("普通");
		Activity mine = Screens.start(new Intent(Screens.app(), MineActivity.class));
		assertEquals(View.GONE, mine.findViewById(R.id.manage_tv).getVisibility());
		Screens.start(new Intent(Screens.app(), AdminListActivity.class));
		assertTrue(MineSteps.until(() -> "您没有审核权限".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	/** The member's certificate types as the stand-in lists them, e.g. "4,1". */
	private static String types(JSONObject member) throws Exception {
		// Joins each record's type with commas in the backend's order; no records give an empty
		// string, which the tests read as no certificate left.
		JSONArray records = MineSteps.post(member, "identification/list", new JSONObject()).getJSONArray("records");
		StringBuilder types = new StringBuilder();
		for (int i = 0; i < records.length(); i++) {
			types.append(i == 0 ? "" : ",").append(records.getJSONObject(i).getInt("type"));
		}
		return types.toString();
	}

	/**
	 * Gives the position of the member with the given id, or -1 when the adapter is null or holds
	 * no such member; the null check lets it run before the list reply has set an adapter.
	 */
	private static int rowOf(ListAdapter adapter, int id) {
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each item is cast to UserData, so the adapter must hold only UserData rows.
			if (((UserData) adapter.getItem(i)).getId() == id) {
				return i;
			}
		}
		return -1;
	}
}
