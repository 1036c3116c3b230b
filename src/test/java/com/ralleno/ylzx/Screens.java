package com.ralleno.ylzx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralleno.refresh.library.PullToRefreshListView;
import com.ralleno.xmpp.service.IMChatService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as a phone would: starts them, runs the main looper, follows what they start. */
public final class Screens {
	private Screens() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The permissions a user grants the app when it asks. */
	public static void grantPermissions() {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Starts the activity an Intent names, as the system would. */
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// The 50 ms idle lets work posted during setup run before the activity is returned.
		idle(Duration.ofMillis(50));
		return activity;
	}

	/** A TabActivity's current tab, started as LocalActivityManager would. */
	public static Activity startCurrentTab(TabActivity host) throws ClassNotFoundException {
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return start(intent);
	}

	/** Logs the member in from LoginActivity, as a user would; gives the Intent of the screen that follows. */
	public static Intent logIn(String phone, String password) throws ClassNotFoundException {
		Activity login = start(new Intent(app(), LoginActivity.class));
		((EditText) login.findViewById(R.id.name_et)).setText(phone);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		// Logging in goes out to the network, so the wait allows up to 10 s.
		return waitForNextStarted(10000);
	}

	/** Runs the main looper in real time, so that worker threads can answer, until an activity is started. */
	public static Intent waitForNextStarted(long millis) {
		long deadline = System.currentTimeMillis() + millis;
		Intent next;
		// Each call takes the started Intent off the queue, so the caller gets each Intent once.
		while ((next = shadowOf(app()).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
			idle(Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return next;
	}

	/** Runs the main looper in real time until HostActivity's chat login has started IMChatService; gives that Intent. */
	public static Intent waitForChatService() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		Intent service;
		while ((service = shadowOf(app()).getNextStartedService()) == null
				|| !IMChatService.class.getName().equals(service.getComponent().getClassName())) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the receiving service was not started");
			}
			// Services other than IMChatService are skipped off the queue without sleeping. The
			// wait pauses only when the queue is empty.
			if (service == null) {
				idle(Duration.ofMillis(100));
				Thread.sleep(100);
			}
		}
		return service;
	}

	/** Runs the main looper in real time until the condition holds, 10 s at most, so that worker threads answer. */
	public static void until(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			idle(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle after the condition holds, so UI work posted with the answer also runs.
		idle(Duration.ofMillis(100));
	}

	public static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** Draws the activity's window into a PNG. */
	public static File savePng(Activity activity, File dir) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// An activity that has not been laid out has width and height 0, so it falls back to 480 x
		// 800.
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		dir.mkdirs();
		File file = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Pulls the list down from its start, or up from its end, and lets go, as a finger does. */
	public static void pull(PullToRefreshListView pull, boolean fromEnd) {
		pull.getRefreshableView().setSelection(fromEnd ? pull.getRefreshableView().getCount() - 1 : 0);
		idle(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float h = pull.getHeight();
		// From the end the finger moves up from 10 px above the bottom to one height above the
		// top. From the start it moves down from 10 px to twice the height.
		float[] ys = fromEnd ? new float[] { h - 10, h - 40, h / 2, -h } : new float[] { 10, 40, h / 2, 2 * h };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
		// The finger is lifted at the last move's y, 100 ms after the press. The moves came at 0,
		// 20, 40 and 60 ms.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, ys[3], 0));
	}
}
