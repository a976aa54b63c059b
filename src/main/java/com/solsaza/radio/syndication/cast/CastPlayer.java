/*
 * Mirrors Cast session and remote-media events into the shared PlayerState and PlayerEventManager,
 * and sends radio streams to the receiver. startListening registers for session callbacks and
 * syncs with any session already running; stopListening unregisters and marks playback stopped.
 * When a new session starts while local playback is on, checkAndPlay moves the current radio to
 * the receiver and stops the local player. play() loads a live audio stream and attaches a status
 * listener that keeps PlayerState in step with play and pause on the receiver.
 */
package com.solsaza.radio.syndication.cast;

import android.net.Uri;

import com.solsaza.radio.syndication.SyndicationApp;
import com.solsaza.radio.syndication.domain.Radio;
import com.solsaza.radio.syndication.player.PlayerEventManager;
import com.solsaza.radio.syndication.player.PlayerState;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

public class CastPlayer implements SessionManagerListener<Session> {

    /**
     * The current session is asked for on each operation rather than cached, since sessions start
     * and end independently of this object.
     */
    private SessionManager sessionManager;
    private PlayerEventManager playerEventManager;
    /**
     * The single status listener currently attached, kept so the next play() can detach it before
     * adding its own.
     */
    private RemoteMediaClient.Listener mediaListener;

    CastPlayer(CastContext castContext) {
        sessionManager = castContext.getSessionManager();
        // Relies on SyndicationApp.onCreate having already run; before that, getContext() returns
        // null.
        playerEventManager = new PlayerEventManager(SyndicationApp.getContext());
    }

    public void startListening() {
        sessionManager.addSessionManagerListener(this);

        // Covers a session that was already active before registration, for which no start
        // callback would arrive.
        if(sessionManager.getCurrentCastSession() != null) {
            updateIfPlaying(sessionManager.getCurrentCastSession());
        }
    }

    private void updateIfPlaying(CastSession castSession) {
        RemoteMediaClient mediaClient = castSession.getRemoteMediaClient();

        // Anything other than a client that is playing, including a missing client, is recorded as
        // paused.
        if(mediaClient != null && mediaClient.isPlaying()) {
            PlayerState.getInstance(SyndicationApp.getContext()).setPlaying(true);
            playerEventManager.playerStarted();
        } else {
            PlayerState.getInstance(SyndicationApp.getContext()).setPlaying(false);
            playerEventManager.playerPaused();
        }
    }

    public void stopListening() {
        try {
            // Playback is marked stopped only while a session exists. Any exception from the
            // framework is swallowed, so callers continue.
            if(sessionManager.getCurrentCastSession() != null) {
                PlayerState playerState = PlayerState.getInstance(SyndicationApp.getContext());
                playerState.setPlaying(false);
                playerState.setStopped(true);
            }
            sessionManager.removeSessionManagerListener(this);
        } catch (Exception ignored) {}
    }

    @Override
    public void onSessionStarting(Session session) {
    }

    @Override
    public void onSessionStarted(Session session, String s) {
        // Only a newly started session hands playback over. A resumed session just syncs its
        // state.
        checkAndPlay();
    }

    @Override
    public void onSessionStartFailed(Session session, int i) {
    }

    @Override
    public void onSessionEnding(Session session) {
    }

    @Override
    public void onSessionEnded(Session session, int i) {
        PlayerState playerState = PlayerState.getInstance(SyndicationApp.getContext());
        // Clearing the radio means a later session will not start it automatically: checkAndPlay
        // needs both playing true and a non-null radio.
        playerState.setRadio(null);
        playerState.setPlaying(false);
        playerState.setStopped(true);
        playerEventManager.playerPaused();
    }

    @Override
    public void onSessionResuming(Session session, String s) {
    }

    @Override
    public void onSessionResumed(Session session, boolean b) {
        // Resuming reads the receiver's current state without reloading the stream.
        updateIfPlaying((CastSession)session);
    }

    @Override
    public void onSessionResumeFailed(Session session, int i) {
    }

    @Override
    public void onSessionSuspended(Session session, int i) {
    }

    private void checkAndPlay() {
        PlayerState playerState = PlayerState.getInstance(SyndicationApp.getContext());
        if(playerState != null) {
            // Example: local playback of a radio with playing true, then a session starts. play()
            // sends the load asynchronously, and the local player is stopped right after.
            if(playerState.isPlaying()) {
                Radio radio = playerState.getRadio();
                if(radio != null) {
                    play(radio);
                    playerEventManager.stopPlayer();
                }
            }
        }
    }

