/*
 * Reads and writes strings and ints in the preferences file named after the package with
 * "_preferences" appended, the same file Android uses as default preferences. Writes use apply, so
 * they are visible in memory at once and saved to disk later.
 */
package mygame.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default SharedPreferences.
 */
public class PreUtil {
    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return pref(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        pref(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return pref(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        pref(context).edit().putInt(key, value).apply();
    }
}
