/*
 * Robolectric tests for another member's profile screen: what it shows, its info tab and big head,
 * greeting, following, reporting, messaging and a manager's star. openProfile logs in the viewer
 * and starts the Intent from MemberSteps.profile with a "manage" extra. It returns once the age
 * text ends with the age suffix, which marks the member's data as shown. Effects are checked on
 * screen, through toasts and dialogs, and through the backend with MemberSteps.as or StandIn.
 */
package com.ralleno.ylzx;

import static com.ralleno.ylzx.MemberSteps.as;
import static com.ralleno.ylzx.MemberSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OtherProfileTest {
	/**
	 * Reads a TextView's text by id as a String.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The profile of a new member, opened by a new viewer, once its data has come. */
	private static Activity openProfile(JSONObject viewer, JSONObject member, int manage) throws Exception {
		MemberSteps.logIn(viewer);
		Activity other = Screens.start(MemberSteps.profile(member).putExtra("manage", manage));
		// The age text gains its suffix only when the member's data has been filled in.
		until(() -> text(other, R.id.age_tv).endsWith("岁"), "the profile");
		return other;
	}

	@Test
	public void theProfileShowsTheMemberItsInfoTabAndBigHead() throws Exception {
		JSONObject her = StandIn.newMember("资乙", 1);
		Activity other = openProfile(StandIn.newMember("资甲", 0), her, 0);
		assertEquals("资乙", text(other, R.id.name_tv));
		// The age is the current year minus 1990, followed by the suffix.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1990) + "岁", text(other, R.id.age_tv));
		assertEquals("金牛座", text(other, R.id.sex_constellation_tv));
		assertEquals("身份未认证", text(other, R.id.other_sf_cert_tv));

		// The info tab is started from the host's current tab spec and must be an
		// OtherInfoActivity.
		Activity info = Screens.startCurrentTab((TabActivity) other);
		assertTrue(info instanceof OtherInfoActivity);
		until(() -> "资乙".equals(text(info, R.id.nickname_tv)), "the info tab");
		assertEquals("保密", text(info, R.id.education_tv));

		other.findViewById(R.id.head_iv).performClick();
		Intent head = Screens.waitForNextStarted(2000);
		assertEquals(BigHeadActivity.class.getName(), head.getComponent().getClassName());
		assertEquals("", head.getStringExtra("headUrl"));
		Screens.start(head);
	}

	@Test
	public void sayHiFollowAndReport() throws Exception {
		JSONObject me = StandIn.newMember("招甲", 0);
		JSONObject her = StandIn.newMember("招乙", 1);
		Activity other = openProfile(me, her, 0);
		JSONObject ask = new JSONObject().put("otherId", her.getInt("id"));

		// Both taps are made before any check; the backend's nearuser/detail is then polled until
		// both flags read 1.
		other.findViewById(R.id.say_hi_ib).performClick();
		other.findViewById(R.id.interest_ib).performClick();
		until(() -> {
			try {
				JSONObject seen = as(me, "nearuser/detail", ask).getJSONObject("object");
				return seen.getInt("isGreat") == 1 && seen.getInt("isFocus") == 1;
			} catch (Exception e) {
				// A failed lookup is rethrown as an AssertionError, so the test fails at once
				// instead of waiting on.
				throw new AssertionError(e);
			}
		}, "the greeting and the follow");
		// Once the backend has recorded them, repeating either tap gives a toast saying it was
		// already done.
		other.findViewById(R.id.say_hi_ib).performClick();
		assertEquals("您已打过招呼", ShadowToast.getTextOfLatestToast());
		other.findViewById(R.id.interest_ib).performClick();
		assertEquals("您已关注", ShadowToast.getTextOfLatestToast());

		other.findViewById(R.id.report_btn).performClick();
		// The report button opens a popup window, and its ad-report button is the one used here.
		View bar = shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
		bar.findViewById(R.id.report_ad_btn).performClick();
		assertEquals("您已成功举报", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMessageToAPlainMemberAndTheVipPromptForTheMatchmaker() throws Exception {
		JSONObject her = StandIn.newMember("信乙", 1);
		Activity other = openProfile(StandIn.newMember("信甲", 0), her, 0);

		other.findViewById(R.id.sent_message_ib).performClick();
		Intent talk = Screens.waitForNextStarted(2000);
		assertEquals(TalkMessageActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(her.getInt("id"), talk.getIntExtra("otherId", -1));

		// For this viewer, the matchmaker button opens a dialog whose message mentions VIP.
		other.findViewById(R.id.matchmaker_ib).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("VIP"));
	}

	@Test
	public void aManagerStarsAMemberIntoTheFocusStrip() throws Exception {
		String phone = "13700000001"; // a manager in data.json
		// Registers the manager account: a code is requested, read back from the stub SMS endpoint
		// and sent with the validation.
		StandIn.post("validatecode/get", new JSONObject().put("phone", phone).put("nickName", "管理员"));
		StandIn.post("validatecode/validate", new JSONObject().put("phone", phone).put("password", "secret1")
				.put("nickName", "管理员").put("sex", 0).put("yzm", StandIn.get("/stub/sms?phone=" + phone)));
		JSONObject manager = new JSONObject().put("phone", phone).put("password", "secret1");
		JSONObject her = StandIn.newMember("星乙", 1);
		// With manage 1 the profile opens in manager mode, where the report button is gone.
		Activity other = openProfile(manager, her, 1);
		assertEquals(View.GONE, other.findViewById(R.id.report_btn).getVisibility());

		// Starring her for the week must end with the success toast.
		other.findViewById(R.id.week_rb).performClick();
		until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), "the star");
		// stars come first in the focus strip of NearByUserActivity
		MemberSteps.logIn(StandIn.newMember("星甲", 0));
		Activity nearby = Screens.start(new Intent(Screens.app(), NearByUserActivity.class));
		ViewGroup strip = nearby.findViewById(R.id.images_body);
		until(() -> strip.getChildCount() > 0, "the focus strip");
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.focus_rl).getVisibility());
		assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.focus_qiv).getVisibility());
		// Tapping the first head opens her profile, checked by its otherId extra.
		strip.getChildAt(0).findViewById(R.id.head_iv).performClick();
		assertEquals(her.getInt("id"), Screens.waitForNextStarted(2000).getIntExtra("otherId", -1));
	}
}
