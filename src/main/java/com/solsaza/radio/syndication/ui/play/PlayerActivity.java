/*
 * Shows the player screen for the one station passed in the intent extra "radio" and drives
 * playback for it. Play and pause choices compare the station held by PlayerState with this
 * station. Commands go to the cast player when a cast session is connected, and otherwise to
 * PlayerService through an intent or a broadcast. Player events arrive through
 * PlayerEventReceiver, which is registered from onResume to onPause, and its PlayerDelegate calls
 * radioChanged. radioChanged refreshes the play/pause icon and the track title 500 ms later, and
 * replays the fade-in and fade-out of the track info.
 */
package com.solsaza.radio.syndication.ui.play;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airradio.airradio.R;
import com.bullhead.equalizer.EqualizerFragment;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solsaza.radio.syndication.cast.CastManager;
import com.solsaza.radio.syndication.cast.CastPlayer;
import com.solsaza.radio.syndication.domain.Radio;
import com.solsaza.radio.syndication.domain.StreamMeta;
import com.solsaza.radio.syndication.helpers.GlideApp;
import com.solsaza.radio.syndication.player.IcyStreamMeta;
import com.solsaza.radio.syndication.player.PlayerEventReceiver;
import com.solsaza.radio.syndication.player.PlayerService;
import com.solsaza.radio.syndication.player.PlayerState;
import com.solsaza.radio.syndication.ui.base.BaseActivity;
import com.solsaza.radio.syndication.ui.main.MainActivity;
import com.solsaza.radio.syndication.ui.widget.SleepTimerDialog;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PlayerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvMeta)
    TextView tvRadioTitle;
    @BindView(R.id.radioLogo)
    ImageView radioLogo;
    @BindView(R.id.btnPlayPause)
    FloatingActionButton btnPlayPause;
    @BindView(R.id.tvRadioTitleAnimation)
    TextView tvRadioTitleAnimation;
    @BindView(R.id.tvRadioSloganAnimation)
    TextView tvRadioSloganAnimation;
    @BindView(R.id.tvMetaAnimation)
    TextView tvMetaAnimation;
    @BindView(R.id.animationTextLayout)
    View animationLayout;
    @BindView(R.id.tvRadioTitle)
    TextView tvMeta;
    @BindView(R.id.tvRadioSlogan)
    TextView tvRadioSlogan;
    /**
     * Created in onCreate with a PlayerDelegate. It is started in onResume and stopped in onPause.
     */
    private PlayerEventReceiver playerEventReceiver;
    /**
     * Station read from the intent. It is non-null whenever onCreate returns normally, and every
     * station-id comparison below uses it.
     */
    private Radio radio;
    /**
     * Created lazily on the first sleep-timer click, then reused for later clicks.
     */
    private SleepTimerDialog sleepTimerDialog;
    private CastPlayer castPlayer;
    private boolean canFade = true;
    /**
     * True from the start of a fade-in until its fade-out ends. While it is true,
     * showFadeTrackInfo returns at once.
     */
    private boolean alreadyAnimating;

    @OnClick(value = {R.id.radioLogo, R.id.btnPlayPause, R.id.btnSleepTimer, R.id.btnEq})
    void onViewClicked(View view) {
        // One handler serves the four views bound in PlayerActivity_ViewBinding. A tap on the logo
        // replays the track-info animation.
        switch (view.getId()) {
            case R.id.radioLogo:
                showFadeTrackInfo();
                break;
            case R.id.btnPlayPause:
                togglePlayPause();
                break;
            case R.id.btnSleepTimer:
                if (sleepTimerDialog == null) {
                    sleepTimerDialog = new SleepTimerDialog(this);
                }
                sleepTimerDialog.show();
                break;
            case R.id.btnEq:
                openEq();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void openEq() {
        // While casting, only an explanatory dialog is shown and the equalizer is never opened.
        if (CastManager.getInstance().isConnected()) {
            showEqualizerOnCast();
        } else {
            // sessionId is set by PlayerDelegate.onAudioSessionId. Until a positive id has been
            // reported, an equalizer tap does nothing.
            if (MainActivity.sessionId > 0) {
                final EqualizerFragment equalizerFragment = EqualizerFragment.newBuilder()
                        .setAudioSessionId(MainActivity.sessionId)
                        .themeColor(ContextCompat.getColor(this, R.color.primaryColor))
                        .textColor(ContextCompat.getColor(this, R.color.textColor))
                        .accentAlpha(ContextCompat.getColor(this, R.color.playingCardColor))
                        .darkColor(ContextCompat.getColor(this, R.color.primaryDarkColor))
                        .setAccentColor(ContextCompat.getColor(this, R.color.secondaryColor))
                        .build();
                equalizerFragment.show(getSupportFragmentManager(), "eq");
            }
        }
    }

    private void showEqualizerOnCast() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_title_eq_on_cast))
                .setMessage(getString(R.string.error_message_eq_on_cast))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void togglePlayPause() {
        // Four cases. If this station is playing, pause it. If this station is not paused (another
        // station is active, it is stopped, or nothing has played), start it. If it is paused
        // while casting, resume the cast. Otherwise broadcast a resume. For example, if another
        // station is playing, both checks are false and startPlayerService switches to this
        // station.
        if (isPlaying(PlayerState.getInstance(this))) {

            if (CastManager.getInstance().isConnected()) {
                castPlayer.pause();
            } else {
                sendBroadcast(new Intent("pause_player"));
            }

        } else if (!isPausedRadio(PlayerState.getInstance(this))) {
            startPlayerService();
        } else if (CastManager.getInstance().isConnected()) {
            castPlayer.resumePlay();
        } else {
            // Resume sends no radio extra and acts on this station, which the service holds paused.
            sendBroadcast(new Intent("start_player"));
        }
    }

    private void startPlayerService() {
        if (CastManager.getInstance().isConnected()) {
            // Sends the whole Radio object to the cast player. The local path instead passes it as
            // the serializable extra "radio" with action "start_player".
            castPlayer.play(radio);
        } else {
            Intent intent = new Intent(this, PlayerService.class);
            intent.putExtra("radio", radio);
            intent.setAction("start_player");
            startService(intent);
        }
    }

    private boolean isPlaying(PlayerState playerState) {
        // True only if the player is playing and its current station has the same id as this one.
        // Ids are compared with equals, not ==.
        return playerState.isPlaying() && playerState.getRadio() != null && playerState.getRadio().getId().equals(radio.getId());
    }

    private boolean isPausedRadio(PlayerState playerState) {
        // Separates a paused station from a stopped one, so a tap resumes only a real pause and
        // otherwise restarts the stream.
        return !playerState.isPlaying() && playerState.getRadio() != null && playerState.getRadio().getId().equals(radio.getId())
                && !playerState.isStopped();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume, so no player or cast events reach this screen while it is in the
        // background.
        castPlayer.stopListening();
        playerEventReceiver.stopListening(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);

        radio = (Radio) getIntent().getSerializableExtra("radio");
        // Without a station the screen closes. The return skips the setup below, which would
        // dereference radio.
        if (radio == null) {
            finish();
            return;
        }
        setSupportActionBar(toolbar);
        // The Up arrow is shown only when a parent activity is declared for this screen.
        if (getSupportActionBar() != null && getSupportParentActivityIntent() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(radio.getName());
        playerEventReceiver = new PlayerEventReceiver(new PlayerDelegate(this), null);
        castPlayer = CastManager.getInstance().getCastPlayer();
        tvRadioTitle.setText(radio.getName());
        tvRadioSlogan.setText(radio.getSlogan());
        tvRadioSloganAnimation.setText(radio.getSlogan());
        tvRadioTitleAnimation.setText(radio.getName());
        GlideApp.with(this).load(radio.getThumb()).placeholder(R.drawable.app_logo).into(radioLogo);
        // Opening the screen starts this station unless it is already playing or paused. Reopening
        // a paused station leaves it paused.
        if (!isPlaying(PlayerState.getInstance(this)) && !isPausedRadio(PlayerState.getInstance(this))) {
            startPlayerService();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.player_menu, menu);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        return true;
    }

    void radioChanged() {
        // Reads PlayerState and the metadata only after 500 ms. Each event posts its own refresh,
        // so a burst of events gives several refreshes.
        new Handler().postDelayed(() -> {
            if (isPlaying(PlayerState.getInstance(this))) {
                btnPlayPause.setImageResource(R.drawable.ic_pause_notification);
            } else {
                btnPlayPause.setImageResource(R.drawable.ic_play_notification);
            }
            // Metadata is looked up by stream URL and filled by PlayerDelegate.metaUpdated. While
            // it is null, the title labels keep their old text and no fade is shown.
            StreamMeta metaData = IcyStreamMeta.getInstance().getMetaData(radio.getUrl());
            if (metaData != null) {
                tvMeta.setText(metaData.getTitle());
                tvMetaAnimation.setText(metaData.getTitle());
                showFadeTrackInfo();
            }
        }, 500L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        castPlayer.startListening();
        playerEventReceiver.startListening(this);
        if (radio != null) {
            radioChanged();
        }
    }

    private void showFadeTrackInfo() {
        if (alreadyAnimating) {
            return;
        }
        alreadyAnimating = true;
        // Fades in from transparent to half opacity over 5000 ms. Fill-after holds the layout at
        // 0.5 until the fade-out replaces it.
        Animation fadeIn = new AlphaAnimation(0.0f, 0.5f);
        fadeIn.setDuration(5000);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.text_view_fade_anim);
        fadeIn.setFillAfter(true);
        fadeOut.setFillAfter(true);

        // Made visible before the animation is attached, so the fade-in starts from an on-screen
        // view.
        animationLayout.setVisibility(View.VISIBLE);
        animationLayout.setAnimation(fadeIn);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keep the track info visible for a while before fading it out
                new Handler().postDelayed(() -> {
                    animationLayout.setAnimation(fadeOut);
                    fadeOut.start();
                }, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared only here, so one cycle takes 5 s to fade in, a 5 s hold, and the
                // fade-out resource's duration. Taps during that time are ignored.
                alreadyAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeIn.start();
    }

    /**
     * Called by PlayerDelegate with an artist image URL. The image replaces the station logo and
     * is never written to Glide's disk cache.
     */
    public void loadAlbumArt(String url) {
        GlideApp.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(radioLogo);
    }
}
