/*
 * Runs an unbound Android service that streams one radio URL through ExoPlayer and keeps a
 * foreground media notification in step with it. Intents to onStartCommand carry an optional
 * "radio" extra and an action string that is dispatched to start, pause or stop. Notification
 * buttons send those same action strings as broadcasts, and media session callbacks call the same
 * three methods. Player state changes pass through showNotification, which picks the buffering,
 * playing or paused notification and reports the event to PlayerEventManager. Metadata polling,
 * artwork loading and the sleep timer call back into the service, and PlayerState stores the radio
 * and the playing and stopped flags.
 */
package com.solsaza.radio.syndication.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.airradio.airradio.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solsaza.radio.syndication.domain.Radio;
import com.solsaza.radio.syndication.domain.StreamMeta;
import com.solsaza.radio.syndication.helpers.GlideApp;
import com.solsaza.radio.syndication.ui.splash.SplashActivity;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements ServiceCallback for playback commands and metadata, and SleepTimer.Callback for
 * countdown ticks. The fields radio, shouldRestart, meta and thumb are shared by the command,
 * listener and notification paths.
 */
public class PlayerService extends Service implements PlayerEventReceiver.ServiceCallback, SleepTimer.Callback {
    /**
     * Load-control thresholds used in initPlayer: keep at least 180 s of audio buffered, stop
     * loading at 380 s, and start playback once 2 s are buffered.
     */
    private static final int DEFAULT_MIN_BUFFER_MS = 180000;
    private static final int DEFAULT_MAX_BUFFER_MS = 380000;
    private static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2000;

