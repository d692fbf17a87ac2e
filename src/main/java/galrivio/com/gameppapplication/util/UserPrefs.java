/*
 * Keeps the login token and user id in a private preferences file with an in-memory copy, and the
 * music folder in the same file without caching. Setters update memory first and then write the
 * file; getters read the file only when the cached value is empty.
 */
package galrivio.com.gameppapplication.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import galrivio.com.gameppapplication.common.GamePPAPL;

/**
 * 用户信息偏好，封装了用户登录信息的获取与填写
 */
public class UserPrefs {

    private static final String PREF_FILE = "info";
    private static final String KEY_USER = "user";
    private static final String KEY_TOKEN = "token";

    private static final String KEY_MUSIC_FOLDER = "music_folder";

    private static String cachedToken = "";
    private static String cachedUser = "";
    // Kept in memory only, so the password never reaches the preferences file.
    private static String cachedPassword = "";

    public static String getToken() {
        // An empty cache, including a stored empty value, triggers a fresh read on every call.
        if (TextUtils.isEmpty(cachedToken))
            cachedToken = getPref(PREF_FILE, KEY_TOKEN);
        return cachedToken;
    }

    public void setToken(String token) {
        cachedToken = token;
        putPref(PREF_FILE, KEY_TOKEN, token);
    }

    public String getUser() {
        if (TextUtils.isEmpty(cachedUser))
            cachedUser = getPref(PREF_FILE, KEY_USER);
        return cachedUser;
    }

    public void setUser(String id) {
        cachedUser = id;
        putPref(PREF_FILE, KEY_USER, id);
    }

    public String getPassword() {
        return cachedPassword;
    }

    public static void setPassword(String pass) {
        cachedPassword = pass;
    }

    public static String getMusicFolder() {
        // Read straight from the file each time; an unset folder gives an empty string.
        return getPref(PREF_FILE, KEY_MUSIC_FOLDER);
    }

    public static void setMusicFolder(String v) {
        putPref(PREF_FILE, KEY_MUSIC_FOLDER, v);
    }

    public static void putPref(String file, String key, String value) {
        Context app = GamePPAPL.getInstance();
        SharedPreferences sp = app.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates the preferences in memory at once and writes to disk in the background.
        editor.apply();
    }

    public static String getPref(String file, String key) {
        Context app = GamePPAPL.getInstance();
        SharedPreferences sp = app.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Missing keys return an empty string.
        return sp.getString(key, "");
    }

}
