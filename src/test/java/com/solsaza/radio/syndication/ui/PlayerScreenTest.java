/*
 * Opens PlayerActivity from a main screen row and checks its dialogs, title and artwork, equalizer
 * and cast behaviour. The test plays the player service's part itself: it sets PlayerState and
 * fires the events helper, then looks at what the screen shows. open() starts from a row click so
 * the player gets the same intent MainActivity builds. ArtworkSpy records which artwork URL the
 * screen asks for.
 */
package com.solsaza.radio.syndication.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.airradio.airradio.R;
import com.bullhead.equalizer.EqualizerFragment;
import com.solsaza.radio.syndication.StubServer;
import com.solsaza.radio.syndication.domain.*;
import com.solsaza.radio.syndication.ui.main.MainActivity;
import com.solsaza.radio.syndication.ui.play.PlayerActivity;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** The player screen, its dialogs, track title and artwork, and the equalizer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest extends UiTest {
    /**
     * Records the URL passed to loadAlbumArt and still calls the real loading, so the screen
     * behaves as usual.
     */
    public static class ArtworkSpy extends PlayerActivity {
        String artwork;

        @Override
        public void loadAlbumArt(String url) {
            artwork = url;
            super.loadAlbumArt(url);
        }
    }

    /**
     * Builds the requested type, which may be ArtworkSpy, from the intent the row click produced,
     * after checking that intent targets PlayerActivity.
     */
    private <T extends PlayerActivity> T open(Class<T> type, int row) throws Exception {
        MainActivity main = main();
        row(main, row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void click(PlayerActivity player, int id) {
        player.findViewById(id).performClick();
        idle(0); // lets ButterKnife take the next click
    }

    @Test
    public void rowOpensPlayerScreenThatPlaysAndPauses() throws Exception {
        // Row 1 is radio 2; opening it must start playback for that radio.
        PlayerActivity player = open(PlayerActivity.class, 1);
        assertEquals("Rock Station", text(player, R.id.tvMeta));
        assertEquals("Loud guitars, every hour", text(player, R.id.tvRadioSlogan));
        assertStarted("2");

        // The state and the started event stand for what the service would report; only after them
        // does the button show pause.
        state.setRadio((Radio) player.getIntent().getSerializableExtra("radio"));
        state.setPlaying(true);
        events.playerStarted();
        await(() -> icon(view(player, android.R.id.content), R.id.btnPlayPause) == R.drawable.ic_pause_notification);
        click(player, R.id.btnPlayPause);
        assertTrue(sent("pause_player"));
    }

    @Test
    public void loadingDialogAndErrorDialogThatStops() throws Exception {
        open(PlayerActivity.class, 0);
        // Buffering shows the loading dialog and starting closes it. An error shows an alert whose
        // positive button sends stop_player.
        events.playerBuffering();
        idle(0);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof MaterialDialog && loading.isShowing());
        events.playerStarted();
        idle(0);
        assertFalse(loading.isShowing());

        events.playerError();
        idle(0);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(sent("stop_player"));
    }

    @Test
    public void streamTitleShowsAndItsArtworkLoads() throws Exception {
        ArtworkSpy player = open(ArtworkSpy.class, 1);
        StreamMeta meta = new StreamMeta();
        meta.setTitle("The Iron Kites - Highway Fever");
        // The stream URL is radio 2's, so the title is matched to that station. The artwork then
        // comes from the stub's art2.png.
        events.updateMeta(meta, StubServer.BASE + "/stream/2");
        await(() -> player.artwork != null);
        assertEquals(StubServer.BASE + "/files/art2.png", player.artwork);
        await(() -> meta.getTitle().equals(text(player, R.id.tvRadioTitle)));
    }

    @Test
    public void equalizerOpensOnTheAudioSession() throws Exception {
        // Set first so the screen starts with no audio session. The first click on the equalizer
        // button must then open nothing.
        MainActivity.sessionId = 0;
        PlayerActivity player = open(PlayerActivity.class, 0);
        click(player, R.id.btnEq);
        assertNull(player.getSupportFragmentManager().findFragmentByTag("eq"));
        // Once audio session 7 is announced, the equalizer fragment is opened with that id as its
        // argument.
        events.sendAudioId(7);
        idle(0);
        click(player, R.id.btnEq);
        EqualizerFragment eq = (EqualizerFragment) player.getSupportFragmentManager().findFragmentByTag("eq");
        assertEquals(7, eq.getArguments().getInt("audioSessionId"));
    }

    @Test
    public void whileCastingPlaysOnReceiverAndRefusesEqualizer() throws Exception {
        // With a cast session running, opening the player loads radio 1's stream on the receiver
        // and starts no local service. sessionId is set to 7 so the equalizer refusal comes from
        // casting, not from a missing session.
        RemoteMediaClient receiver = sessions().startSession().getRemoteMediaClient();
        MainActivity.sessionId = 7;
        PlayerActivity player = open(PlayerActivity.class, 0);
        assertEquals(StubServer.BASE + "/stream/1", receiver.getMediaInfo().getContentId());
        assertNull(shadowOf(app).getNextStartedService());
        click(player, R.id.btnEq);
        assertNull(player.getSupportFragmentManager().findFragmentByTag("eq"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(player.getString(R.string.error_message_eq_on_cast), message.getText().toString());
    }
}
