/*
 * A TextureView that owns one lazily created MediaPlayer and gives it the view's surface,
 * whichever of the two comes first. If the surface is already available when getPlayer creates the
 * player, it is attached there; otherwise onSurfaceTextureAvailable attaches it later. Callers set
 * the data source, looping and volume, then call prepare, and call start once the prepared
 * listener fires.
 */
package com.solsaza.radio.syndication.ui.widget.scalable;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video with a MediaPlayer drawn on this view's surface. The player is released when the
 * view leaves its window.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Creates a player on demand, including after onDetachedFromWindow has released the old one. A
     * call after detaching therefore gets a fresh player.
     */
    private MediaPlayer getPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (isAvailable()) {
                mediaPlayer.setSurface(new Surface(getSurfaceTexture()));
            }
        }
        return mediaPlayer;
    }

    public void setDataSource(String path) throws IOException {
        // reset returns a reused player to the idle state that setDataSource needs; a new player
        // is already idle.
        getPlayer().reset();
        getPlayer().setDataSource(path);
    }

    public void setLooping(boolean looping) {
        getPlayer().setLooping(looping);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        getPlayer().setVolume(leftVolume, rightVolume);
    }

    public void prepare(MediaPlayer.OnPreparedListener listener) {
        getPlayer().setOnPreparedListener(listener);
        // prepareAsync returns at once. start must wait for the listener, because MediaPlayer
        // rejects start before it is prepared.
        getPlayer().prepareAsync();
    }

    public void start() {
        getPlayer().start();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        getPlayer().setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            // Releasing frees the decoder. Setting the field to null lets getPlayer build a new
            // player if the view is attached and used again.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
