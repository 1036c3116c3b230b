/*
 * The backend stand-in's endpoints for what an operator sets up (see StubServer): unions, cities, the option lists,
 * the about text and the newest app version, all from the data file; and the crash reports apps send.
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class Basics {
	static void register() {
		Store store = StubServer.store;

		// NewUserInfoActivity: -> records [{id, name}]
		StubServer.ROUTES.put("unions/list", call -> records(store.list("unions").deepCopy()));

		// PrivanceCityAreaActivity: codeId (10000 for the provinces, else the parent's id) -> records [{id, name}]
		StubServer.ROUTES.put("city/list", call -> {
			int parent = call.num("codeId", 10000);
			JsonArray records = new JsonArray();
			for (JsonElement e : store.list("cities")) {
				JsonObject city = e.getAsJsonObject();
				if (city.get("parent").getAsInt() == parent) {
					JsonObject record = new JsonObject();
					record.add("id", city.get("id"));
					record.add("name", city.get("name"));
					records.add(record);
				}
			}
			return records(records);
		});

		// CoverActivity via DynamicDataUtils (GET): plain text "key=[{"id":..,"name":..},..];" per option list
		StubServer.ROUTES.put("matchmaker/download", call -> {
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, JsonElement> e : store.data.getAsJsonObject("options").entrySet()) {
				text.append(e.getKey()).append('=').append(StubServer.GSON.toJson(e.getValue())).append(";\n");
			}
			return text.toString();
		});

		// AboutActivity, FunctionDescriptionActivity: union, id, secretToken -> object {content}
		StubServer.ROUTES.put("aboutus/detail", call -> {
			JsonObject object = new JsonObject();
			object.add("content", store.data.get("about"));
			JsonObject reply = StubServer.ok();
			reply.add("object", object);
			return reply;
		});

		// HostActivity, SettingActivity: version (versionName), type -> path (empty unless newer), version, reason
		StubServer.ROUTES.put("version/check", call -> {
			JsonObject newest = store.data.getAsJsonObject("version");
			JsonObject reply = StubServer.ok();
			if (newest != null && newer(newest.get("version").getAsString(), call.str("version"))) {
				reply.addProperty("reason", "发现新版本");
				reply.add("version", newest.get("version"));
				reply.add("path", newest.get("path"));
			} else {
				reply.addProperty("reason", "当前已是最新版本");
				reply.addProperty("version", call.str("version"));
				reply.addProperty("path", "");
			}
			return reply;
		});

		// DefaultExceptionHandler (port 8088, /clientServer/mobile/...): the crash report as JSON
		StubServer.ROUTES.put("exception/save", call -> {
			store.reports.add(call.json);
			return StubServer.ok();
		});
	}

	static JsonObject records(JsonArray records) {
		return records(records, records.size());
	}

	static JsonObject records(JsonArray records, int totalCount) {
		JsonObject reply = StubServer.ok();
		reply.add("records", records);
		reply.addProperty("totalCount", totalCount);
		return reply;
	}

	/** One page of the rows as records (the call's start, and its limit or the given one), with totalCount. */
	static <T> JsonObject page(StubServer.Call call, int limit, List<T> rows, Function<T, JsonElement> row) {
		int start = Math.max(0, call.num("start", 0)), end = start + call.num("limit", limit);
		JsonArray records = new JsonArray();
		for (int i = start; i < rows.size() && i < end; i++) {
			records.add(row.apply(rows.get(i)));
		}
		return records(records, rows.size());
	}

	/** A number kept on an object (as a number or its text), 0 when absent. */
	static int num(JsonObject o, String key) {
		return (int) number(o.get(key));
	}

	static double number(JsonElement e) {
		if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
			return 0;
		}
		try {
			return Double.parseDouble(e.getAsString().trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** True when dotted version a is above b ("1.10" > "1.9"). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			if (part(x, i) != part(y, i)) {
				return part(x, i) > part(y, i);
			}
		}
		return false;
	}

	static int part(String[] version, int i) {
		String digits = i < version.length ? version[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
