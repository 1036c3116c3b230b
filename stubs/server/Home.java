/*
 * The backend stand-in's endpoints for the main screen and the settings (see StubServer): the members the matchmakers
 * recommend, the user's own background picture, and the newer app build that version/check names (the file the
 * data file's "version" block names as "file", served under the last part of its "path").
 */
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

class Home {
	static void register() throws Exception {
		Store store = StubServer.store;

		JsonObject newest = store.data.getAsJsonObject("version");
		if (newest != null && newest.has("file")) {
			String path = newest.get("path").getAsString();
			store.files.put(path.substring(path.lastIndexOf('/') + 1),
					Files.readAllBytes(Paths.get(newest.get("file").getAsString())));
		}

		// MatchmakerRecommendActivity: id, secretToken, start, limit -> the members of the other sex, newest first
		StubServer.ROUTES.put("recommenduser/list", store.signedIn((call, me) -> {
			List<JsonObject> members = new ArrayList<>();
			for (JsonObject user : store.users.values()) {
				if (user != me && (!me.has("sex") || !user.has("sex")
						|| user.get("sex").getAsInt() != me.get("sex").getAsInt())) {
					members.add(0, user);
				}
			}
			return Basics.page(call, 20, members, user -> record(user, me));
		}));

		// SettingActivity (multipart): id, secretToken, file -> the user's bgImage is the kept file
		StubServer.ROUTES.put("userbgimage/modify", store.signedIn((call, me) -> {
			if (call.file == null || call.file.length == 0) {
				return StubServer.fail("请选择图片");
			}
			String name = call.fileName;
			String ext = name.lastIndexOf('.') < 0 ? "jpg" : name.substring(name.lastIndexOf('.') + 1);
			me.addProperty("bgImage", store.saveFile(call.file, ext));
			return StubServer.ok();
		}));

		// SettingActivity's restore: id, secretToken -> the user's bgImage is the default (none)
		StubServer.ROUTES.put("bgimage/delete", store.signedIn((call, me) -> {
			me.addProperty("bgImage", "");
			return StubServer.ok();
		}));
	}

	/** A NearByUserItemData row; distance in km between the two members' registered places, or -1. */
	static JsonObject record(JsonObject user, JsonObject me) {
		JsonObject r = new JsonObject();
		r.add("otherId", user.get("id"));
		for (String key : new String[] { "nickName", "icon", "sex", "year", "isVip", "constellation", "description" }) {
			JsonElement value = user.get(key);
			if (value != null) {
				r.add(key, value);
			}
		}
		double distance = -1;
		try {
			double lat1 = Math.toRadians(me.get("lat").getAsDouble()), lat2 = Math.toRadians(user.get("lat").getAsDouble());
			double dLon = Math.toRadians(user.get("lon").getAsDouble() - me.get("lon").getAsDouble());
			double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
			distance = Math.round(6371 * Math.acos(Math.min(1, Math.max(-1, cos))) * 10) / 10.0;
		} catch (RuntimeException e) {
			// a member without a place (or with an empty one)
		}
		r.addProperty("distance", distance);
		return r;
	}
}
