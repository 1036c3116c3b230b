package com.ralleno.ylzx;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

/** Steps the member tests share: members, logins, waiting for worker threads, list rows. */
final class MemberSteps {
	private MemberSteps() {
	}

	/** Logs the member in from LoginActivity; Constants.User and the prefs then hold it. */
	static void logIn(JSONObject member) throws Exception {
		Screens.grantPermissions();
		// Screens.logIn gives null when the login failed.
		if (Screens.logIn(member.getString("phone"), member.getString("password")) == null) {
			throw new AssertionError("login failed");
		}
	}

	/** Runs the main looper until the condition holds (worker threads answer meanwhile). */
	static void until(BooleanSupplier condition, String what) {
		Screens.until(what, condition);
	}

	/** A call as the member, e.g. to read back the stand-in's state. */
	static JSONObject as(JSONObject member, String endpoint, JSONObject body) throws Exception {
		// Puts id and secretToken into the caller's body object itself, so it is changed.
		return StandIn.post(endpoint, body.put("id", member.getInt("id")).put("secretToken",
				member.getString("secretToken")));
	}

	/** The data rows a list shows (header and footer left out). */
	static int rows(ListView list) {
		// No adapter yet means nothing has loaded, which counts as 0 rows.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The profile screen as the lists open it. */
	static Intent profile(JSONObject member) throws Exception {
		// Carries the same extras the lists pass, otherId and name.
		return new Intent(Screens.app(), OtherActivity.class).putExtra("otherId", member.getInt("id"))
				.putExtra("name", member.getString("nickName"));
	}
}
