/*
 * Thin wrappers over the default SharedPreferences of the given Context: ints are read and
 * written, and booleans are only written. Each call fetches the preferences afresh.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Small values kept in the app's default preferences.
 */
public class SwipePrefs {

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read that follows sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
}
