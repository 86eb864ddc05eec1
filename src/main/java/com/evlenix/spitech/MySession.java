/*
 * Stores the signed-in user's id, name, email, photo, role and address as strings in one private
 * SharedPreferences file. Each pair of getter and setter uses its own fixed key through set and
 * get, and clearMySession wipes the whole file.
 */
package com.evlenix.spitech;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in SharedPreferences. Getters answer "" when nothing is set.
 */
public class MySession {
    /**
     * Name of the preferences file; all session keys live in it.
     */
    static final String PREF = "MySession";

    static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    static void set(Context context, String key, String value) {
        // commit writes before returning, so a get right after a set sees the new value.
        pref(context).edit().putString(key, value).commit();
    }

    static String get(Context context, String key) {
        // A key never set answers "", so callers test for empty text rather than null.
        return pref(context).getString(key, "");
    }

    public static void setLoggedInId(Context context, String value) { set(context, "LoggedInId", value); }
    public static String getLoggedInId(Context context) { return get(context, "LoggedInId"); }

    public static void setLoggedInName(Context context, String value) { set(context, "LoggedInName", value); }
    public static String getLoggedInName(Context context) { return get(context, "LoggedInName"); }

    public static void setLoggedInEmail(Context context, String value) { set(context, "LoggedInEmail", value); }
    public static String getLoggedInEmail(Context context) { return get(context, "LoggedInEmail"); }

    public static void setPhoto(Context context, String value) { set(context, "Photo", value); }
    public static String getPhoto(Context context) { return get(context, "Photo"); }

    public static void setRole(Context context, String value) { set(context, "Role", value); }
    public static String getRole(Context context) { return get(context, "Role"); }

    public static void setAddress(Context context, String value) { set(context, "Address", value); }
    public static String getAddress(Context context) { return get(context, "Address"); }

    public static void clearMySession(Context context) {
        // Removes every key in the file, not only the six used here.
        pref(context).edit().clear().commit();
    }
}
