/*
 * The backend stand-in's event endpoints (see StubServer): the events (from the operator's data file, key "events",
 * and those members publish), their sign-ups, the paid sign-up's orders with the merchant key pair the order gives
 * the app, and the event pictures members upload. An event's sign-up is open until its end date (yyyy-M-d).
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Events {
	/** Events by id: title, content, thumbnail, images, phone, price, boyNum, girlNum, endTime, address, lat, lon, publisherId. */
	static final Map<Integer, JsonObject> EVENTS = new LinkedHashMap<>();
	/** Sign-ups in the order they came: activityId, userId. */
	static final List<JsonObject> SIGN_UPS = new ArrayList<>();
	/** Orders by id: userId, activityId, price, state (unpaid, cancelled). */
	static final Map<String, JsonObject> ORDERS = new LinkedHashMap<>();
	static KeyPair merchantKeys;
	static int nextId = 1;

	static void register() {
		Store store = StubServer.store;
		for (JsonElement e : store.list("events")) {
			EVENTS.put(nextId++, e.getAsJsonObject().deepCopy());
		}

		// LatestActivityActivity: id, secretToken, limit, start -> records, newest first
		StubServer.ROUTES.put("latestactivity/list", store.signedIn((call, user) -> {
			List<Integer> ids = new ArrayList<>(EVENTS.keySet());
			Collections.reverse(ids);
			return Basics.page(call, 10, ids, id -> item(user, id));
		}));

		// MyActivityActivity: id, secretToken -> the events the member published or signed up for
		StubServer.ROUTES.put("activity/list", store.signedIn((call, user) -> {
			List<Integer> ids = new ArrayList<>();
			for (Map.Entry<Integer, JsonObject> e : EVENTS.entrySet()) {
				if (e.getValue().has("publisherId") && e.getValue().get("publisherId").getAsInt() == Basics.num(user, "id")
						|| signedUp(e.getKey(), Basics.num(user, "id"))) {
					ids.add(0, e.getKey());
				}
			}
			JsonArray records = new JsonArray();
			ids.forEach(id -> records.add(item(user, id)));
			return Basics.records(records);
		}));

		// LatestActivityDetailActivity: id, secretToken, activityId -> object
		StubServer.ROUTES.put("latestactivity/detail", store.signedIn((call, user) -> {
			JsonObject event = EVENTS.get(call.num("activityId", -1));
			if (event == null) {
				return StubServer.fail("活动不存在");
			}
			JsonObject object = item(user, call.num("activityId", -1));
			for (String key : new String[] { "content", "endTime", "address", "lat", "lon", "images" }) {
				object.addProperty(key, event.has(key) ? event.get(key).getAsString() : "");
			}
			JsonObject reply = StubServer.ok();
			reply.add("object", object);
			return reply;
		}));

		// LatestActivityDetailDetailActivity, LatestActivityRegistrationListViewActivity: activityId, limit, start
		StubServer.ROUTES.put("partactivity/list", store.signedIn((call, user) -> {
			List<JsonObject> all = new ArrayList<>();
			for (JsonObject s : SIGN_UPS) {
				JsonObject member = store.users.get(s.get("userId").getAsInt());
				if (s.get("activityId").getAsInt() == call.num("activityId", -1) && member != null) {
					all.add(registrant(user, member));
				}
			}
			return Basics.page(call, 10, all, row -> row);
		}));

		// The sign-up screens: id, secretToken, activityId -> a free event's sign-up
		StubServer.ROUTES.put("freeactivity/attend", store.signedIn((call, user) -> {
			int activityId = call.num("activityId", -1);
			String refused = refusal(user, activityId);
			if (refused != null) {
				return StubServer.fail(refused);
			}
			if (price(EVENTS.get(activityId)) > 0) {
				return StubServer.fail("该活动需付费报名");
			}
			JsonObject s = new JsonObject();
			s.addProperty("activityId", activityId);
			s.addProperty("userId", Basics.num(user, "id"));
			SIGN_UPS.add(s);
			return StubServer.ok();
		}));

		// The sign-up screens, a paid event: id, secretToken, activityId, price, type, cycle -> an unpaid order and
		// the merchant's Alipay data (partner, seller, the key pair the app signs the order with and checks with)
		StubServer.ROUTES.put("orders/save", store.signedIn((call, user) -> {
			int activityId = call.num("activityId", -1);
			String refused = refusal(user, activityId);
			if (refused != null) {
				return StubServer.fail(refused);
			}
			if (price(EVENTS.get(activityId)) <= 0) {
				return StubServer.fail("该活动免费，无需支付");
			}
			if (merchantKeys == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				merchantKeys = generator.generateKeyPair();
			}
			String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (ORDERS.size() + 1);
			JsonObject order = new JsonObject();
			order.addProperty("userId", Basics.num(user, "id"));
			order.addProperty("activityId", activityId);
			order.addProperty("price", EVENTS.get(activityId).get("price").getAsString());
			order.addProperty("state", "unpaid");
			ORDERS.put(orderId, order);
			JsonObject merchant = store.data.has("alipayMerchant") ? store.data.getAsJsonObject("alipayMerchant")
					: new JsonObject();
			JsonObject reply = StubServer.ok();
			reply.addProperty("orderId", orderId);
			reply.addProperty("partnerId", merchant.has("partnerId") ? merchant.get("partnerId").getAsString() : "");
			reply.addProperty("sellerId", merchant.has("sellerId") ? merchant.get("sellerId").getAsString() : "");
			reply.addProperty("privateKey", Base64.getEncoder().encodeToString(merchantKeys.getPrivate().getEncoded()));
			reply.addProperty("publicKey", Base64.getEncoder().encodeToString(merchantKeys.getPublic().getEncoded()));
			return reply;
		}));

		// The sign-up screens after a failed payment: id, secretToken, orderId
		StubServer.ROUTES.put("orders/cancle", store.signedIn((call, user) -> {
			JsonObject order = ORDERS.get(call.str("orderId"));
			if (order == null || order.get("userId").getAsInt() != Basics.num(user, "id")) {
				return StubServer.fail("订单不存在");
			}
			if (!"unpaid".equals(order.get("state").getAsString())) {
				return StubServer.fail("订单已取消");
			}
			order.addProperty("state", "cancelled");
			return StubServer.ok();
		}));

		// PublishActivityActivity, a picture (multipart: params {id, secretToken}, file) -> imagepaths
		StubServer.ROUTES.put("activity/upload", store.signedIn((call, user) -> {
			if (call.file == null || call.file.length == 0) {
				return StubServer.fail("请选择图片");
			}
			int dot = call.fileName.lastIndexOf('.');
			JsonObject reply = StubServer.ok();
			reply.addProperty("imagepaths", store.saveFile(call.file, dot < 0 ? "" : call.fileName.substring(dot + 1)));
			return reply;
		}));

		// PublishActivityActivity: name, thumbnail, images, content, phone, time, price, boyNum, girlNum, lon, lat, address
		StubServer.ROUTES.put("activity/save", store.signedIn((call, user) -> {
			if (call.str("name").isEmpty() || call.str("time").isEmpty() || call.str("thumbnail").isEmpty()) {
				return StubServer.fail("活动信息不完整");
			}
			JsonObject event = new JsonObject();
			event.addProperty("title", call.str("name"));
			event.addProperty("endTime", call.str("time"));
			event.addProperty("price", String.valueOf(call.num("price", 0)));
			event.addProperty("boyNum", call.num("boyNum", 0));
			event.addProperty("girlNum", call.num("girlNum", 0));
			for (String key : new String[] { "thumbnail", "images", "content", "phone", "address", "lat", "lon" }) {
				event.addProperty(key, call.str(key));
			}
			event.addProperty("publisherId", Basics.num(user, "id"));
			EVENTS.put(nextId++, event);
			return StubServer.ok();
		}));
	}

	static double price(JsonObject event) {
		try {
			return Double.parseDouble(event.get("price").getAsString());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static boolean signedUp(int activityId, int userId) {
		for (JsonObject s : SIGN_UPS) {
			if (s.get("activityId").getAsInt() == activityId && s.get("userId").getAsInt() == userId) {
				return true;
			}
		}
		return false;
	}

	/** 1 while the event's end date (yyyy-M-d) is today or later. */
	static int open(JsonObject event) {
		try {
			Date end = new SimpleDateFormat("yyyy-M-d").parse(event.get("endTime").getAsString());
			return end.getTime() + 24L * 3600 * 1000 > System.currentTimeMillis() ? 1 : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The sign-ups of the event by members of that sex. */
	static int count(int activityId, int sex) {
		int n = 0;
		for (JsonObject s : SIGN_UPS) {
			JsonObject member = StubServer.store.users.get(s.get("userId").getAsInt());
			if (s.get("activityId").getAsInt() == activityId && member != null && Basics.num(member, "sex") == sex) {
				n++;
			}
		}
		return n;
	}

	/** Why the member may not sign up for the event, or null. */
	static String refusal(JsonObject user, int activityId) {
		JsonObject event = EVENTS.get(activityId);
		if (event == null) {
			return "活动不存在";
		}
		if (open(event) == 0) {
			return "活动报名已结束";
		}
		if (signedUp(activityId, Basics.num(user, "id"))) {
			return "您已报名过此活动";
		}
		int sex = Basics.num(user, "sex");
		if (count(activityId, sex) >= event.get(sex == 0 ? "boyNum" : "girlNum").getAsInt()) {
			return "活动人数已满";
		}
		return null;
	}

	/** An event as the lists show it to the member; currNum counts the sign-ups of the member's sex. */
	static JsonObject item(JsonObject user, int activityId) {
		JsonObject event = EVENTS.get(activityId);
		JsonObject item = new JsonObject();
		item.addProperty("activityId", activityId);
		for (String key : new String[] { "title", "thumbnail", "price", "phone" }) {
			item.addProperty(key, event.has(key) ? event.get(key).getAsString() : "");
		}
		item.addProperty("isEnd", open(event));
		item.addProperty("isAttend", signedUp(activityId, Basics.num(user, "id")) ? 1 : 0);
		item.addProperty("attendNum", count(activityId, 0) + count(activityId, 1));
		item.addProperty("boyNum", event.get("boyNum").getAsInt());
		item.addProperty("girlNum", event.get("girlNum").getAsInt());
		item.addProperty("currNum", count(activityId, Basics.num(user, "sex")));
		return item;
	}

	/** A signed-up member as the sign-up lists show them to the viewer, with the distance between them in km. */
	static JsonObject registrant(JsonObject viewer, JsonObject member) {
		JsonObject r = new JsonObject();
		r.add("otherId", member.get("id"));
		r.addProperty("sex", Basics.num(member, "sex"));
		r.add("isVip", member.get("isVip"));
		for (String key : new String[] { "nickName", "icon", "constellation", "description" }) {
			r.addProperty(key, member.has(key) ? member.get(key).getAsString() : "");
		}
		r.addProperty("age", member.has("age") ? member.get("age").getAsInt() : 0);
		double km = 0;
		if (viewer.has("lat") && viewer.has("lon") && member.has("lat") && member.has("lon")) {
			double la1 = Math.toRadians(viewer.get("lat").getAsDouble()), la2 = Math.toRadians(member.get("lat").getAsDouble());
			double dLo = Math.toRadians(member.get("lon").getAsDouble() - viewer.get("lon").getAsDouble());
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
			km = Math.round(2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h))) * 10) / 10.0;
		}
		r.addProperty("distance", km);
		return r;
	}
}
