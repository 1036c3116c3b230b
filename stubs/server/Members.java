/*
 * The backend stand-in's member endpoints (see StubServer): where members are (userposition/modify), who is near
 * (nearuser/list, with the filter) and in the focus strip (vipuser/query), a member's profile as others see it
 * (nearuser/detail, which also counts a visit), follows and visits (userfocus/list, focus/cancle), the managers'
 * stars (usermanage/star) and the matchmakers' phones (matchmakerphone/query, operator data). Profiles are the user
 * objects of Store.users; follows are Store.follows, made by contactotheruser/save (Messages).
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

class Members {
	/** Visits, oldest first: {visitorId, otherId, createTime}; one per visitor and member, moved up when repeated. */
	static final List<JsonObject> VISITS = new ArrayList<>();

	/** Profile keys shown to others (OtherUserInfo) that are numbers; the other shown keys are text. */
	static final String[] NUMBERS = { "provincecode_w", "citycode_w", "areacode_w", "height", "day", "month", "year",
			"incomecode", "educationcode", "age", "maritalstatuscode", "provincecode", "citycode", "sex", "starSelect",
			"xlcheck", "sfcheck", "spcheck", "ghcheck", "unionmaster", "isVip" };
	static final String[] TEXTS = { "description", "nickName", "province_w", "city_w", "area_w", "weight", "income",
			"education", "maritalstatus", "bloodtype", "constellation", "zodiac", "province", "city", "shape", "nation",
			"school", "major", "carsituation", "childsituation", "language", "companyproperty", "industrys",
			"godliness", "education_c", "constellation_c", "province_c", "city_c", "income_c", "maritalstatus_c",
			"childsituation_c", "height_c", "age_c", "housesituation_c", "icon" };

	static void register() {
		Store store = StubServer.store;

		// NearByUserActivity at its first fix: id, secretToken, lat, lon
		StubServer.ROUTES.put("userposition/modify", store.signedIn((call, user) -> {
			double lat = Basics.number(call.json.get("lat")), lon = Basics.number(call.json.get("lon"));
			if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
				return StubServer.fail("位置无效");
			}
			user.addProperty("lat", lat);
			user.addProperty("lon", lon);
			return StubServer.ok();
		}));

		// NearByUserActivity's focus strip: id, secretToken -> the starred and VIP members, stars first, then nearest
		StubServer.ROUTES.put("vipuser/query", store.signedIn((call, user) -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject other : store.users.values()) {
				if (other != user && (Basics.num(other, "starSelect") > 0 || Basics.num(other, "isVip") == 1)) {
					found.add(other);
				}
			}
			found.sort(Comparator.comparingInt((JsonObject o) -> -Basics.num(o, "starSelect"))
					.thenComparingDouble(o -> sortDistance(user, o)));
			JsonArray records = new JsonArray();
			for (JsonObject other : found) {
				records.add(nearRecord(user, other));
			}
			return Basics.records(records);
		}));

		// NearByUserActivity: id, secretToken, start, limit and the filter (sex, isIcon 2 = any; minage, maxage,
		// minheight, maxheight, cityCode, constellationCode, houseCode, monthlyIncomeCode, maritalStatusCode 0 = any)
		// -> the other members, nearest first (newest first at one distance), with totalCount
		StubServer.ROUTES.put("nearuser/list", store.signedIn((call, user) -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject other : store.users.values()) {
				if (other != user && matches(call, other)) {
					found.add(other);
				}
			}
			found.sort(Comparator.comparingDouble((JsonObject o) -> sortDistance(user, o))
					.thenComparingInt(o -> -Basics.num(o, "id")));
			JsonObject reply = Basics.page(call, 10, found, other -> nearRecord(user, other));
			return reply;
		}));

		// OtherActivity, OtherInfoActivity: id, otherId, secretToken -> object (OtherUserInfo keys); counts a visit
		StubServer.ROUTES.put("nearuser/detail", store.signedIn((call, user) -> {
			int me = Basics.num(user, "id"), otherId = call.num("otherId", -1);
			JsonObject other = store.users.get(otherId);
			if (other == null) {
				return StubServer.fail("该用户不存在");
			}
			JsonObject object = new JsonObject();
			object.addProperty("otherId", otherId);
			for (String key : NUMBERS) {
				object.addProperty(key, Basics.num(other, key));
			}
			for (String key : TEXTS) {
				object.addProperty(key, Basics.str(other, key));
			}
			object.addProperty("bgimage", Basics.str(other, "bgImage"));
			object.addProperty("isFocus", store.follows.contains(me + ">" + otherId) ? 1 : 0);
			int great = 0;
			for (JsonObject message : store.messages) {
				if (message.get("type").getAsInt() == 1 && message.get("fromId").getAsInt() == me
						&& message.get("toId").getAsInt() == otherId) {
					great = 1;
				}
			}
			object.addProperty("isGreat", great);
			if (otherId != me) {
				VISITS.removeIf(v -> v.get("visitorId").getAsInt() == me && v.get("otherId").getAsInt() == otherId);
				JsonObject visit = new JsonObject();
				visit.addProperty("visitorId", me);
				visit.addProperty("otherId", otherId);
				visit.addProperty("createTime", Basics.now());
				VISITS.add(visit);
				int visitors = 0;
				for (JsonObject v : VISITS) {
					visitors += v.get("otherId").getAsInt() == otherId ? 1 : 0;
				}
				other.addProperty("accessNum", visitors);
			}
			JsonObject reply = StubServer.ok();
			reply.add("object", object);
			return reply;
		}));

		// InterestListViewActivity (type 1 whom I follow, 2 who follows me), AccessActivity (3 who visited me):
		// start, limit, type, id, secretToken -> records (FocusItemData keys), newest first, and totalCount
		StubServer.ROUTES.put("userfocus/list", call -> {
			JsonObject user = store.auth(call);
			if (user == null) {
				JsonObject reply = StubServer.fail(Accounts.LOGIN_AGAIN);
				reply.addProperty("totalCount", 0);
				return reply;
			}
			int me = Basics.num(user, "id"), type = call.num("type", 1);
			List<JsonObject> rows = new ArrayList<>();
			if (type == 3) {
				for (JsonObject v : VISITS) {
					if (v.get("otherId").getAsInt() == me && store.users.containsKey(v.get("visitorId").getAsInt())) {
						rows.add(0, focusRecord(user, store.users.get(v.get("visitorId").getAsInt()),
								v.get("createTime").getAsString()));
					}
				}
			} else {
				for (String follow : store.follows) {
					String[] ids = follow.split(">");
					int follower = Integer.parseInt(ids[0]), followed = Integer.parseInt(ids[1]);
					int otherId = type == 1 ? followed : follower;
					if ((type == 1 ? follower : followed) == me && store.users.containsKey(otherId)) {
						rows.add(0, focusRecord(user, store.users.get(otherId), followTime(store, follower, followed)));
					}
				}
				// follows are kept oldest first, so the rows come newest first; the stable sort keeps that within a second
				rows.sort(Comparator.comparing((JsonObject r) -> r.get("createTime").getAsString()).reversed());
			}
			return Basics.page(call, 10, rows, row -> row);
		});

		// InterestListViewActivity's long press on a followed member: id, secretToken, otherId, type 3, content
		StubServer.ROUTES.put("focus/cancle", store.signedIn((call, user) -> {
			if (!store.follows.remove(Basics.num(user, "id") + ">" + call.num("otherId", -1))) {
				return StubServer.fail("您未关注该用户");
			}
			return StubServer.ok();
		}));

		// OtherActivity opened by a manager: id, secretToken, mid (the member), star (1 day, 2 week, 3 month)
		StubServer.ROUTES.put("usermanage/star", store.signedIn((call, user) -> {
			if (Basics.num(user, "manage") != 1) {
				return StubServer.fail("您不是管理员");
			}
			JsonObject other = store.users.get(call.num("mid", -1));
			int star = call.num("star", 0);
			if (other == null || star < 1 || star > 3) {
				return StubServer.fail("参数错误");
			}
			other.addProperty("starSelect", star);
			return StubServer.ok();
		}));

		// MatchmakerRecommendEntrustMatchmakerActivity: id, secretToken -> records [{name, phone}], the matchmakers
		// of the member's union (operator data "matchmakers": [{name, phone, unionId}])
		StubServer.ROUTES.put("matchmakerphone/query", store.signedIn((call, user) -> {
			JsonArray records = new JsonArray();
			for (JsonElement e : store.list("matchmakers")) {
				JsonObject matchmaker = e.getAsJsonObject();
				if (Basics.num(matchmaker, "unionId") == Basics.num(user, "unionId")) {
					JsonObject record = new JsonObject();
					record.add("name", matchmaker.get("name"));
					record.add("phone", matchmaker.get("phone"));
					records.add(record);
				}
			}
			return Basics.records(records);
		}));
	}

	/** True when the member passes nearuser/list's filter. */
	static boolean matches(StubServer.Call call, JsonObject other) {
		int sex = call.num("sex", 2), isIcon = call.num("isIcon", 2);
		int age = age(other), height = Basics.num(other, "height");
		return (sex == 2 || Basics.num(other, "sex") == sex)
				&& (isIcon == 2 || (Basics.str(other, "icon").isEmpty() ? 0 : 1) == isIcon)
				&& (call.num("minage", 0) == 0 || age >= call.num("minage", 0))
				&& (call.num("maxage", 0) == 0 || age <= call.num("maxage", 0))
				&& (call.num("minheight", 0) == 0 || height >= call.num("minheight", 0))
				&& (call.num("maxheight", 0) == 0 || height <= call.num("maxheight", 0))
				&& same(call, "cityCode", other, "citycode")
				&& same(call, "constellationCode", other, "constellationcode")
				&& same(call, "houseCode", other, "housesituationcode")
				&& same(call, "monthlyIncomeCode", other, "incomecode")
				&& same(call, "maritalStatusCode", other, "maritalstatuscode");
	}

	static boolean same(StubServer.Call call, String filter, JsonObject other, String key) {
		return call.num(filter, 0) == 0 || call.num(filter, 0) == Basics.num(other, key);
	}

	/** A row of nearuser/list and vipuser/query (NearByUserItemData). */
	static JsonObject nearRecord(JsonObject me, JsonObject other) {
		JsonObject r = new JsonObject();
		r.addProperty("otherId", Basics.num(other, "id"));
		r.addProperty("nickName", Basics.str(other, "nickName"));
		r.addProperty("icon", Basics.str(other, "icon"));
		r.addProperty("sex", Basics.num(other, "sex"));
		r.addProperty("year", Basics.num(other, "year"));
		r.addProperty("isVip", Basics.num(other, "isVip"));
		r.addProperty("starSelect", Basics.num(other, "starSelect"));
		r.addProperty("constellation", Basics.str(other, "constellation"));
		r.addProperty("description", Basics.str(other, "description"));
		r.addProperty("distance", distance(me, other));
		return r;
	}

	/** A row of userfocus/list (FocusItemData). */
	static JsonObject focusRecord(JsonObject me, JsonObject other, String createTime) {
		JsonObject r = new JsonObject();
		r.addProperty("otherId", Basics.num(other, "id"));
		r.addProperty("nickName", Basics.str(other, "nickName"));
		r.addProperty("icon", Basics.str(other, "icon"));
		r.addProperty("sex", Basics.num(other, "sex"));
		r.addProperty("age", age(other));
		r.addProperty("constellation", Basics.str(other, "constellation"));
		r.addProperty("description", Basics.str(other, "description"));
		r.addProperty("distance", distance(me, other));
		r.addProperty("createTime", createTime);
		return r;
	}

	/** When follower last followed followed: the time of its latest type 3 message to it. */
	static String followTime(Store store, int follower, int followed) {
		String time = "";
		for (JsonObject message : store.messages) {
			if (message.get("type").getAsInt() == 3 && message.get("fromId").getAsInt() == follower
					&& message.get("toId").getAsInt() == followed) {
				time = message.get("startTime").getAsString();
			}
		}
		return time.isEmpty() ? Basics.now() : time;
	}

	/** Kilometres between two members' positions, two decimals; -1 when either has none. */
	static double distance(JsonObject a, JsonObject b) {
		if (!a.has("lat") || !a.has("lon") || !b.has("lat") || !b.has("lon")) {
			return -1;
		}
		double lat1 = Math.toRadians(Basics.number(a.get("lat"))), lat2 = Math.toRadians(Basics.number(b.get("lat")));
		double dLat = lat2 - lat1, dLon = Math.toRadians(Basics.number(b.get("lon")) - Basics.number(a.get("lon")));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double km = 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
		return Math.round(km * 100) / 100.0;
	}

	/** Distance for sorting: unknown last. */
	static double sortDistance(JsonObject me, JsonObject other) {
		double d = distance(me, other);
		return d < 0 ? Double.MAX_VALUE : d;
	}

	/** Age from the birth year (as CommonUtils.getAge), else the age kept. */
	static int age(JsonObject user) {
		int year = Basics.num(user, "year");
		return year > 0 ? Calendar.getInstance().get(Calendar.YEAR) - year : Basics.num(user, "age");
	}

}
