/*
 * Plays a bundled audio clip once over the splash layout, then opens the main screen and finishes.
 * The handoff starts when playback completes, after the player is reset and released, or at once
 * if opening or setting up the clip throws, so the main screen is reached either way. startMain
 * adds a one-second wait before launching.
 */
package com.solsaza.radio.syndication.ui.splash;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.ui.main.MainActivity;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @BindView(R.id.imageView)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Closing the descriptor when this block ends is allowed once setDataSource has returned.
        try (AssetFileDescriptor descriptor = getAssets().openFd("air.mp3")) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            // startMain sits in finally so navigation still happens if reset or release throws.
            mediaPlayer.setOnCompletionListener(mp -> {
                try {
                    mp.reset();
                    mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    startMain();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            startMain();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startMain() {
        // finish runs right after startActivity, taking the splash off the back stack.
        new Handler().postDelayed(() -> {
            Log.d(TAG, " startMain  ");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }, 1000);
    }
}
