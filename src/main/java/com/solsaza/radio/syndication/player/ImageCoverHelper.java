/*
 * Looks up cover art by sending the stream title as a search term to a JSON search endpoint, and
 * reads only the first result's artworkUrl100 field. The endpoint comes from the
 * artwork.search.url system property, so a different server can be set without code changes.
 */
package com.solsaza.radio.syndication.player;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Finds artwork for a stream title ("Artist - Track") through a music search web service.
 */
public final class ImageCoverHelper {

    private static final String SEARCH_URL = System.getProperty("artwork.search.url", "https://itunes.apple.com/search");

    /**
     * Searches off the main thread and answers on it: the artwork's image url, or null when nothing
     * is found or the search fails.
     */
    public static void getImageArtist(String title, OnImageFound callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String image = null;
            try {
                // The title is URL-encoded so spaces and other symbols survive: "A B" becomes
                // "A+B". The limit=1 parameter asks for a single song.
                URL url = new URL(SEARCH_URL + "?media=music&entity=song&limit=1&term=" + URLEncoder.encode(title, "UTF-8"));
                try (Reader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
                    JsonArray results = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("results");
                    if (results != null && results.size() > 0) {
                        // If the first result lacks artworkUrl100, get returns null and
                        // getAsString throws. The catch below then leaves the answer null.
                        image = results.get(0).getAsJsonObject().get("artworkUrl100").getAsString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The lambda can only capture an effectively final variable, so the result is copied
            // here first.
            String found = image;
            handler.post(() -> callback.onImageFound(found));
        }).start();
    }

    public interface OnImageFound {
        void onImageFound(String imageUrl);
    }
}