    public void play(final Radio radio) {
        // The stream URL doubles as the content id. Live stream type and audio/mpeg tell the
        // receiver there is no seekable duration.
        MediaInfo mediaInfo = new MediaInfo.Builder(radio.getUrl())
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("audio/mpeg")
                .setMetadata(trackInfoToMeta(radio))
                .build();

        // Autoplay makes the receiver start playing as soon as the load completes, with no
        // separate play call.
        MediaLoadOptions options = new MediaLoadOptions.Builder().setAutoplay(true).build();

        CastSession castSession = sessionManager.getCurrentCastSession();
        if(castSession != null) {
            // The buffering event fires only when a session exists; with no session, play() does
            // nothing at all.
            playerEventManager.playerBuffering();

            final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if(remoteMediaClient != null) {
                // Replaces the listener of the previous play(), which still holds its own radio.
                remoteMediaClient.removeListener(mediaListener);
                // The listener captures this call's radio, so a play status records that station
                // as current.
                remoteMediaClient.addListener(mediaListener = new RemoteMediaClient.Listener() {
                    @Override
                    public void onStatusUpdated() {
                        // Paused is checked first. Buffering or idle updates change neither
                        // PlayerState nor events.
                        if(remoteMediaClient.isPaused()) {
                            PlayerState.getInstance(SyndicationApp.getContext()).setPlaying(false);
                            playerEventManager.playerPaused();
                        } else if(remoteMediaClient.isPlaying()) {
                            PlayerState playerState = PlayerState.getInstance(SyndicationApp.getContext());
                            playerState.setRadio(radio);
                            playerState.setPlaying(true);
                            playerEventManager.playerStarted();
                        }
                    }

                    @Override
                    public void onMetadataUpdated() {

                    }

                    @Override
                    public void onQueueStatusUpdated() {

                    }

                    @Override
                    public void onPreloadStatusUpdated() {

                    }

                    @Override
                    public void onSendingRemoteMediaRequest() {

                    }

                    @Override
                    public void onAdBreakStatusUpdated() {

                    }
                });

                // The load is asynchronous. Its result callback fires once, separately from the
                // ongoing status listener.
                PendingResult<RemoteMediaClient.MediaChannelResult> result = remoteMediaClient.load(mediaInfo, options);
                result.setResultCallback(new ResultCallbacks<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onSuccess(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                        // Here the event fires before PlayerState is updated, the reverse of the
                        // listener's order. A handler reading PlayerState during playerStarted may
                        // still see the previous radio.
                        playerEventManager.playerStarted();
                        PlayerState playerState = PlayerState.getInstance(SyndicationApp.getContext());
                        playerState.setRadio(radio);
                        playerState.setPlaying(true);
                    }

                    @Override
                    public void onFailure(Status status) {
                        // On failure only the error event is sent; PlayerState keeps its previous
                        // values.
                        playerEventManager.playerError();
                    }
                });
            }
        }
    }

    public void pause() {
        CastSession castSession = sessionManager.getCurrentCastSession();

        if(castSession != null) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();

            if(remoteMediaClient != null) {
                // State and event are updated right after the request is sent, without waiting for
                // the receiver. The status listener will report the pause again when it arrives.
                remoteMediaClient.pause();
                PlayerState.getInstance(SyndicationApp.getContext()).setPlaying(false);
                playerEventManager.playerPaused();
            }
        }
    }

    public void resumePlay() {
        CastSession castSession = sessionManager.getCurrentCastSession();
        if(castSession != null) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            // Resuming happens only when the receiver reports paused. Otherwise nothing is sent
            // and no event fires.
            if (remoteMediaClient != null && remoteMediaClient.isPaused()) {
                remoteMediaClient.play();
                PlayerState.getInstance(SyndicationApp.getContext()).setPlaying(true);
                playerEventManager.playerStarted();
            }
        }
    }

    private MediaMetadata trackInfoToMeta(Radio radioInfo) {
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        // The station name is used as both title and artist, and the slogan as album title. Null
        // name or slogan values are passed through as is.
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, radioInfo.getName());
        mediaMetadata.putString(MediaMetadata.KEY_ALBUM_TITLE, radioInfo.getSlogan());
        mediaMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, radioInfo.getName());

        // The thumbnail is added only when present, parsed as a URI for the receiver to fetch.
        if(radioInfo.getThumb() != null) {
            mediaMetadata.addImage(new WebImage(Uri.parse(radioInfo.getThumb())));
        }

        return mediaMetadata;
    }
}
