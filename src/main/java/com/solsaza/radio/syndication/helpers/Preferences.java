/*
 * Stores the settings in a private SharedPreferences file named settings, through one instance
 * built lazily from the application context. The user is kept as Gson JSON text under one key, and
 * the video path as a plain string under another. Writes use apply, which updates memory at once
 * and writes to disk in the background.
 */
package com.solsaza.radio.syndication.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsaza.radio.syndication.SyndicationApp;
import com.solsaza.radio.syndication.domain.User;
import com.google.gson.Gson;

/**
 * The app's settings: the anonymous user and the path of the downloaded background video.
 */
public final class Preferences {
    private static final String KEY_USER = "user";
    private static final String KEY_VIDEO = "video_path";
    private static Preferences instance;
    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        if (instance == null)
            instance = new Preferences(SyndicationApp.getContext());

        return instance;
    }

    /**
     * Null until a user is saved.
     */
    public User getUser() {
        // Each call parses the stored text again, so every caller gets its own new User object.
        return new Gson().fromJson(preferences.getString(KEY_USER, null), User.class);
    }

    public void saveUser(User user) {
        preferences.edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * Null until a download completed.
     */
    public String getVideoPath() {
        return preferences.getString(KEY_VIDEO, null);
    }

    public void videoDownloaded(String path) {
        preferences.edit().putString(KEY_VIDEO, path).apply();
    }
}