    /**
     * Built once in onCreate and released in stopPlayer, which also ends the service, so no method
     * creates a second player.
     */
    private SimpleExoPlayer player;
    private NotificationManager notificationManager;
    /**
     * Latest metadata for the current radio, set by metaUpdated. It stays null until the first
     * poll, so the notifications fall back to fixed text.
     */
    private StreamMeta meta;
    private MediaSessionCompat mediaSession;
    private PlayerEventReceiver playerEventReceiver;
    private PlayerState playerState;
    private Radio radio;
    /**
     * Bitmap from getLargeArt, requested at 100x100. While it is null, the notifications carry no
     * large icon.
     */
    private Bitmap thumb;
    /**
     * Set when a command brings a new radio. startPlayer consumes it to rebuild the media source
     * instead of resuming.
     */
    private boolean shouldRestart;
    private PlayerEventManager playerEventManager;
    /**
     * Created on the first play() and reused by later calls, then released in stopPlayer.
     */
    private Cache cache;
    private AudioFocusManager audioFocusManager;
    /**
     * Taken from the first notification shown, so every later notification keeps the same "when"
     * time.
     */
    private long mNotificationPostTime;
    /**
     * Last title for which an artist image was requested, so metaUpdated asks again only when the
     * title changes.
     */
    private String previousTitle;
    private ScheduledExecutorService metaScheduler;
    /**
     * Kept so the next play() can remove this listener before adding its own, which avoids
     * duplicate callbacks.
     */
    private Player.EventListener playerListener;
    private AudioListener audioListener;


    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // The player is built here, before any onStartCommand, because every command calls
        // player.stop() first.
        playerState = PlayerState.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        player = initPlayer(this);
        audioFocusManager = new AudioFocusManager(this);
        playerEventManager = new PlayerEventManager(this);
        // Registers for sleep-timer ticks and finish; stopPlayer removes the registration.
        SleepTimer.getInstance().addListener(this);

    }

    /**
     * Maps the three action strings to their methods. A null or unknown action does nothing here,
     * but onStartCommand still applies the radio extra and restarts polling.
     */
    private void handleAction(String action) {
        if (action != null) {
            switch (action) {
                case "start_player":
                    startPlayer();
                    break;

                case "stop_player":
                    stopPlayer();
                    break;

                case "pause_player":
                    pausePlayer();
                    break;
            }
        }
    }

    /**
     * State is cleared first, so anything reading PlayerState sees the stop even if a later
     * release step throws. An exception skips the remaining steps in the try, but the finally
     * block still removes the notification, stops the service and reports the stop.
     */
    @Override
    public void stopPlayer() {
        try {
            playerState.setRadio(null);
            playerState.setPlaying(false);
            playerState.setStopped(true);
            playerEventReceiver.stopListening(this);
            player.stop();
            player.release();
            if (cache != null)
                cache.release();
            audioFocusManager.abandon();
            SleepTimer.getInstance().removeListener(this);
            metaScheduler.shutdown();
            if (mediaSession != null)
                mediaSession.release();
        } catch (Exception e) {

        } finally {
            // true also removes the notification posted under id 1.
            stopForeground(true);
            stopSelf();
            playerEventManager.playerStopped();
        }

    }

    /**
     * Pause the player
     */
    @Override
    public void pausePlayer() {
        // stopped=false with playing=false marks a pause, as distinct from a full stop.
        playerState.setStopped(false);
        playerState.setPlaying(false);
        // The prepared source and buffer stay in place, so a later startPlayer takes the resume
        // branch unless the player has gone idle.
        player.setPlayWhenReady(false);
        playerEventManager.playerPaused();
        showPauseNotification();
    }

    /**
     * Starts playing the player
     */
    @Override
    public void startPlayer() {
        // A new radio, or a player that a command stopped, rebuilds the source. Otherwise the
        // prepared player resumes. Any exception falls back to a full play().
        try {
            if (shouldRestart || player.getPlaybackState() == Player.STATE_IDLE) {
                // Cleared first, so a later start on the prepared player only resumes.
                shouldRestart = false;
                play();
            } else {
                player.setPlayWhenReady(true);
                playerState.setStopped(false);
                playerState.setPlaying(true);
                showPlayingNotification();
            }
        } catch (Exception e) {
            play();
        }
    }

    /**
     * Cancelling the countdown means no onFinish arrives; PlayerEventManager is told separately.
     */
    @Override
    public void onStopTimer() {
        SleepTimer.getInstance().stop();
        playerEventManager.stopTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // stop() moves the player to STATE_IDLE, so a start_player that arrives through a
            // command always takes the play() branch of startPlayer. The resume branch is reached
            // through direct calls such as the media session's onPlay.
            player.stop();
        } catch (Exception e) {

        }

        String action = intent.getAction();
        // A command without the extra keeps the current radio. Only a non-null radio replaces it,
        // marks a restart and is saved.
        Radio radio = (Radio) intent.getSerializableExtra("radio");
        if (radio != null) {
            this.radio = radio;
            shouldRestart = true;
            playerState.setRadio(radio);
        }

        handleAction(action);
        scheduleMetaRefresh();
        // A new receiver is created and registered on each command, in place of the previous one.
        if (playerEventReceiver != null)
            playerEventReceiver.stopListening(this);
        playerEventReceiver = new PlayerEventReceiver(null, this);
        playerEventReceiver.startListening(this);
        // START_NOT_STICKY: if the system kills the service, it is not recreated unless new start
        // intents are pending.
        return START_NOT_STICKY;
    }

    private void scheduleMetaRefresh() {
        // Polls stream metadata for the current radio URL right away and then 30 s after each poll
        // ends. Every call replaces the previous executor thread, and stopPlayer shuts it down.
        if (metaScheduler != null)
            metaScheduler.shutdown();
        metaScheduler = Executors.newSingleThreadScheduledExecutor();

        metaScheduler.scheduleWithFixedDelay(() -> {
            IcyStreamMeta.getInstance().refreshMeta(radio.getUrl());
        }, 0, 30, TimeUnit.SECONDS);
    }

    /**
     * SleepTimer cancels any running countdown before it starts this one.
     */
    @Override
    public void onStartTimer(int seconds) {
        SleepTimer.getInstance().startTimer(seconds);
    }

    @Override
    public void onDestroy() {
        // Releases everything when the system destroys the service; stopPlayer's own stopSelf has
        // no further effect at this point.
        stopPlayer();
        if (playerEventReceiver != null) {
            playerEventReceiver.stopListening(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Sets up the player
     *
     * @param context The context.
     * @return The player.
     */
    private SimpleExoPlayer initPlayer(Context context) {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // 64 KiB allocation segments, trimmed on reset. DEFAULT_TARGET_BUFFER_BYTES leaves the byte
        // target to the load control. The final true lets the time thresholds above win over the
        // byte limit.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(DEFAULT_MIN_BUFFER_MS, DEFAULT_MAX_BUFFER_MS, DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS).setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES)
                .setPrioritizeTimeOverSizeThresholds(true).build();

        return new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context)).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).build();
    }

    /**
     * Handles the player state change
     *
     * @param playbackState Player's state.
     */
    private void showNotification(int playbackState) {

        // IDLE shows the paused notification. BUFFERING reports the event and shows the loading
        // notification. READY shows the playing notification only when playWhenReady is true, so a
        // player that is ready but paused keeps the notification that pausePlayer posted. Any
        // other state, such as ENDED, changes nothing.
        switch (playbackState) {
            case Player.STATE_IDLE:
                showPauseNotification();
                break;
            case Player.STATE_BUFFERING:
                playerEventManager.playerBuffering();
                showBufferingNotification();
                break;
            case Player.STATE_READY:
                if (player.getPlayWhenReady()) {
                    playerEventManager.playerStarted();
                    showPlayingNotification();
                }
                break;
        }
    }

    /**
     * Loads the radio's artwork (or the app logo) for the notification.
     */
    private void getLargeArt() {
        // Loads the radio's thumb URL, or the app logo when it is null. On success the bitmap is
        // stored and the notification for the current playback state is posted again. On failure
        // thumb keeps its earlier value. Both callbacks return false, so Glide goes on with its
        // normal handling.
        GlideApp.with(this)
                .asBitmap()
                .load(radio.getThumb() != null ? radio.getThumb() : R.drawable.app_logo)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        thumb = resource;
                        if (player != null)
                            showNotification(player.getPlaybackState());
                        return false;
                    }
                }).submit(100, 100);
    }

    /**
     * Opens SplashActivity with "notification"=true and "playing" set to the current
     * playWhenReady. Request code 0 with FLAG_UPDATE_CURRENT means each rebuilt notification
     * refreshes the extras of that single pending intent.
     */
    private PendingIntent getClickIntent() {
        Intent intent = new Intent(this, SplashActivity.class);
        // Needed because the activity is started from outside an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification", true);
        intent.putExtra("playing", player.getPlayWhenReady());

        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Shows the buffering notification
     */
    private void showBufferingNotification() {
        if (mNotificationPostTime == 0) {
            mNotificationPostTime = System.currentTimeMillis();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Player")
                .setSmallIcon(R.drawable.ic_stat_radio)
                .setContentIntent(getClickIntent())
                .setContentTitle("Loading...")
                .setContentText("Buffering...")
                .addAction(R.drawable.ic_play_notification, null, null)
                .addAction(R.drawable.ic_close_white_24dp, null, getActionIntent("stop_player"))
                .setWhen(mNotificationPostTime);


        if (thumb != null)
            builder.setLargeIcon(thumb);

        createChannel(builder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Public visibility shows the full notification content on the lock screen.
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        // Reads mediaSession's token; play() sets the session up before its first notification, so
        // it exists on that path.
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1);
        builder.setStyle(mediaStyle);

        // All three notification kinds use id 1, so each call replaces the notification shown
        // before it.
        startForeground(1, builder.build());
    }

    private void play() {
        // Runs first because the buffering notification posted next needs the new session's token.
        setUpMediaSession();
        showNotification(Player.STATE_BUFFERING);
        String userAgent = Util.getUserAgent(this, "Radio");
        // The final true allows redirects between http and https. The default connect and read
        // timeouts apply.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);

        // Wraps the HTTP factory so that non-HTTP URIs, such as file or content URIs, are also
        // readable.
        DefaultDataSourceFactory factory = new DefaultDataSourceFactory(this,
                null, dataSourceFactory);

        // LRU eviction at 2 * 1024 * 1024 = 2,097,152 bytes (2 MiB) under the app cache directory.
        // SimpleCache locks its folder, so the one instance is kept and reused.
        if (cache == null)
            cache = new SimpleCache(getCacheDir(), new LeastRecentlyUsedCacheEvictor(2 * 1024 * 1024));
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, factory);
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                .createMediaSource(Uri.parse(radio.getUrl()));
        // Replaces any earlier source; the listeners below then report its state changes.
        player.prepare(source);
        player.setPlayWhenReady(true);
        // Artwork is requested again for each new source, which picks up a changed radio thumb.
        getLargeArt();
        // Each play() replaces the state listener and audio listener of an earlier play().
        player.removeListener(playerListener);
        player.addListener(playerListener = new Player.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Every state change is routed through showNotification, which keeps the
                // notification and PlayerEventManager in step with the player.
                showNotification(playbackState);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Errors are only reported; the player is not retried here.
                playerEventManager.playerError();
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        player.removeAudioListener(audioListener);
        player.addAudioListener(audioListener = new AudioListener() {
            @Override
            public void onAudioSessionIdChanged(int sessionId) {
                playerEventManager.sendAudioId(sessionId);
            }
        });
        // The player has its session id from the start, so it is sent once here as well.
        playerEventManager.sendAudioId(player.getAudioSessionId());

    }

    @Override
    public void metaUpdated(String url, StreamMeta meta) {
        // Results for any other URL are ignored, such as a poll that was started before a radio
        // switch.
        if (radio != null && url.equals(radio.getUrl())) {
            // The first title, or any title that differs from the last one, triggers an
            // artist-image lookup. If the lookup returns null, the current artwork stays. Example:
            // titles A, A, B lead to lookups for A and B only.
            if (previousTitle == null) {
                previousTitle = meta.getTitle();
                ImageCoverHelper.getImageArtist(previousTitle, imageUrl -> {
                    if (imageUrl != null) {
                        // The thumb is written into the radio object so that getLargeArt loads it
                        // in place of the station image.
                        radio.setThumb(imageUrl);
                        getLargeArt();
                    }
                });
            } else {
                if (!previousTitle.equals(meta.getTitle())) {
                    previousTitle = meta.getTitle();
                    ImageCoverHelper.getImageArtist(previousTitle, imageUrl -> {
                        if (imageUrl != null) {
                            radio.setThumb(imageUrl);
                            getLargeArt();
                        }
                    });

                }
            }
            // The notification is reposted with the new title, matching whether playback is
            // wanted.
            this.meta = meta;
            if (player.getPlayWhenReady())
                showPlayingNotification();
            else
                showPauseNotification();
        }
    }

    /**
     * The Play action sends a start_player broadcast and Close sends stop_player. The stream
     * title, if known, is the body text.
     */
    private void showPauseNotification() {
        if (mNotificationPostTime == 0) {
            mNotificationPostTime = System.currentTimeMillis();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Player")
                .setSmallIcon(R.drawable.ic_stat_radio)
                .setContentIntent(getClickIntent())
                .setContentTitle("Paused")
                .setContentText(meta != null ? meta.getTitle() : "Paused")
                .addAction(R.drawable.ic_play_notification, "Play", getActionIntent("start_player"))
                .addAction(R.drawable.ic_close_white_24dp, "Close", getActionIntent("stop_player"))
                .setWhen(mNotificationPostTime);

        if (thumb != null)
            builder.setLargeIcon(thumb);

        createChannel(builder);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1);
        builder.setStyle(mediaStyle);

        startForeground(1, builder.build());

    }

    /**
     * From Android O on, notifications need a channel. Re-creating the "Player" channel with the
     * same id does not reset it. Low importance and no sound keep the frequent reposts quiet.
     * Below O, the builder's channel argument has no effect.
     */
    private void createChannel(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Player", "Player",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("Player");
        }

    }

    private void showPlayingNotification() {
        // Also records the playing state, so every path that shows this notification, including
        // metaUpdated, updates PlayerState.
        playerState.setStopped(false);
        playerState.setPlaying(true);

        if (mNotificationPostTime == 0) {
            mNotificationPostTime = System.currentTimeMillis();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Player")
                .setSmallIcon(R.drawable.ic_stat_radio)
                .setContentIntent(getClickIntent())
                .setContentTitle(radio.getName())
                .setContentText(meta != null ? meta.getTitle() : "Playing")
                .addAction(R.drawable.ic_pause_notification, "Pause", getActionIntent("pause_player"))
                .addAction(R.drawable.ic_close_white_24dp, "Close", getActionIntent("stop_player"))
                .setWhen(mNotificationPostTime);

        if (thumb != null)
            builder.setLargeIcon(thumb);

        createChannel(builder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1);
        builder.setStyle(mediaStyle);

        startForeground(1, builder.build());

    }

    /**
     * A broadcast carrying only the action string, with request code 1. Intents with different
     * actions do not match, so each action gets its own PendingIntent; FLAG_UPDATE_CURRENT reuses
     * it for the same action.
     */
    private PendingIntent getActionIntent(String action) {
        Intent intent = new Intent(action);
        return PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Sets up the media session.
     */
    private void setUpMediaSession() {
        // A new session is created on each play(), in place of the previous one. Its play, pause and
        // stop callbacks route to the same methods as the notification buttons.
        if (mediaSession != null)
            mediaSession.release();
        // Any earlier session was released just above, so only one session exists at a time.
        mediaSession = new MediaSessionCompat(this, "Rapha");
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                PlayerService.this.pausePlayer();
            }

            @Override
            public void onPlay() {
                PlayerService.this.startPlayer();
            }

            // Skip and seek requests are accepted but do nothing.
            @Override
            public void onSkipToNext() {
            }

            @Override
            public void onSkipToPrevious() {
            }

            @Override
            public void onStop() {
                PlayerService.this.stopPlayer();
            }

            @Override
            public void onSeekTo(long pos) {

            }
        });
        // Lets the session receive hardware media buttons and transport controls.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
    }


    /**
     * Reports whether playback is wanted. Any exception from the player gives false.
     */
    public boolean shouldPlay() {
        try {
            return player.getPlayWhenReady();
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public void onUpdate(long millisUntilFinished) {
        // Passes the remaining milliseconds on every one-second tick.
        playerEventManager.updateTime(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // On expiry, playback is stopped through PlayerEventManager rather than by calling
        // stopPlayer directly.
        playerEventManager.stopPlayer();
    }
}
