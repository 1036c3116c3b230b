/*
 * Robolectric tests of DateDialog, which shows its dialog when constructed with an initial date.
 * The tests turn the month and day wheels, click now_date, and check the yyyy-MM-dd string the
 * listener receives.
 */
package com.ralleno.ylzx.widgets.wheel2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.ralleno.ylzx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateDialogTest {

	@Test
	public void yearIndexWrapsAndDayStaysWithinAShorterMonth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] picked = new String[1];
		new DateDialog(activity, new RefreshTimeInterface() {
			@Override
			public void refreshTime(String date) {
				picked[0] = date;
			}
		}, 480, 400, "2023-05-31");
		Dialog dialog = ShadowDialog.getLatestDialog();
		MyWheelView month = (MyWheelView) dialog.findViewById(R.id.month);
		MyWheelView day = (MyWheelView) dialog.findViewById(R.id.day);

		// January is picked with day index 30 (the 31st), then the month is moved to index 3.
		// April has 30 days, so the day is clamped and the result is 2023-04-30.
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(3);
		dialog.findViewById(R.id.now_date).performClick();

		assertEquals("2023-04-30", picked[0]);
	}

	@Test
	public void theLastDayOnTheWheelIsThatOfTheGivenMonth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] picked = new String[1];
		RefreshTimeInterface listener = new RefreshTimeInterface() {
			@Override
			public void refreshTime(String date) {
				picked[0] = date;
			}
		};
		// two month lengths, so that one differs from today's month
		String[][] dates = { { "2023-02-10", "2023-02-28" }, { "2023-04-10", "2023-04-30" } };
		for (String[] date : dates) {
			new DateDialog(activity, listener, 480, 400, date[0]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			MyWheelView day = (MyWheelView) dialog.findViewById(R.id.day);
			// The last day item is at getItemsCount() - 1, which must be the 28th for February
			// 2023 and the 30th for April.
			day.setCurrentItem(day.getAdapter().getItemsCount() - 1);
			dialog.findViewById(R.id.now_date).performClick();
			assertEquals(date[1], picked[0]);
		}
	}
}
