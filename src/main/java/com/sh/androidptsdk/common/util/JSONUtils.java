package com.sh.androidptsdk.common.util;

import com.sh.androidptsdk.common.entity.CommentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads single values out of JSON text; missing keys and bad JSON give the default.
 */
public class JSONUtils {

    public static int getInt(String json, String key, int def) {
        JSONObject obj = parse(json);
        return obj == null ? def : obj.optInt(key, def);
    }

    /**
     * An object or array value comes back as its JSON text.
     */
    public static String getString(String json, String key, String def) {
        JSONObject obj = parse(json);
        if (obj == null || obj.isNull(key)) {
            return def;
        }
        return obj.optString(key, def);
    }

    /**
     * Value of key2 inside the object under key1.
     */
    public static String getString(String json, String key1, String key2, String def) {
        return getString(getString(json, key1, null), key2, def);
    }

    /**
     * Elements of the array under key as strings (null elements become def); empty when absent.
     */
    public static List<String> getarray(String json, String key, String def) {
        List<String> list = new ArrayList<>();
        JSONObject obj = parse(json);
        JSONArray array = obj == null ? null : obj.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? def : array.optString(i));
            }
        }
        return list;
    }

    /**
     * Review dialog texts from extends.comment.desc; "next" is the thank text. Never null.
     */
    public static CommentInfo getCommentInfo(String extendsJson) {
        String desc = getString(extendsJson, "comment", "desc", null);
        CommentInfo info = new CommentInfo();
        info.setTitle(getString(desc, "title", ""));
        info.setContent(getString(desc, "content", ""));
        info.setSupport(getString(desc, "support", ""));
        info.setThank(getString(desc, "next", ""));
        return info;
    }

    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
