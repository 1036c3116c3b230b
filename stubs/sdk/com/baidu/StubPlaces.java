/*
 * Stand-in for the servers behind the Baidu location, map and search SDKs (no SDK class of its own): the place
 * list the searches answer from, the area the map covers and the fix the location device gives, read once from
 * the JSON file named by the system property "baidu.places" (default stubs/sdk/baidu-places.json, relative to the
 * working directory, the project root under Maven). Answers reach listeners on the main thread, as the SDK's do.
 */
package com.baidu;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StubPlaces {

    public static final class Place {
        public final String uid, name, address, city;
        public final LatLng location;

        Place(JSONObject o) throws Exception {
            uid = o.getString("uid");
            name = o.getString("name");
            address = o.getString("address");
            city = o.getString("city");
            location = new LatLng(o.getDouble("latitude"), o.getDouble("longitude"));
        }

        /** True when the place lies in the named city ("北京" and "北京市" name the same city). */
        public boolean inCity(String cityName) {
            return cityName != null && !cityName.isEmpty() && (cityName.startsWith(city) || city.startsWith(cityName));
        }

        /** True when the keyword is part of the place's name or address. */
        public boolean matches(String keyword) {
            return keyword != null && !keyword.isEmpty() && (name.contains(keyword) || address.contains(keyword));
        }
    }

    private static List<Place> places;
    private static LatLng fix;
    private static double coverMetres;

    private StubPlaces() {
    }

    private static synchronized void load() {
        if (places != null) {
            return;
        }
        String path = System.getProperty("baidu.places", "stubs/sdk/baidu-places.json");
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            JSONObject location = data.getJSONObject("location");
            fix = new LatLng(location.getDouble("latitude"), location.getDouble("longitude"));
            coverMetres = data.getDouble("coverKm") * 1000;
            JSONArray list = data.getJSONArray("places");
            List<Place> read = new ArrayList<Place>();
            for (int i = 0; i < list.length(); i++) {
                read.add(new Place(list.getJSONObject(i)));
            }
            places = Collections.unmodifiableList(read);
        } catch (Exception e) {
            throw new IllegalStateException("Baidu stand-in data not readable at " + new File(path).getAbsolutePath()
                    + " (set -Dbaidu.places=PATH)", e);
        }
    }

    public static List<Place> all() {
        load();
        return places;
    }

    /** The fix the location device gives. */
    public static LatLng fix() {
        load();
        return fix;
    }

    public static Place byUid(String uid) {
        for (Place place : all()) {
            if (place.uid.equals(uid)) {
                return place;
            }
        }
        return null;
    }

    /** True when the point lies on the map, i.e. near one of the places. */
    public static boolean covers(LatLng point) {
        if (point == null) {
            return false;
        }
        for (Place place : all()) {
            if (distance(point, place.location) <= coverMetres) {
                return true;
            }
        }
        return false;
    }

    public static boolean knowsCity(String cityName) {
        for (Place place : all()) {
            if (place.inCity(cityName)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double dLa = la2 - la1, dLo = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Runs an answer on the main thread, after the call that asked for it has returned. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
