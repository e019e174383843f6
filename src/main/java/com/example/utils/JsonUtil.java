/*
 * Reads JSON text, using org.json for key lookups and Gson for mapping into model classes. The
 * org.json helpers catch JSONException, log or print it, and return null, so callers check for
 * null instead of catching. The Gson-based parsers do not catch, so malformed input or a shape
 * mismatch reaches the caller as a Gson runtime exception. getJSONType looks only at the first
 * character and does not validate the rest of the text.
 */
package com.example.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Return codes of getJSONType.
     */
    public static int JSON_TYPE_OBJECT = 0;
    public static int JSON_TYPE_ARRAY = 1;
    public static int JSON_TYPE_ERROR = -1;

    /**
     * 获得json类别<br>
     * array表明该json是数组<br>
     * object表明该json是对象
     */
    public static int getJSONType(String str) {
        // Null or empty input returns early, before substring(0, 1) would fail on an empty string.
        if (TextUtils.isEmpty(str)) {
            return JSON_TYPE_ERROR;
        }

        final char[] strChar = str.substring(0, 1).toCharArray();
        final char firstChar = strChar[0];
        Loger.d("getJSONType", "firstChar is      " + firstChar);
        // Leading whitespace is not skipped. For example, " {}" gives JSON_TYPE_ERROR because its
        // first character is a space.
        return firstChar == '{' ? JSON_TYPE_OBJECT : firstChar == '[' ? JSON_TYPE_ARRAY : JSON_TYPE_ERROR;
    }

    /**
     * Expects an object holding an array under the key "Data" and returns that array re-serialized
     * as text. A parse failure, a missing "Data" key or a non-array value yields null.
     */
    public static String getDataJson(String data) {
        String dataJson = null;
        try {
            JSONArray jsonArray = new JSONObject(data).getJSONArray("Data");
            dataJson = jsonArray.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return dataJson;
    }

    /**
     * 将josn格式转换成list泛型<br>
     * 例如：List<VideoInfo> lst =
     * JsonUtil.parseFromJsonToList(jsonString,VideoInfo.class);
     */
    public static <T> List<T> parseFromJsonToList(String jsonData, Class<T> myClass) {
        Gson gson = new Gson();
        // The whole input must be a JSON array, because getAsJsonArray throws
        // IllegalStateException for an object or primitive. Each element is mapped on its own, so
        // the list keeps array order, and an empty array gives an empty list.
        JsonArray array = new JsonParser().parse(jsonData).getAsJsonArray();
        List<T> lst = new ArrayList<T>();
        for (final JsonElement elem : array) {
            lst.add(gson.fromJson(elem, myClass));
        }
        return lst;
    }

    /**
     * 将josn格式转换成对象<br>
     * 例如：VideoInfo info = (VideoInfo)
     * JsonUtil.parseFromJsonToObject(jsonString,VideoInfo.class);
     */
    public static <T> Object parseFromJsonToObject(String jsonData, Class<T> myClass) {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, myClass);
    }

    public static JSONObject get(String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            Loger.e("json get error", e.getMessage());
        }
        return json;
    }

    /**
     * Returns the nested object under key. It returns null when data is not an object, or when the
     * key is absent or not an object. Only the key is logged, not the exception.
     */
    public static JSONObject get(String data, String key) {
        JSONObject json = null;
        try {
            json = new JSONObject(data).getJSONObject(key);
        } catch (JSONException e) {
            Loger.e("json get JSONOjbect for key:", key);
        }
        return json;
    }

    /**
     * org.json getString coerces non-string values: {"n":5} with key "n" returns "5". A missing
     * key returns null.
     */
    public static String getString(String data, String key) {
        String result = null;
        try {
            JSONObject json = new JSONObject(data);
            result = json.getString(key);
        } catch (JSONException e) {
            Loger.e("json get String for key:", key);
        }
        return result;
    }

    /**
     * Same lookup on an already parsed object. A null json throws NullPointerException instead of
     * returning null.
     */
    public static String getString(JSONObject json, String key) {
        String result = null;
        try {
            result = json.getString(key);
        } catch (JSONException e) {
            Loger.e("get value for key:", key);
        }
        return result;
    }

    /**
     * Returns null when the key is missing or its value is not an object.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
        JSONObject result = null;
        try {
            result = json.getJSONObject(key);
        } catch (JSONException e) {
            Loger.e("get jsonObject for key:", key);
        }
        return result;
    }
}
