package com.ralleno.ylzx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.ralleno.ylzx.utils.UploadFileUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps the Mine tests share: tabs with their parent, the device's camera, crop and picker, polling. */
final class MineSteps {
	/** A manager's phone listed in stubs/server/data.json under "managers". */
	static final String MANAGER_PHONE = "13900000001";

	private MineSteps() {
	}

	/** Logs a new member in and gives it (phone, password, id, secretToken, nickName). */
	static JSONObject loggedInMember(String nickName) throws Exception {
		Screens.grantPermissions();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject member = StandIn.newMember(nickName, 0);
		assertNotNull(Screens.logIn(member.getString("phone"), member.getString("password")));
		return member;
	}

	/** The manager of the data file, registered the first time, logged in; gives id and secretToken. */
	static JSONObject loggedInManager() throws Exception {
		Screens.grantPermissions();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject manager = new JSONObject().put("phone", MANAGER_PHONE).put("nickName", "管理员");
		// The code request succeeds only while the manager's phone is unregistered, so
		// registration runs only the first time.
		if (StandIn.post("validatecode/get", manager).getBoolean("success")) {
			// The code is the one read back from /stub/sms.
			manager.put("yzm", StandIn.get("/stub/sms?phone=" + MANAGER_PHONE)).put("password", "secret1")
					.put("sex", 0).put("year", 1980).put("month", 1).put("day", 1);
			assertTrue(StandIn.post("validatecode/validate", manager).getBoolean("success"));
		}
		// Logs in directly for the id and secretToken to return, then through the screens for the
		// app's own state.
		JSONObject login = StandIn.post("secured/validate",
				new JSONObject().put("userName", MANAGER_PHONE).put("password", "secret1"));
		assertNotNull(Screens.logIn(MANAGER_PHONE, "secret1"));
		return login.put("phone", MANAGER_PHONE);
	}

	/** Starts a TabActivity's current tab as LocalActivityManager would: with the host as its parent. */
	static Activity startTab(TabActivity host) {
		// The current tab's Intent tells which activity to build.
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		try {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			// The parent is set before setup, so calls the tab makes through its parent during
			// create reach the host.
			shadowOf(controller.get()).setParent(host);
			Activity tab = controller.setup().get();
			Screens.idle(Duration.ofMillis(50));
			return tab;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (or the deadline passes); gives its last value. */
	static boolean until(Callable<Boolean> condition, long millis) throws Exception {
		long deadline = System.currentTimeMillis() + millis;
		while (true) {
			// Idles before every check. The deadline is checked after the condition, so there is
			// one last check. Timing out gives false instead of throwing, and callers assert on
			// it.
			Screens.idle(Duration.ofMillis(20));
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			Thread.sleep(10);
		}
	}

	/** The next Intent the activity started for a result, waited for. */
	static Intent nextForResult(Activity activity) throws Exception {
		// A one-element array carries the Intent out of the lambda.
		final Intent[] next = new Intent[1];
		until(() -> {
			org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(activity)
					.getNextStartedActivityForResult();
			next[0] = r == null ? null : r.intent;
			return next[0] != null;
		}, 5000);
		assertNotNull("nothing started for a result", next[0]);
		return next[0];
	}

	/** Taps a choice of the photo-mode bar the screen just showed. */
	static void choosePhotoMode(int buttonId) {
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(buttonId).performClick();
	}

	/** A small picture written to the file (what the camera, the crop or the gallery hands back). */
	static File picture(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		// A 40 by 30 picture of one colour. PNG at quality 100 keeps the bytes comparable with
		// what is served back.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** A large photo (noise, over the app's 200 KB upload limit) written to the file. */
	static File largePicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// 600 by 600 pixels of random colours barely compress: 1,080,000 bytes of raw RGB, well
		// over 200 KB as PNG. Seed 1 makes the file the same on every run.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(600, 600,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.util.Random random = new java.util.Random(1);
		for (int y = 0; y < 600; y++) {
			for (int x = 0; x < 600; x++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		javax.imageio.ImageIO.write(image, "png", file);
		return file;
	}

	/** The camera or crop answers the request: a picture at its "output" Uri, RESULT_OK. */
	static File answerWithPicture(Activity activity, Intent request) throws Exception {
		Uri output = request.getParcelableExtra("output");
		// The picture is written at the request's output path before the result arrives, because
		// the receiver reads that file.
		File file = picture(new File(output.getPath()), Color.RED);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		return file;
	}

	/** A member's own upload, as the app's uploader sends it. */
	static JSONObject upload(JSONObject member, String endpoint, JSONObject params, File file) throws Exception {
		// Puts id and secretToken into the caller's params object itself.
		params.put("id", member.getInt("id")).put("secretToken", member.getString("secretToken"));
		// Posts to StandIn.HOST + "/mobile/" + endpoint. The reply text is parsed as JSON.
		return new JSONObject(UploadFileUtils.upload(file.getPath(), StandIn.HOST + "/mobile/" + endpoint,
				params.toString()));
	}

	/** The bytes the stand-in serves for a kept file. */
	static byte[] served(String name) throws Exception {
		// Kept files are read from StandIn.HOST + "/staticmedia/images/" + name.
		try (java.io.InputStream in = new java.net.URL(StandIn.HOST + "/staticmedia/images/" + name).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A call of the member's own, with its id and token. */
	static JSONObject post(JSONObject member, String endpoint, JSONObject params) throws Exception {
		// Puts id and secretToken into the caller's params object itself.
		params.put("id", member.getInt("id")).put("secretToken", member.getString("secretToken"));
		return StandIn.post(endpoint, params);
	}
}
