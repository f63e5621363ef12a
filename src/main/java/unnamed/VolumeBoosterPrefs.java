/*
 * Stores the effect settings as strings in the private "volume_booster" preferences file, through
 * static accessors. The constructor must run before any accessor, because it fills the static
 * preferences and editor that get and set use, and these are null until then. Each string value
 * reads as "0" when absent. Each setter commits at once, so a following get sees the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The equalizer and effect settings. Opened by MusicPlayerService.onCreate; the static preferences
 * and editor are shared with EqualizerFragment.
 */
public class VolumeBoosterPrefs {

    /**
     * Reassigned by every constructor call, so the most recent Context's preferences serve all
     * static callers.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    public VolumeBoosterPrefs(Context context) {
        preferences = context.getSharedPreferences("volume_booster", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Absent keys give "0", so callers parsing numbers get zero on a fresh install.
     */
    private static String get(String key) {
        return preferences.getString(key, "0");
    }

    private static void set(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static String getEqualizerOn() {
        return get("EqualizerOn");
    }

    public static void setEqualizerOn(String value) {
        set("EqualizerOn", value);
    }

    public static String getReverbPreset() {
        return get("ReverbPreset");
    }

    public static void setReverbPreset(String value) {
        set("ReverbPreset", value);
    }

    public static String getBassBoostProgress() {
        return get("BassBoostProgress");
    }

    public static void setBassBoostProgress(String value) {
        set("BassBoostProgress", value);
    }

    public static String getVirtualizerProgress() {
        return get("VirtualizerProgress");
    }

    public static void setVirtualizerProgress(String value) {
        set("VirtualizerProgress", value);
    }

    public static String getCustomEqualizer() {
        return get("CustomEqualizer");
    }

    public static void setCustomEqualizer(String value) {
        set("CustomEqualizer", value);
    }

    public static String getPresetPosition() {
        return get("PresetPosition");
    }

    public static void setPresetPosition(String value) {
        set("PresetPosition", value);
    }

    /**
     * The one boolean value, false when unset; this class has no setter for it.
     */
    public static boolean getTutorialShown() {
        return preferences.getBoolean("TutorialShown", false);
    }
}
