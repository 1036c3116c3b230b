package com.ralleno.ylzx;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** A test's own calls to the backend stand-in (stubs/server): members made as the registration screens make them. */
public final class StandIn {
	static final String HOST = "https://api.datingsvc.example";
	private static final Random RANDOM = new Random();

	private StandIn() {
	}

	/** POSTs a JSON body to /mobile/<endpoint> and gives the answer. */
	public static JSONObject post(String endpoint, JSONObject body) throws IOException, JSONException {
		return new JSONObject(call(HOST + "/mobile/" + endpoint, body.toString()));
	}

	/** GETs one of the stand-in's own paths, e.g. /stub/sms?phone=... */
	public static String get(String path) throws IOException {
		return call(HOST + path, null);
	}

	/** A new member registered by SMS code (phone, password, nickName, sex, id, secretToken). */
	public static JSONObject newMember(String nickName, int sex) throws IOException, JSONException {
		// 139 plus eight random digits, e.g. 13900004217; a repeat is possible and then
		// registration may be refused.
		String phone = "139" + String.format("%08d", RANDOM.nextInt(100000000));
		JSONObject member = new JSONObject().put("phone", phone).put("nickName", nickName);
		post("validatecode/get", member);
		member.put("yzm", get("/stub/sms?phone=" + phone)).put("password", "secret1").put("sex", sex)
				.put("year", 1990).put("month", 5).put("day", 20).put("age", 36).put("constellation", "金牛座")
				.put("constellationcode", 2).put("unionId", 1).put("lat", 39.915).put("lon", 116.404);
		JSONObject reply = post("validatecode/validate", member);
		// A refusal throws with the whole reply, so the test fails in setup rather than later.
		if (!reply.getBoolean("success")) {
			throw new IllegalStateException(reply.toString());
		}
		return member.put("id", reply.getInt("id")).put("secretToken", reply.getString("secretToken"));
	}

	private static String call(String url, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// With no body the request stays a GET.
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// An HTTP error status makes getInputStream throw IOException instead of giving the body.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
