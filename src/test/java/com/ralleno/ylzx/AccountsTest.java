package com.ralleno.ylzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralleno.ylzx.config.Constants;
import com.ralleno.ylzx.widgets.wheel.WheelView;
import com.ralleno.ylzx.widgets.wheel2.MyWheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 11: log in, register, reset the password, stay logged in, log out, each from its screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * Grants the permissions through Screens before every test, so no test depends on another
	 * having done it first.
	 */
	@Before
	public void setUp() {
		Screens.grantPermissions();
	}

	/**
	 * A good login must land on HostActivity and leave the member's id and sex in Constants.User,
	 * and the token, phone and sex in the preferences. The member is made with sex 1 so the value
	 * differs from the -1 default read back here.
	 */
	@Test
	public void logInOpensHostWithTheUserAndPrefsSet() throws Exception {
		JSONObject member = StandIn.newMember("li", 1);
		Intent next = Screens.logIn(member.getString("phone"), "secret1");
		assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(member.getInt("id"), Constants.User.id);
		assertEquals(1, Constants.User.sex);
		SharedPreferences prefs = prefs();
		assertEquals(member.getString("secretToken"), prefs.getString("token", null));
		assertEquals(member.getString("phone"), prefs.getString("loginName", null));
		assertEquals(1, prefs.getInt("sex", -1));
	}

	/**
	 * All four bad inputs are tried on one login screen in turn; tryLogIn resets the toast record
	 * first, so each assertion sees only its own attempt's toast. The second phone has 7 digits,
	 * fewer than the 11 the message asks for, and the last attempt pairs a real phone with a wrong
	 * password. None of the four may start an activity.
	 */
	@Test
	public void logInRefusesEmptyShortAndWrongInput() throws Exception {
		JSONObject member = StandIn.newMember("wang", 0);
		Activity login = Screens.start(new Intent(Screens.app(), LoginActivity.class));
		assertEquals("请在用户名中输入您注册的手机号", tryLogIn(login, "", "secret1"));
		assertEquals("请输入正确的11位手机号码", tryLogIn(login, "1390000", "secret1"));
		assertEquals("请输入密码", tryLogIn(login, member.getString("phone"), ""));
		assertEquals("用户名或密码错误", tryLogIn(login, member.getString("phone"), "wrong12"));
		assertNull(shadowOf(Screens.app()).getNextStartedActivity());
	}

	/**
	 * Registers through the two validatecode calls instead of the screens, sending only phone,
	 * password and the code the SMS stub reports, then shows the screens can log that member in
	 * and store sex 0.
	 */
	@Test
	public void aMemberRegisteredWithOnlyPhoneAndPasswordLogsIn() throws Exception {
		// A random eight-digit suffix gives an 11-digit number unlikely to clash with earlier
		// members; for example 0.0123 gives 1230000, padded to 01230000.
		String phone = "137" + String.format("%08d", (int) (Math.random() * 1e8));
		StandIn.post("validatecode/get", new JSONObject().put("phone", phone).put("nickName", "me"));
		JSONObject reply = StandIn.post("validatecode/validate", new JSONObject().put("phone", phone)
				.put("password", "secret1").put("yzm", StandIn.get("/stub/sms?phone=" + phone)));
		assertTrue(reply.toString(), reply.getBoolean("success"));
		Intent next = Screens.logIn(phone, "secret1");
		assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, prefs().getInt("sex", -1));
	}

	/**
	 * Walks the whole sign-up path from the cover screen, through login and the info, mobile and
	 * code screens, to the host, then logs in again and checks every field the screens set against
	 * the stored profile.
	 */
	@Test
	public void registrationFromTheScreensMakesAMemberWhoLogsIn() throws Exception {
		Constants.User.isVip = Constants.User.sex = -1; // as in a new process: only a login sets them
		Screens.start(new Intent(Screens.app(), CoverActivity.class));
		// The cover and guide screens each start their successor themselves; the third intent
		// awaited is the login screen.
		Screens.start(Screens.waitForNextStarted(5000));
		Activity login = Screens.start(Screens.waitForNextStarted(5000));
		login.findViewById(R.id.new_user_btn).performClick();
		Activity info = Screens.start(Screens.waitForNextStarted(1000));

		// The terms link is checked first; the info screen stays underneath and is filled next.
		info.findViewById(R.id.info_protocol_tv).performClick();
		Activity terms = Screens.start(Screens.waitForNextStarted(1000));
		assertEquals(RegisterProtocolActivity.class, terms.getClass());
		((EditText) info.findViewById(R.id.name_tv)).setText("xiaomei");
		((EditText) info.findViewById(R.id.password_tv)).setText("abc123");
		((EditText) info.findViewById(R.id.password_confirm_tv)).setText("abc123");
		info.findViewById(R.id.info_female_rb).performClick();
		info.findViewById(R.id.age_rl).performClick();
		popup().getContentView().findViewById(R.id.cancel).performClick();
		info.findViewById(R.id.next_btn).performClick();
		assertEquals("a picker closed without a date sets no age", "请输入您的年龄", toast());
		info.findViewById(R.id.age_rl).performClick();
		// The year wheel's index is the year minus 1900, as the call shows. Confirming the date
		// fills the sign field by itself, which the next assertion checks before the sign wheel
		// overrides it.
		View date = popup().getContentView();
		((MyWheelView) date.findViewById(R.id.year)).setCurrentItem(1992 - 1900);
		((MyWheelView) date.findViewById(R.id.month)).setCurrentItem(2);
		((MyWheelView) date.findViewById(R.id.day)).setCurrentItem(24);
		date.findViewById(R.id.now_date).performClick();
		assertEquals("白羊座", ((TextView) info.findViewById(R.id.constellation_tv)).getText().toString());
		// Picking item 1 on the sign wheel replaces the computed sign; the profile fetched at the
		// end reports constellationcode 2 for it.
		info.findViewById(R.id.constellation_rl).performClick();
		View signs = popup().getContentView();
		((WheelView) signs.findViewById(R.id.wheel_container)).setCurrentItem(1);
		signs.findViewById(R.id.wheel_confirm_btn).performClick();
		assertEquals("金牛座", ((TextView) info.findViewById(R.id.constellation_tv)).getText().toString());
		// The unions popup has no adapter until the unions/list reply arrives, so the row is
		// clicked again every 100 ms until the popup's wheel has one, failing after 5 seconds.
		View unions = null;
		long deadline = System.currentTimeMillis() + 5000;
		while (unions == null || ((WheelView) unions.findViewById(R.id.wheel_container)).getViewAdapter() == null) {
			assertTrue("unions/list never answered", System.currentTimeMillis() < deadline);
			Screens.idle(Duration.ofMillis(100));
			info.findViewById(R.id.unions_rl).performClick();
			unions = popup().getContentView();
		}
		((EditText) unions.findViewById(R.id.wheel_search)).setText("同城");
		unions.findViewById(R.id.wheel_search_btn).performClick();
		unions.findViewById(R.id.wheel_confirm_btn).performClick();
		assertEquals("同城缘分联盟", ((TextView) info.findViewById(R.id.unions_tv)).getText().toString());
		// With every field filled, next is still refused until the agreement box is ticked.
		info.findViewById(R.id.next_btn).performClick();
		assertEquals("请先同意注册须知", toast());
		info.findViewById(R.id.info_protocol_rb).performClick();
		info.findViewById(R.id.next_btn).performClick();
		Activity mobile = Screens.start(Screens.waitForNextStarted(1000));

		String phone = "136" + String.format("%08d", (int) (Math.random() * 1e8));
		((EditText) mobile.findViewById(R.id.mobile_et)).setText(phone);
		mobile.findViewById(R.id.get_message_btn).performClick();
		Activity done = Screens.start(Screens.waitForNextStarted(10000));
		String code = StandIn.get("/stub/sms?phone=" + phone);
		// The toast record is reset so the wrong-code toast is the one read. The wrong code keeps
		// the real code's length by dropping its first character and adding one.
		ShadowToast.reset();
		((EditText) done.findViewById(R.id.verification_code_tv)).setText(code.substring(1) + "x");
		done.findViewById(R.id.done_btn).performClick();
		assertEquals("验证码错误", HostActivityTest.waitForToast(10000));
		((EditText) done.findViewById(R.id.verification_code_tv)).setText(code);
		done.findViewById(R.id.done_btn).performClick();
		// The right code must open the host and finish all three sign-up screens.
		Intent host = Screens.waitForNextStarted(10000);
		assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());
		assertTrue(info.isFinishing() && mobile.isFinishing() && done.isFinishing());
		// isVip was set to -1 at the start, so its change to 0 shows the host's own login ran; sex
		// 1 is expected from the female choice.
		Screens.start(host);
		long until = System.currentTimeMillis() + 10000;
		while (Constants.User.isVip == -1 && System.currentTimeMillis() < until) {
			Screens.idle(Duration.ofMillis(100));
		}
		assertEquals(0, Constants.User.isVip);
		assertEquals(1, Constants.User.sex);
		// As in the other tests that start the host with a login, the chat service is awaited
		// before the test goes on.
		Screens.waitForChatService();

		// Logging in again with the typed password refreshes Constants.User, whose id and token
		// then fetch the stored profile.
		assertEquals(HostActivity.class.getName(), Screens.logIn(phone, "abc123").getComponent().getClassName());
		JSONObject me = StandIn.post("userbasicinfo/detail", new JSONObject().put("id", Constants.User.id)
				.put("secretToken", Constants.User.secretToken)).getJSONObject("object");
		assertEquals("xiaomei", me.getString("nickName"));
		assertEquals(1, me.getInt("sex"));
		assertEquals("金牛座", me.getString("constellation"));
		assertEquals(2, me.getInt("constellationcode"));
		assertEquals(2, me.getInt("unionId"));
		assertEquals(1992, me.getInt("year"));
	}

	/**
	 * A search that matches no name leaves nothing to confirm: the popup closes and the unions
	 * field stays empty. Screens.until repeats the click until the list reply has given the wheel
	 * an adapter, like the loop in the registration test.
	 */
	@Test
	public void aUnionSearchThatMatchesNoNameConfirmsNothing() throws Exception {
		Activity info = Screens.start(new Intent(Screens.app(), NewUserInfoActivity.class));
		Screens.until("unions/list", () -> {
			info.findViewById(R.id.unions_rl).performClick();
			return ((WheelView) popup().getContentView().findViewById(R.id.wheel_container)).getViewAdapter() != null;
		});
		View unions = popup().getContentView();
		((EditText) unions.findViewById(R.id.wheel_search)).setText("无此联盟");
		unions.findViewById(R.id.wheel_search_btn).performClick();
		unions.findViewById(R.id.wheel_confirm_btn).performClick();
		assertFalse(popup().isShowing());
		assertEquals("", ((TextView) info.findViewById(R.id.unions_tv)).getText().toString());
	}

	/**
	 * Shows a reset password is refused without the code check, then goes login, forgotten
	 * password, SMS code, new password, and logs in with the new one.
	 */
	@Test
	public void aNewPasswordFromTheForgottenPasswordScreensLogsIn() throws Exception {
		JSONObject member = StandIn.newMember("zhao", 0);
		String phone = member.getString("phone");
		// without the code check first, the stand-in refuses the change: its reason shows and login stays shut
		Activity refused = Screens.start(new Intent(Screens.app(), ChangePasswordActivity.class).putExtra("phone", phone));
		((EditText) refused.findViewById(R.id.password_et)).setText("newpw99");
		((EditText) refused.findViewById(R.id.password_et2)).setText("newpw99");
		ShadowToast.reset();
		refused.findViewById(R.id.get_complete_btn).performClick();
		assertEquals("请先验证手机号", HostActivityTest.waitForToast(10000));
		assertNull(shadowOf(Screens.app()).getNextStartedActivity());

		// The forgotten-password link is reached from the login screen so the whole path is
		// covered.
		Activity login = Screens.start(new Intent(Screens.app(), LoginActivity.class));
		login.findViewById(R.id.wangjipassword).performClick();
		Activity forgot = Screens.start(Screens.waitForNextStarted(1000));
		((EditText) forgot.findViewById(R.id.mobile_et)).setText(phone);
		forgot.findViewById(R.id.get_message_btn).performClick();
		Activity phonecode = Screens.start(Screens.waitForNextStarted(10000));
		((EditText) phonecode.findViewById(R.id.code_et)).setText(StandIn.get("/stub/sms?phone=" + phone));
		phonecode.findViewById(R.id.get_change_btn).performClick();
		Activity change = Screens.start(Screens.waitForNextStarted(10000));
		((EditText) change.findViewById(R.id.password_et)).setText("newpw99");
		((EditText) change.findViewById(R.id.password_et2)).setText("newpw99");
		change.findViewById(R.id.get_complete_btn).performClick();
		// A finished change must return to the login screen.
		assertEquals(LoginActivity.class.getName(), Screens.waitForNextStarted(10000).getComponent().getClassName());

		// The change may reach the backend after the login screen opens, so secured/validate is
		// polled with the new password for up to 10 seconds before logging in through the screens.
		long deadline = System.currentTimeMillis() + 10000;
		while (!StandIn.post("secured/validate", new JSONObject().put("userName", phone).put("password", "newpw99"))
				.getBoolean("success") && System.currentTimeMillis() < deadline) {
			Screens.idle(Duration.ofMillis(100));
		}
		Intent next = Screens.logIn(phone, "newpw99");
		assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * With a saved login, GuideActivity must skip the login screen and open the host with the
	 * extra login set to 1, and the host logs in with the saved password. Sex is reset to -1 so
	 * the loop can see the login set it to the member's 1; no further screen may start.
	 */
	@Test
	public void aSavedLoginGoesFromGuideToHostAndLogsInAgain() throws Exception {
		JSONObject member = StandIn.newMember("sun", 1);
		saveLogin(member, "secret1");
		Constants.User.sex = -1;
		Screens.start(new Intent(Screens.app(), GuideActivity.class));
		Intent next = Screens.waitForNextStarted(5000);
		assertEquals(HostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("login", 0));
		Screens.start(next);
		long deadline = System.currentTimeMillis() + 10000;
		while (Constants.User.sex != 1 && System.currentTimeMillis() < deadline) {
			Screens.idle(Duration.ofMillis(100));
		}
		assertEquals(1, Constants.User.sex);
		assertNull(shadowOf(Screens.app()).getNextStartedActivity());
		Screens.waitForChatService();
	}

	/**
	 * A saved password that does not match makes the host open the login screen, show the mismatch
	 * toast and finish itself.
	 */
	@Test
	public void aSavedLoginThatFailsGoesBackToLogin() throws Exception {
		JSONObject member = StandIn.newMember("zhou", 0);
		saveLogin(member, "changed1");
		Screens.start(new Intent(Screens.app(), GuideActivity.class));
		Activity host = Screens.start(Screens.waitForNextStarted(5000));
		Intent next = Screens.waitForNextStarted(10000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("帐号密码不匹配", HostActivityTest.waitForToast(10000));
		assertTrue(host.isFinishing());
		Screens.waitForChatService();
	}

	/**
	 * Back is sent as a down and up pair; the confirmation dialog's positive button must then
	 * finish the screen.
	 */
	@Test
	public void theBackKeyOnLoginAsksBeforeLeaving() throws Exception {
		Activity login = Screens.start(new Intent(Screens.app(), LoginActivity.class));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.common_dialog_positive_btn).performClick();
		assertTrue(login.isFinishing());
	}

	/**
	 * Logging out through settings and its confirmation dialog must clear the saved id and token
	 * and open a login screen with an empty name field.
	 */
	@Test
	public void quitInSettingsClearsTheLoginAndOpensLogin() throws Exception {
		JSONObject member = StandIn.newMember("qian", 1);
		Screens.logIn(member.getString("phone"), "secret1");
		Activity setting = Screens.start(new Intent(Screens.app(), SettingActivity.class));
		setting.findViewById(R.id.setting_quit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive_btn).performClick();
		Intent next = Screens.waitForNextStarted(1000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(setting.isFinishing());
		// -1 is the default passed, so this holds when the id key is gone or was set to -1.
		assertEquals(-1, prefs().getInt("id", -1));
		assertFalse(prefs().contains("token"));
		Activity login = Screens.start(next);
		assertEquals("", ((EditText) login.findViewById(R.id.name_et)).getText().toString());
	}

	/**
	 * All login state lives in this one private preferences file, which the tests read and write
	 * directly.
	 */
	private static SharedPreferences prefs() {
		return Screens.app().getSharedPreferences("HAPPY_COUPLE", Context.MODE_PRIVATE);
	}

	/**
	 * Writes the keys a login is checked to leave, plus isVip 0 and the password used to log in
	 * again; commit writes at once, so the next screen started reads them.
	 */
	private static void saveLogin(JSONObject member, String password) throws Exception {
		prefs().edit().putInt("id", member.getInt("id")).putString("token", member.getString("secretToken"))
				.putInt("isVip", 0).putString("loginName", member.getString("phone"))
				.putString("loginPassword", password).commit();
	}

	/**
	 * Returns the latest popup window Robolectric recorded, which the tests take to be the one
	 * their last click opened.
	 */
	private static PopupWindow popup() {
		return shadowOf(Screens.app()).getLatestPopupWindow();
	}

	/** Types the name and password on the login screen, taps login and gives the toast it shows. */
	private static String tryLogIn(Activity login, String name, String password) throws InterruptedException {
		// Reset so a toast from an earlier attempt is not returned.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.name_et)).setText(name);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return HostActivityTest.waitForToast(10000);
	}

	/**
	 * Idles 50 ms through Screens first, so a toast posted by the last click can appear before it
	 * is read.
	 */
	private static String toast() {
		Screens.idle(Duration.ofMillis(50));
		return ShadowToast.getTextOfLatestToast();
	}

}
