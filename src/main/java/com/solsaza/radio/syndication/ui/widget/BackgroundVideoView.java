/*
 * Hosts a looping, muted background video whose path comes from Preferences, and hides the video
 * view when no path is stored or setup throws. Each constructor and every invalidate call inflate
 * the layout, look up the video view and read the stored path again. invalidate first removes the
 * existing children so the layout is not stacked twice. onResume restarts the video from the saved
 * path without reinflating.
 */
package com.solsaza.radio.syndication.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.helpers.Preferences;
import com.solsaza.radio.syndication.ui.widget.scalable.ScalableVideoView;

public class BackgroundVideoView extends RelativeLayout {

    private ScalableVideoView videoView;

    private Preferences settings;

    public BackgroundVideoView(Context context) {
        super(context);
        init(context);
    }

    public BackgroundVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BackgroundVideoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Overrides the usual redraw request: it rebuilds the whole subtree, so each call reinflates
     * and re-prepares the video.
     */
    @Override
    public void invalidate() {
        removeAllViews();
        init(getContext());
    }

    public void onResume() {
        if (settings.getVideoPath() != null) {
            setVideoResource(settings.getVideoPath());
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.background_video_view, this, true);
        videoView = findViewById(R.id.videoView);
        settings = Preferences.getInstance();
        String source = settings.getVideoPath();
        if (source != null) {
            setVideoResource(source);
        } else {
            videoView.setVisibility(GONE);
        }
    }

    public void setVideoResource(String source) {
        try {
            // Visibility is set first so that a later failure in setDataSource or prepare lands in
            // the catch and hides the view again.
            videoView.setVisibility(VISIBLE);
            videoView.setDataSource(source);
            videoView.setLooping(true);
            videoView.setVolume(0, 0);
            videoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.start();
                }
            });
        } catch (Exception e) {
            videoView.setVisibility(GONE);
        }

    }
}
