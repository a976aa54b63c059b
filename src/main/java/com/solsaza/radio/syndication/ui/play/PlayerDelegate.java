/*
 * Turns PlayerEventReceiver callbacks into changes in PlayerActivity. Buffering shows a progress
 * dialog that can't be cancelled, and playing dismisses both dialogs. An error shows one alert
 * whose OK button broadcasts "stop_player". Stream metadata is stored in IcyStreamMeta under the
 * stream URL, and an artist image is requested only when the title changes. Playing, metadata,
 * stop and pause events end by calling activity.radioChanged.
 */
package com.solsaza.radio.syndication.ui.play;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.airradio.airradio.R;
import com.solsaza.radio.syndication.domain.StreamMeta;
import com.solsaza.radio.syndication.player.IcyStreamMeta;
import com.solsaza.radio.syndication.player.ImageCoverHelper;
import com.solsaza.radio.syndication.player.PlayerEventReceiver;
import com.solsaza.radio.syndication.ui.main.MainActivity;

public class PlayerDelegate implements PlayerEventReceiver.UiCallback {

    private final PlayerActivity activity;
    /**
     * Progress dialog shown while buffering. alertDialog holds the error dialog. Each is shown at
     * most once at a time because both are checked with isShowing before being rebuilt.
     */
    private MaterialDialog dialog;
    private AlertDialog alertDialog;
    /**
     * Title of the last artist-image request. It is null until the first metadata arrives.
     */
    private String previousTitle;

    PlayerDelegate(PlayerActivity playerActivity) {
        activity = playerActivity;
    }

    @Override
    public void statePlaying() {
        dismissDialog();
        activity.radioChanged();
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        // Stored in a static field, which PlayerActivity.openEq reads.
        MainActivity.sessionId = audioSessionId;
    }

    @Override
    public void metaUpdated(String url, StreamMeta metaData) {
        // Stored before radioChanged, so the delayed refresh can find the title for this URL.
        IcyStreamMeta.getInstance().insertMeta(url, metaData);
        // For the titles A, A, B, images are requested only for A and then for B.
        if (previousTitle == null) {
            previousTitle = metaData.getTitle();
            ImageCoverHelper.getImageArtist(previousTitle, imageURL -> {
                // A null URL means no image was found, so the logo keeps its current picture.
                if (imageURL != null) {
                    activity.loadAlbumArt(imageURL);
                }
            });
        } else {
            if (!previousTitle.equals(metaData.getTitle())) {
                previousTitle = metaData.getTitle();
                ImageCoverHelper.getImageArtist(previousTitle, imageURL -> {
                    if (imageURL != null) {
                        activity.loadAlbumArt(imageURL);
                    }
                });
            }
        }
        activity.radioChanged();
    }

    @Override
    public void playerStopped() {
        activity.radioChanged();
    }

    @Override
    public void playerPaused() {
        activity.radioChanged();
    }

    @Override
    public void playerError() {
        // An error replaces any buffering dialog still on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Stops a second error alert from stacking on one that is already shown.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.unable_to_play)
                .setMessage(R.string.message_unable_play)
                .setPositiveButton(R.string.ok,
                        (dialog, id) -> {
                            dialog.dismiss();
                            // The alert can't be cancelled, so OK is its only exit, and OK always
                            // broadcasts a stop.
                            activity.sendBroadcast(new Intent("stop_player"));
                        })
                .setCancelable(false)
                .show();

    }

    private void dismissDialog() {
        // Any exception from dismissing is swallowed, so that statePlaying still reaches
        // radioChanged.
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void playerBuffering() {
        // Repeated buffering events keep the dialog already on screen instead of opening another.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The progress bar is indeterminate and the dialog can't be cancelled. It closes only
        // through dismissDialog or playerError.
        dialog = new MaterialDialog.Builder(activity)
                .title(R.string.loading)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }
}
