/*
 * Gives one shared entry point to the cast framework. The first getInstance builds the CastContext
 * from the application context. The CastPlayer is created on its first request around that same
 * context, and every later caller gets that one player.
 */
package com.solsaza.radio.syndication.cast;

import com.solsaza.radio.syndication.SyndicationApp;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

/**
 * Process-wide access to the cast context and its one CastPlayer.
 */
public final class CastManager {
    private static CastManager instance;
    private final CastContext castContext;
    private CastPlayer castPlayer;

    private CastManager() {
        castContext = CastContext.getSharedInstance(SyndicationApp.getContext());
    }

    public static CastManager getInstance() {
        if (instance == null) {
            instance = new CastManager();
        }

        return instance;
    }

    /**
     * This is false when there is no current session. It is true only when a session exists and
     * reports itself as connected.
     */
    public boolean isConnected() {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        return session != null && session.isConnected();
    }

    public CastPlayer getCastPlayer() {
        if (castPlayer == null) {
            castPlayer = new CastPlayer(castContext);
        }

        return castPlayer;
    }
}
