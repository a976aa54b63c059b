/*
 * Drives PlayerService through start commands and broadcasts, checking its foreground
 * notification, the broadcasts it sends and the shared PlayerState. start() builds the service on
 * its first call and then sends later commands to that same instance. shown() reads the last
 * foreground notification, and focus() plays audio-focus changes through the listener the service
 * registered. Titles come from the stub server's streams; radio 2 plays one of the ROCK titles.
 */
package com.solsaza.radio.syndication.player;

import static android.app.Notification.EXTRA_TEXT;
import static android.app.Notification.EXTRA_TITLE;
import static com.solsaza.radio.syndication.TestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.solsaza.radio.syndication.StubServer;
import com.solsaza.radio.syndication.domain.Radio;
import com.solsaza.radio.syndication.domain.StreamMeta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * Titles served on radio 2's stream; the notification text must be one of these.
     */
    private static final List<String> ROCK = List.of("The Iron Kites - Highway Fever", "Static Lions - Burn the Map");
    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerState state;
    private PlayerService service;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.resetSingletons();
        state = PlayerState.getInstance(app);
    }

    /**
     * The first call creates the service and delivers start id 1. Later calls go to onStartCommand
     * on the same instance with start id 2, so state built up by earlier commands is kept.
     */
    private void start(String action, Radio radio) {
        Intent intent = new Intent(app, PlayerService.class).setAction(action).putExtra("radio", radio);
        if (service == null) {
            service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1).get();
        } else {
            service.onStartCommand(intent, 0, 2);
        }
    }

    /**
     * Reads one extra of the last foreground notification. It gives null only when no notification
     * was posted; a missing extra comes back as the string "null" through String.valueOf.
     */
    private String shown(String key) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        return n == null ? null : String.valueOf(n.extras.getCharSequence(key));
    }

    /**
     * Counts live threads whose stack mentions ScheduledThreadPool, which lets tests check that
     * the service's title poller is started once and ended on destroy.
     */
    private static long pollers() {
        return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.toString(s).contains("ScheduledThreadPool")).count();
    }

    /**
     * Calls the listener from the last audio focus request directly, as the platform would on a
     * focus change, then idles so work posted by the change can run.
     */
    private void focus(int change) {
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(change);
        idle();
    }

    /**
     * Covers one radio from start to stop. The title changes to "Paused" on a user pause and on a
     * transient focus loss, and playback comes back on focus gain. A pause then start without a
     * radio shows "Loading..." until the station plays again. stop_player clears the radio, marks
     * the state stopped, and ends both the foreground and the service.
     */
    @Test
    public void playsShowsTheTitlePausesResumesFollowsFocusAndStops() throws Exception {
        start("start_player", radio("2", "Rock Station"));
        assertTrue(await(() -> sent(IntentActions.STATE_PLAYING) > 0 && ROCK.contains(shown(EXTRA_TEXT))));
        assertTrue(sent(IntentActions.STATE_BUFFERING) > 0 && sent(IntentActions.META_LOADED) > 0);
        Notification.Action[] actions = shadowOf(service).getLastForegroundNotification().actions;
        assertEquals("Rock Station Pause Close", shown(EXTRA_TITLE) + " " + actions[0].title + " " + actions[1].title);
        assertTrue(state.isPlaying() && state.getRadio().getId().equals("2"));

        send("pause_player");
        assertEquals("Paused", shown(EXTRA_TITLE));
        assertFalse(state.isPlaying() || service.shouldPlay());
        send("start_player");
        assertEquals("Rock Station", shown(EXTRA_TITLE));
        assertTrue(state.isPlaying() && service.shouldPlay());
        focus(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals("Paused", shown(EXTRA_TITLE));
        focus(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.shouldPlay());
        start("pause_player", null);
        start("start_player", null); // commands without a radio rebuild the stopped player's source
        assertEquals("Loading...", shown(EXTRA_TITLE));
        assertTrue(await(() -> "Rock Station".equals(shown(EXTRA_TITLE))));

        send("stop_player");
        assertNull(state.getRadio());
        assertTrue(state.isStopped() && shadowOf(service).isStoppedBySelf() && shadowOf(service).isForegroundStopped());
    }

    /**
     * Switching to radio 3 restarts on its stream, whose titles start with "Elena" or "City".
     * Afterwards, meta for radio 2's url, a broadcast without meta and one without url must all
     * leave the notification text unchanged.
     */
    @Test
    public void aNewRadioRestartsAndOtherOrIncompleteTitlesAreDropped() throws Exception {
        start("start_player", radio("2", "Rock Station"));
        assertTrue(await(() -> ROCK.contains(shown(EXTRA_TEXT))));
        start("start_player", radio("3", "Classic Hall Live"));
        assertEquals("3", state.getRadio().getId());
        assertTrue(await(() -> shown(EXTRA_TEXT).startsWith("Elena") || shown(EXTRA_TEXT).startsWith("City")));
        assertEquals("Classic Hall Live", shown(EXTRA_TITLE));
        String text = shown(EXTRA_TEXT);
        send(new Intent("meta_loaded").putExtra("url", radio("2", "").getUrl()).putExtra("meta", new StreamMeta()));
        send(new Intent("meta_loaded").putExtra("url", radio("3", "").getUrl()));
        send(new Intent("meta_loaded").putExtra("meta", new StreamMeta()));
        assertEquals(text, shown(EXTRA_TEXT));
    }

    /**
     * A null action and the unknown next_player only store the radio: no notification, no
     * playback, and at most one new poller thread. The radio kept is the last one sent, 9. After a
     * stop command, STATE_STOPPED is sent exactly once, and onDestroy brings the thread count back
     * to where it started.
     */
    @Test
    public void noOrAnUnknownActionOnlySavesTheRadioAndStopCommandStops() throws Exception {
        long pollers = pollers();
        start(null, radio("8", "Off air"));
        start("next_player", radio("9", "Off air"));
        assertTrue(await(() -> pollers() <= pollers + 1)); // one title poller for the service
        assertFalse(shown(EXTRA_TITLE) != null || service.shouldPlay() || state.isPlaying());
        assertEquals("9", state.getRadio().getId());
        send("start_player");
        assertTrue(service.shouldPlay() && shown(EXTRA_TITLE) != null);
        start("stop_player", null);
        assertNull(state.getRadio());
        assertTrue(shadowOf(service).isStoppedBySelf() && sent(IntentActions.STATE_STOPPED) == 1);
        service.onDestroy();
        assertTrue(await(() -> pollers() <= pollers));
    }

    /**
     * A focus loss after a user pause must not pause again, and the following gain must not
     * resume. So the only pause_player is the test's own and start_player is never sent.
     */
    @Test
    public void focusPausesOnlyWhatPlaysAndResumesOnlyWhatItPaused() throws Exception {
        start("start_player", radio("9", "Off air"));
        send("pause_player");
        focus(AudioManager.AUDIOFOCUS_LOSS);
        focus(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(sent("pause_player") == 1 && sent("start_player") == 0 && !service.shouldPlay());
    }
}
