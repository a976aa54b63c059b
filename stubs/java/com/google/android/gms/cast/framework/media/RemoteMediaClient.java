// Stand-in for the Cast SDK: a cast receiver is a device, and the served SDK loads its code from
// Google Play services, which a build or a test run here does not have.
// The receiver's player: it keeps the loaded media and a playing/paused state, tells its
// listeners of each change at once on the calling thread, and every request succeeds.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteMediaClient {
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaInfo mediaInfo;
    private boolean playing;
    private boolean paused;

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * There is no main-thread check here, unlike the Cast SDK, whose RemoteMediaClient calls throw
     * IllegalStateException when made off the main thread; nothing is sent to a receiver either.
     */
    public synchronized PendingResult<MediaChannelResult> load(MediaInfo info, MediaLoadOptions options) {
        for (Listener l : listeners) {
            l.onSendingRemoteMediaRequest();
        }
        mediaInfo = info;
        setState(options == null || options.getAutoplay());
        for (Listener l : listeners) {
            l.onMetadataUpdated();
        }
        return done(CommonStatusCodes.SUCCESS);
    }

    public synchronized PendingResult<MediaChannelResult> play() {
        if (mediaInfo == null) {
            return done(CommonStatusCodes.ERROR);
        }
        setState(true);
        return done(CommonStatusCodes.SUCCESS);
    }

    public synchronized PendingResult<MediaChannelResult> pause() {
        if (mediaInfo == null) {
            return done(CommonStatusCodes.ERROR);
        }
        setState(false);
        return done(CommonStatusCodes.SUCCESS);
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    private void setState(boolean play) {
        playing = play;
        paused = !play;
        for (Listener l : listeners) {
            l.onStatusUpdated();
        }
    }

    private static PendingResult<MediaChannelResult> done(int statusCode) {
        final Status status = new Status(statusCode);
        final MediaChannelResult result = new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        };
        return new PendingResult<MediaChannelResult>() {
            @Override
            public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
                // The callback runs at once on the calling thread, unlike Play services, which
                // hands the result over later on the main thread.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
    }
}
