/*
 * Robolectric tests that drive the settings screen through its views and check the outcome against
 * the backend that StandIn calls. Before each test, a new member is registered and logged in, and
 * then SettingActivity is started. The background-picture tests answer the camera, album and crop
 * Intents the screen starts. They write JPEG bytes at the file paths those Intents name, then read
 * the member's bgImage back from the backend and compare. Other tests cover the version check, the
 * about and description screens, cache clearing and the certification entry.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * The member registered for this test; bgImage uses its id and secretToken to authenticate.
	 */
	JSONObject me;
	Activity settings;

	@Before
	public void logInAndOpenSettings() throws Exception {
		// Storage state, permissions and login are all set up before the screen starts, so the
		// screen opens as this logged-in member's.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.grantPermissions();
		me = StandIn.newMember("settings", 0);
		Screens.logIn(me.getString("phone"), me.getString("password"));
		settings = Screens.start(new Intent(Screens.app(), SettingActivity.class));
	}

	String bgImage() throws Exception {
		// Asks the backend directly for the member's detail and returns object.bgImage; after a
		// restore the tests expect it to be "".
		JSONObject body = new JSONObject().put("id", me.getInt("id")).put("secretToken", me.getString("secretToken"));
		return StandIn.post("userbasicinfo/detail", body).getJSONObject("object").getString("bgImage");
	}

	/** A picture the camera or the crop tool writes. */
	static byte[] picture(int color) {
		// Builds a 60×50 bitmap filled with one ARGB colour and compresses it to JPEG at quality
		// 90; tests compare these bytes exactly.
		Bitmap bitmap = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	void choose(int button) {
		// Opens the background row's popup, then clicks the given button inside the most recent
		// popup window, so the popup must be showing first.
		settings.findViewById(R.id.setting_background_modify).performClick();
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/** Answers the crop tool's Intent with a cropped picture at its output, as the crop tool does. */
	byte[] crop() throws Exception {
		// Only works if the screen's next for-result start is the crop action; earlier starts such
		// as the camera's must already have been taken.
		ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] cropped = picture(0xff3366cc);
		// The parent folders are created first because Files.write does not create them.
		new File(out.getPath()).getParentFile().mkdirs();
		Files.write(new File(out.getPath()).toPath(), cropped);
		// The screen gets an empty result Intent, so it has to read the cropped picture from the
		// output file rather than from the result.
		shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		return cropped;
	}

	@Test
	public void cameraPictureCroppedBecomesTheBackground() throws Exception {
		choose(R.id.select_photo_mode_from_camera_btn);
		ShadowActivity.IntentForResult camera = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Plays the camera's part by writing the shot at the EXTRA_OUTPUT path; the result data is
		// null, so the screen must rely on that path.
		Files.write(new File(shot.getPath()).toPath(), picture(0xffcc3366));
		shadowOf(settings).receiveResult(camera.intent, Activity.RESULT_OK, null);

		byte[] cropped = crop();
		assertEquals("背景图片修改成功", HostActivityTest.waitForToast(5000));
		// getWholeUrl turns the stored name into a full URL; the download must match the cropped
		// bytes exactly, which shows the upload sent the crop output unchanged.
		try (InputStream in = new URL(ImageUtilsUrl(bgImage())).openStream()) {
			assertArrayEquals(cropped, in.readAllBytes());
		}
	}

	static String ImageUtilsUrl(String name) {
		return com.ralleno.ylzx.utils.ImageUtils.getWholeUrl(name);
	}

	@Test
	public void aRefusedUploadOrRestoreIsReported() throws Exception {
		// The stale token is set both in preferences and in Constants.User.secretToken, so the
		// backend refuses the upload and then the restore, and each refusal shows its own toast.
		BaseApplication.preferences.edit().putString("token", "stale").commit();
		com.ralleno.ylzx.config.Constants.User.secretToken = "stale";
		File chosen = new File(Screens.app().getCacheDir(), "album.jpg");
		Files.write(chosen.toPath(), picture(0xff336633));
		choose(R.id.select_photo_mode_from_album_btn);
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(chosen)));
		crop();
		assertEquals("背景图片修改失败", HostActivityTest.waitForToast(5000));

		// Clears the recorded toasts so the next wait can only see the toast from the restore.
		ShadowToast.reset();
		choose(R.id.restore);
		assertEquals("无法连接到服务器", HostActivityTest.waitForToast(5000));
	}

	@Test
	public void albumPictureBecomesTheBackgroundAndRestoreRemovesIt() throws Exception {
		File chosen = new File(Screens.app().getCacheDir(), "album.jpg");
		Files.write(chosen.toPath(), picture(0xff33cc66));
		choose(R.id.select_photo_mode_from_album_btn);
		ShadowActivity.IntentForResult album = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// The album's answer carries a file: Uri of the cache file as its data, which the screen
		// then passes to the crop step.
		shadowOf(settings).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		crop();
		assertEquals("背景图片修改成功", HostActivityTest.waitForToast(5000));
		assertFalse(bgImage().isEmpty());

		ShadowToast.reset();
		choose(R.id.restore);
		// A successful restore shows two toasts, and the member's stored background becomes "".
		assertEquals("背景图片修改成功", HostActivityTest.waitForToast(5000));
		assertTrue(ShadowToast.showedToast("设置成功"));
		assertEquals("", bgImage());
	}

	@Test
	public void versionCheckOffersTheNewerBuildAndRefusesAnUnsignedDownload() throws Exception {
		// Lowers the installed versionName to 0.9 so the backend's version 1.0 counts as newer.
		// The download then fails with a toast and leaves no apk file in the download folder.
		shadowOf(Screens.app().getPackageManager()).getInternalMutablePackageInfo(Screens.app().getPackageName()).versionName = "0.9";
		settings.findViewById(R.id.setting_version_update).performClick();
		Dialog offer = HostActivityTest.dialogTitled("版本更新", 5000);
		assertTrue(((TextView) offer.findViewById(R.id.common_dialog_message)).getText().toString().contains("1.0"));
		offer.findViewById(R.id.common_dialog_positive_btn).performClick();
		assertEquals("下载失败", HostActivityTest.waitForToast(5000));
		assertFalse(new File(com.ralleno.ylzx.config.Constants.Path.ImageDownloadDir + "ylzx-1.0.apk").exists());
	}

	@Test
	public void versionCheckSaysWhenTheAppIsTheNewest() throws Exception {
		// With the installed version left unchanged, the same click only shows the already-newest
		// toast.
		settings.findViewById(R.id.setting_version_update).performClick();
		assertEquals("当前已是最新版本", HostActivityTest.waitForToast(5000));
	}

	@Test
	public void aboutShowsTheOperatorsText() throws Exception {
		settings.findViewById(R.id.setting_about_us).performClick();
		Activity about = Screens.start(shadowOf(settings).getNextStartedActivity());
		// The screen must show exactly the content that aboutus/detail returns.
		String text = StandIn.post("aboutus/detail", new JSONObject()).getJSONObject("object").getString("content");
		assertEquals(text, waitForText(about.findViewById(R.id.about_content)));
	}

	@Test
	public void functionDescriptionShowsItsText() throws Exception {
		settings.findViewById(R.id.setting_app_recommend).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(FunctionDescriptionActivity.class.getName(), next.getComponent().getClassName());
		Activity description = Screens.start(next);
		assertFalse(waitForText(description.findViewById(R.id.about_content)).isEmpty());
	}

	@Test
	public void clearCacheAndCertificationEntry() throws Exception {
		// Puts a file in Glide's photo cache folder so that clearing the cache can be checked by
		// the file no longer existing.
		File cached = new File(com.bumptech.glide.Glide.getPhotoCacheDir(Screens.app()), "head.0");
		Files.write(cached.toPath(), picture(0xff3366cc));
		settings.findViewById(R.id.setting_cache_clear).performClick();
		assertEquals("缓存清除成功", HostActivityTest.waitForToast(1000));
		assertFalse(cached.exists());
		settings.findViewById(R.id.setting_app_identity).performClick();
		assertEquals(UserCertifyActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	static String waitForText(TextView view) throws InterruptedException {
		// Polls for up to 5 s, advancing the main looper 100 ms and sleeping 100 ms each round. It
		// returns whatever text is there, possibly empty, and the caller does the asserting.
		long deadline = System.currentTimeMillis() + 5000;
		while (view.getText().length() == 0 && System.currentTimeMillis() < deadline) {
			Screens.idle(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return view.getText().toString();
	}
}
