/*
 * Robolectric test of entrusting a matchmaker with another member. A sex-0 member logs in and
 * opens MatchmakerRecommendEntrustMatchmakerActivity with a sex-1 member's id. The phone dialog
 * must list two matchmakers. The message button must lead to a screen that refuses an empty save
 * with a toast and finishes after a filled one.
 */
package com.ralleno.ylzx;

import static com.ralleno.ylzx.MemberSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchmakerTest {
	@Test
	public void theUnionsMatchmakersPhonesAndAnEntrustMessage() throws Exception {
		JSONObject her = StandIn.newMember("托乙", 1);
		MemberSteps.logIn(StandIn.newMember("托甲", 0)); // union 1
		Activity entrust = Screens.start(new Intent(Screens.app(), MatchmakerRecommendEntrustMatchmakerActivity.class)
				.putExtra("otherId", her.getInt("id")));

		// The phone button is clicked again on each pass until a dialog holding common_listview
		// appears, so an early click that shows nothing is simply repeated.
		until(() -> {
			entrust.findViewById(R.id.phone_btn).performClick();
			Dialog latest = ShadowDialog.getLatestDialog();
			return latest != null && latest.findViewById(R.id.common_listview) != null;
		}, "the phones");
		ListView phones = ShadowDialog.getLatestDialog().findViewById(R.id.common_listview);
		// The count of two is what the data for the member's union gives.
		assertEquals(2, phones.getAdapter().getCount());
		TextView first = phones.getAdapter().getView(0, null, phones).findViewById(R.id.item_text);
		assertTrue(first.getText().toString().contains("王红娘"));

		entrust.findViewById(R.id.message_btn).performClick();
		// The message screen is taken from the started intent and launched by hand, because
		// Robolectric only records the start.
		Intent messageIntent = Screens.waitForNextStarted(2000);
		assertEquals(her.getInt("id"), messageIntent.getIntExtra("otherId", -1));
		Activity message = Screens.start(messageIntent);
		message.findViewById(R.id.save_btn).performClick();
		assertEquals("请输入您的委托消息", ShadowToast.getTextOfLatestToast());
		((EditText) message.findViewById(R.id.description_edt)).setText("请帮我约她周末见面");
		message.findViewById(R.id.save_btn).performClick();
		// The send finishes the screen after a round trip, so the success toast is checked only
		// once isFinishing turns true.
		until(message::isFinishing, "the message sent");
		assertEquals("消息提交成功", ShadowToast.getTextOfLatestToast());
	}
}
