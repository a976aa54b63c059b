package com.solsaza.radio.syndication.player;

import android.content.Context;

import com.solsaza.radio.syndication.domain.Radio;
import com.google.gson.Gson;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * Process-wide singleton that keeps playback flags and the current radio in AppPreferences.
 */
public class PlayerState {
    private final AppPreferences preferences;
    private final static String KEY_PLAYING = "playing";
    private final static String KEY_STOPPED = "stopped";
    private final static String KEY_RADIO = "radio";
    private static PlayerState instance;

    /**
     * Constructor
     *
     * @param context Context used for the preferences
     */
    private PlayerState(Context context) {
        preferences = new AppPreferences(context);
    }

    /**
     * The context from the first call is kept for the life of the process.
     */
    public static PlayerState getInstance(Context context) {
        if (instance == null)
            instance = new PlayerState(context);

        return instance;
    }

    /**
     * Returns play status.
     *
     * @return The play status.
     */

    public boolean isPlaying() {
        try {
            return preferences.getBoolean(KEY_PLAYING);
        } catch (ItemNotFoundException e) {
            return false;
        }
    }

    /**
     * Sets the play status.
     *
     * @param playing The play status.
     */
    public void setPlaying(boolean playing) {
        preferences.put(KEY_PLAYING, playing);
    }

    /**
     * Returns the stop status.
     *
     * @return The stop status.
     */
    public boolean isStopped() {
        try {
            return preferences.getBoolean(KEY_STOPPED);
        } catch (ItemNotFoundException e) {
            return false;
        }
    }

    /**
     * Sets the stop status.
     *
     * @param stopped The stop status.
     */
    public void setStopped(boolean stopped) {
        preferences.put(KEY_STOPPED, stopped);
    }

    /**
     * Returns the radio from preferences.
     *
     * @return The radio.
     */
    public Radio getRadio() {
        try {
            // The radio is stored as Gson JSON. A missing key returns null.
            String json = preferences.getString(KEY_RADIO);
            return new Gson().fromJson(json,Radio.class);
        } catch (ItemNotFoundException e) {
            return null;
        }
    }

    /**
     * Sets the radio to the preferences.
     *
     * @param radio The radio.
     */
    public void setRadio(Radio radio) {
        // A null radio removes the key, so getRadio returns null afterwards.
        if (radio == null)
            preferences.remove(KEY_RADIO);
        else
            preferences.put(KEY_RADIO, new Gson().toJson(radio));
    }
}
