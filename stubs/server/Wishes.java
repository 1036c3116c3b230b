/*
 * The backend stand-in's wish ("private order") endpoints (see StubServer): a member's wishes with the conditions
 * OrderActivity asks for, the members who meet a wish (found among Store.users by its conditions whenever asked,
 * so a wish is answered once such a member exists), and the notes for the matchmaker from OrderAddMoreActivity.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Wishes {
	/** Conditions of wish/save kept on a wish: a number each (0 = not asked; sex 2 = not asked) and its text. */
	static final String[] NUMBERS = { "sex", "minAge", "maxAge", "minHeight", "maxHeight", "incomecode",
			"provincecode_w", "citycode_w", "areacode_w", "housesituationcode", "carsituationcode", "provincecode",
			"citycode" };
	static final String[] TEXTS = { "age", "income", "province_w", "city_w", "area_w", "housesituation",
			"carsituation", "province", "city", "height", "message" };
	/** The wishes: wishId, userId, createTime, isRead ("Y" once its matches were shown), content, the conditions. */
	static final List<JsonObject> wishes = new ArrayList<>();
	/** Notes for the matchmaker: fromId, content, createTime. */
	static final List<JsonObject> notes = new ArrayList<>();

	static void register() {
		Store store = StubServer.store;

		// OrderActivity: id, secretToken and the conditions (see NUMBERS, TEXTS) -> a new wish
		StubServer.ROUTES.put("wish/save", store.signedIn((call, user) -> {
			JsonObject wish = new JsonObject();
			wish.addProperty("wishId", wishes.size() + 1);
			wish.add("userId", user.get("id"));
			wish.addProperty("createTime", Basics.now());
			wish.addProperty("isRead", "N");
			for (String key : NUMBERS) {
				wish.addProperty(key, call.num(key, key.equals("sex") ? 2 : 0));
			}
			for (String key : TEXTS) {
				wish.addProperty(key, call.str(key));
			}
			wish.addProperty("content", content(wish));
			wishes.add(wish);
			return StubServer.ok();
		}));

		// NearByUserActivity, OrderSearchActivity, OrderSuccessListActivity: id, secretToken -> records, the
		// member's wishes newest first; isReply "Y" while some member meets the wish
		StubServer.ROUTES.put("wish/list", store.signedIn((call, user) -> {
			JsonArray records = new JsonArray();
			for (int i = wishes.size() - 1; i >= 0; i--) {
				JsonObject wish = wishes.get(i);
				if (wish.get("userId").equals(user.get("id"))) {
					JsonObject record = new JsonObject();
					for (String key : new String[] { "wishId", "createTime", "content", "isRead" }) {
						record.add(key, wish.get(key));
					}
					record.addProperty("isReply", matches(wish).isEmpty() ? "N" : "Y");
					records.add(record);
				}
			}
			JsonObject reply = StubServer.ok();
			reply.add("records", records);
			return reply;
		}));

		// OrderSuccessActivity: id, secretToken, wishId, start, limit -> totalCount and the members who meet the
		// wish (icon, nickName, age, isFocus, sex, otherId); the wish's answer is then read
		StubServer.ROUTES.put("wishuser/list", store.signedIn((call, user) -> {
			JsonObject wish = null;
			for (JsonObject w : wishes) {
				if (w.get("wishId").getAsInt() == call.num("wishId", -1) && w.get("userId").equals(user.get("id"))) {
					wish = w;
				}
			}
			if (wish == null) {
				return StubServer.fail("该心愿不存在");
			}
			List<JsonObject> found = matches(wish);
			JsonObject reply = Basics.page(call, 100, found, other -> {
				JsonObject record = new JsonObject();
				record.add("icon", other.get("icon"));
				record.add("nickName", other.get("nickName"));
				record.addProperty("age", Basics.num(other, "age"));
				record.addProperty("isFocus", store.follows.contains(user.get("id") + ">" + other.get("id")) ? 1 : 0);
				record.addProperty("sex", Basics.num(other, "sex"));
				record.add("otherId", other.get("id"));
				return record;
			});
			if (!found.isEmpty()) {
				wish.addProperty("isRead", "Y");
			}
			return reply;
		}));

		// OrderAddMoreActivity: id, secretToken, content -> a note for the matchmaker
		StubServer.ROUTES.put("hongniangmessage/save", store.signedIn((call, user) -> {
			if (call.str("content").trim().isEmpty()) {
				return StubServer.fail("内容不能为空哦");
			}
			JsonObject note = new JsonObject();
			note.add("fromId", user.get("id"));
			note.addProperty("content", call.str("content"));
			note.addProperty("createTime", Basics.now());
			notes.add(note);
			return StubServer.ok();
		}));
	}

	/** The other members who meet every condition the wish asks for. */
	static List<JsonObject> matches(JsonObject wish) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject user : StubServer.store.users.values()) {
			if (!user.get("id").equals(wish.get("userId")) && meets(user, wish)) {
				found.add(user);
			}
		}
		return found;
	}

	/**
	 * Sex and age every member states, and they must fit; any other condition excludes only a member whose profile
	 * states something else (a member who left it blank may still be the one).
	 */
	static boolean meets(JsonObject user, JsonObject wish) {
		int sex = wish.get("sex").getAsInt();
		if (sex != 2 && (!user.has("sex") || Basics.num(user, "sex") != sex)) {
			return false;
		}
		int age = Basics.num(user, "age");
		if (wish.get("maxAge").getAsInt() != 0 && (age < wish.get("minAge").getAsInt() || age > wish.get("maxAge").getAsInt())) {
			return false;
		}
		int height = Basics.num(user, "heightcode");
		if (wish.get("maxHeight").getAsInt() != 0 && height != 0
				&& (height < wish.get("minHeight").getAsInt() || height > wish.get("maxHeight").getAsInt())) {
			return false;
		}
		if (Basics.num(user, "incomecode") != 0 && Basics.num(user, "incomecode") < wish.get("incomecode").getAsInt()) {
			return false;
		}
		for (String key : new String[] { "housesituationcode", "carsituationcode", "provincecode_w", "citycode_w",
				"areacode_w", "provincecode", "citycode" }) {
			int wanted = wish.get(key).getAsInt();
			if (wanted != 0 && Basics.num(user, key) != 0 && wanted != Basics.num(user, key)) {
				return false;
			}
		}
		return true;
	}

	/** The wish in words, as the list shows it. */
	static String content(JsonObject wish) {
		StringBuilder s = new StringBuilder();
		int sex = wish.get("sex").getAsInt();
		if (sex != 2) {
			s.append("，").append(sex == 0 ? "男" : "女");
		}
		String[][] parts = { { "age", "岁" }, { "height", "cm" }, { "income", "" }, { "housesituation", "" },
				{ "carsituation", "" } };
		for (String[] part : parts) {
			if (!wish.get(part[0]).getAsString().isEmpty()) {
				s.append("，").append(wish.get(part[0]).getAsString()).append(part[1]);
			}
		}
		if (!wish.get("province_w").getAsString().isEmpty()) {
			s.append("，现居").append(wish.get("province_w").getAsString()).append(wish.get("city_w").getAsString())
					.append(wish.get("area_w").getAsString());
		}
		if (!wish.get("province").getAsString().isEmpty()) {
			s.append("，家乡").append(wish.get("province").getAsString()).append(wish.get("city").getAsString());
		}
		if (!wish.get("message").getAsString().isEmpty()) {
			s.append("，留言：").append(wish.get("message").getAsString());
		}
		return s.length() == 0 ? "" : s.substring(1);
	}

}
