/*
 * Sets up app-wide state when the process starts. It publishes the Application instance through a
 * static accessor, clears the remembered radio, creates the cast manager, subscribes to a push
 * topic and, on first launch, stores a generated user. getContext() returns null until onCreate
 * has run.
 */
package com.solsaza.radio.syndication;

import android.app.Application;

import com.solsaza.radio.syndication.cast.CastManager;
import com.solsaza.radio.syndication.domain.Authority;
import com.solsaza.radio.syndication.domain.AuthorityName;
import com.solsaza.radio.syndication.domain.User;
import com.solsaza.radio.syndication.helpers.Preferences;
import com.solsaza.radio.syndication.player.PlayerState;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public class SyndicationApp extends Application {
    private static SyndicationApp context;

    public static SyndicationApp getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that PlayerState, CastManager and other code calling getContext()
        // during the setup below get a non-null value.
        context = this;

        PlayerState.getInstance(this).setRadio(null);

        CastManager.getInstance();

        try {
            // Any exception from subscribing is printed and swallowed, so startup always
            // continues.
            FirebaseMessaging.getInstance().subscribeToTopic("com.air.radio.app");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs only when no user is stored yet, so the generated id survives later launches. One
        // UUID serves as both device id and username, with authority id 1 and ROLE_USER.
        if (Preferences.getInstance().getUser() == null) {
            String id = UUID.randomUUID().toString();
            User user = User.builder().authority(Authority.builder().id(1L).name(AuthorityName.ROLE_USER).build())
                    .deviceId(id).username(id).platform("android").build();
            Preferences.getInstance().saveUser(user);
        }
    }
}
