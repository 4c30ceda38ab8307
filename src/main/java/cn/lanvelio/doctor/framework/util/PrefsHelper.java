/*
 * Wraps SharedPreferences in two ways: a default instance set up by init, and named instances
 * created on demand and cached by name. Each instance keeps one Editor for its lifetime. The
 * private put methods and remove only stage changes on it, while the save methods stage one value
 * and then write out everything staged, with apply or commit. Getters pass straight through to the
 * preferences with typed defaults.
 */
package cn.lanvelio.doctor.framework.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import cn.lanvelio.doctor.app.BaseApplication;

import java.util.Map;
import java.util.Set;

public class PrefsHelper {

    private static final String TAG = PrefsHelper.class.getSimpleName();
    private static PrefsHelper instance;
    /**
     * Maps each name to one instance; getInstance(name) reuses an existing entry, so each name
     * also keeps one editor.
     */
    private static Map<String, PrefsHelper> cache = new ArrayMap<String, PrefsHelper>();

    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Returns null until init has been called.
     */
    public static synchronized PrefsHelper getInstance() {
        return instance;
    }

    public static synchronized PrefsHelper getInstance(final String name) {
        PrefsHelper preI = cache.get(name);
        if (preI == null) {
            preI = new PrefsHelper();
            preI.context = BaseApplication.getInstance();
            // The file name is the given name plus .pfs, opened in private mode through the
            // application context.
            preI.preferences = BaseApplication.getInstance().getSharedPreferences(name + ".pfs", Context.MODE_PRIVATE);
            preI.editor = preI.preferences.edit();
            cache.put(name, preI);
        }
        return preI;
    }

    /**
     * Each call replaces the default instance; anyone still holding the old one keeps its
     * preferences and editor.
     */
    public static void init(Context context, String prefsName, int mode) {
        instance = new PrefsHelper();
        instance.context = context;
        instance.preferences = instance.context.getSharedPreferences(prefsName, mode);
        instance.editor = instance.preferences.edit();
    }

    private PrefsHelper() {
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Missing keys default to false here, null for strings and sets, and 0 for numbers.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0.0f);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    @TargetApi(11)
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    @TargetApi(11)
    public Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, null);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }


    private PrefsHelper putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public void saveString(String key, String value, Boolean apply) {
        editor.putString(key, value);
        // apply writes asynchronously and returns at once, while commit writes synchronously.
        // Either one also writes any change staged earlier on this editor, such as a pending
        // remove.
        if (apply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private PrefsHelper putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public void saveInt(String key, int value, Boolean apply) {
        editor.putInt(key, value);
        if (apply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private PrefsHelper putFloat(String key, float value) {
        editor.putFloat(key, value);
        return this;
    }

    public void saveFloat(String key, float value, Boolean apply) {
        editor.putFloat(key, value);
        if (apply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private PrefsHelper putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public void saveLong(String key, long value, Boolean apply) {
        editor.putLong(key, value);
        if (apply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private PrefsHelper putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public void saveBoolean(String key, boolean value, Boolean apply) {
        editor.putBoolean(key, value);
        if (apply) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * Only stages the removal; it takes effect on the next commit, apply or save call on this
     * instance.
     */
    public PrefsHelper remove(String key) {
        editor.remove(key);
        return this;
    }

    public void commit() {
        editor.commit();
    }

    public void apply() {
        editor.apply();
    }

    @TargetApi(11)
    public PrefsHelper putStringSet(String key, Set<String> values) {
        editor.putStringSet(key, values);
        // Unlike the other setters, this one applies at once, together with anything else already
        // staged.
        editor.apply();
        return this;
    }
}
