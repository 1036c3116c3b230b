/*
 * The backend stand-in's classroom endpoints (see StubServer): the articles of the love classroom (operator data,
 * data.json "classroom": recommended ones for the banner, the others for the list), one article with its view
 * count, its comments and the private messages to the matchmaker written under it. The article images and videos
 * are operator files (data.json "classroomFiles": name -> file), served at /staticmedia/images/<name>.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Classroom {
	/** Views of each article (weddingId -> count), on top of the accessNum the data file gives. */
	static final Map<Integer, Integer> views = new HashMap<>();
	/** What members wrote under an article: weddingId, fromId, type (1 comment, 2 to the matchmaker), message, created. */
	static final List<JsonObject> messages = new ArrayList<>();

	static void register() throws Exception {
		Store store = StubServer.store;
		JsonElement files = store.data.get("classroomFiles");
		if (files != null) {
			for (Map.Entry<String, JsonElement> file : files.getAsJsonObject().entrySet()) {
				store.files.put(file.getKey(), Files.readAllBytes(Paths.get(file.getValue().getAsString())));
			}
		}

		// LoveClassroomActivity: id, secretToken -> records, the recommended articles (the banner)
		StubServer.ROUTES.put("recommendedwedding/list", store.signedIn((call, user) -> {
			JsonObject reply = StubServer.ok();
			reply.add("records", articles(true));
			return reply;
		}));

		// LoveClassroomActivity: start, limit, id, secretToken -> totalCount and one page of the other articles
		StubServer.ROUTES.put("weddinginfo/list", call -> {
			if (store.auth(call) == null) {
				JsonObject reply = StubServer.fail(Accounts.LOGIN_AGAIN);
				reply.addProperty("totalCount", 0);
				return reply;
			}
			return Basics.page(call, 10, articles(false).asList(), article -> article);
		});

		// LoveClassRoomDetailActivity: weddingId, id, secretToken -> object, the article; each call is one view
		StubServer.ROUTES.put("weddinginfo/detail", store.signedIn((call, user) -> {
			JsonObject article = article(call.num("weddingId", -1));
			if (article == null) {
				return StubServer.fail("该课程不存在");
			}
			views.merge(article.get("weddingId").getAsInt(), 1, Integer::sum);
			JsonObject reply = StubServer.ok();
			reply.add("object", article(article.get("weddingId").getAsInt()));
			return reply;
		}));

		// LoveClassRoomDetailActivity: weddingId, start, limit, id, secretToken -> totalCount and one page of the
		// article's comments, newest first (message, memberName, created, icon as a whole address)
		StubServer.ROUTES.put("weddingmessage/list", store.signedIn((call, me) -> {
			JsonArray comments = new JsonArray();
			for (int i = messages.size() - 1; i >= 0; i--) {
				JsonObject m = messages.get(i);
				if (m.get("weddingId").getAsInt() == call.num("weddingId", -1) && m.get("type").getAsInt() == 1) {
					JsonObject user = store.users.get(m.get("fromId").getAsInt());
					String icon = user.get("icon").getAsString();
					JsonObject comment = new JsonObject();
					comment.add("message", m.get("message"));
					comment.add("memberName", user.get("nickName"));
					comment.add("created", m.get("created"));
					comment.addProperty("icon", icon.isEmpty() ? "" : "http://images.example/staticmedia/images/" + icon);
					comments.add(comment);
				}
			}
			return Basics.page(call, 10, comments.asList(), comment -> comment);
		}));

		// LoveClassRoomDetailActivity: type (1 a comment, 2 a private message to the matchmaker), message,
		// weddingId, messageId, id, secretToken
		StubServer.ROUTES.put("weddingmessage/save", store.signedIn((call, user) -> {
			if (article(call.num("weddingId", -1)) == null) {
				return StubServer.fail("该课程不存在");
			}
			if (call.str("message").trim().isEmpty()) {
				return StubServer.fail("内容不能为空");
			}
			JsonObject m = new JsonObject();
			m.addProperty("weddingId", call.num("weddingId", -1));
			m.add("fromId", user.get("id"));
			m.addProperty("type", call.num("type", 1));
			m.addProperty("message", call.str("message"));
			m.addProperty("created", System.currentTimeMillis());
			messages.add(m);
			return StubServer.ok();
		}));
	}

	/** The articles of the data file, recommended or not, each with its views and comment count added. */
	static JsonArray articles(boolean recommended) {
		JsonArray out = new JsonArray();
		for (JsonElement e : StubServer.store.list("classroom")) {
			JsonObject a = e.getAsJsonObject();
			if (a.has("recommend") && a.get("recommend").getAsBoolean() == recommended) {
				out.add(article(a.get("weddingId").getAsInt()));
			}
		}
		return out;
	}

	/** One article as the app reads it (WeddingClassItemData keys), or null. */
	static JsonObject article(int weddingId) {
		for (JsonElement e : StubServer.store.list("classroom")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("weddingId").getAsInt() == weddingId) {
				JsonObject out = a.deepCopy();
				out.remove("recommend");
				out.addProperty("accessNum", a.get("accessNum").getAsInt() + views.getOrDefault(weddingId, 0));
				int comments = 0;
				for (JsonObject m : messages) {
					if (m.get("weddingId").getAsInt() == weddingId && m.get("type").getAsInt() == 1) {
						comments++;
					}
				}
				out.addProperty("voteNum", comments);
				return out;
			}
		}
		return null;
	}
}
