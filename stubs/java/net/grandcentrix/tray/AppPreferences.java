// Stand-in for the Tray library (not served by the registry): a small key/value store for the
// app, kept in one private SharedPreferences file. Values are stored as strings, so a key may be
// read back as a boolean or a string whichever way it was written.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class AppPreferences {
    private static final String FILE_NAME = "tray_app_preferences";
    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        Context app = context.getApplicationContext();
        // This store is not shared across processes, unlike Tray, which keeps its values behind a
        // ContentProvider so that every process of the app sees the same data.
        prefs = (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, String value) {
        if (value == null) {
            return remove(key);
        }
        return prefs.edit().putString(key, value).commit();
    }

    public String getString(String key) throws ItemNotFoundException {
        if (!prefs.contains(key)) {
            throw new ItemNotFoundException("Value for key '" + key + "' not found");
        }
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String key) throws ItemNotFoundException {
        return Boolean.parseBoolean(getString(key));
    }

    public boolean remove(String key) {
        return prefs.edit().remove(key).commit();
    }
}
