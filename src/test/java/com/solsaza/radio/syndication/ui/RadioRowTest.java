/*
 * Exercises a radio row's play/pause control, its filter and expand views, and its behaviour while
 * a cast session runs. Locally, a click either starts the player service anew or sends
 * pause_player or start_player, depending on the shared PlayerState. The test plays the service's
 * part itself by setting that state and firing events. While casting, a click drives the receiver
 * and updates PlayerState directly. Ending or resuming a session brings PlayerState back in line
 * with the receiver.
 */
package com.solsaza.radio.syndication.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.animation.ValueAnimator;
import android.view.View;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.StubServer;
import com.solsaza.radio.syndication.backend.RadioFactory;
import com.solsaza.radio.syndication.domain.Radio;
import com.solsaza.radio.syndication.ui.main.*;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A row's play, pause and resume, local or cast, and its now-playing title. */
@RunWith(RobolectricTestRunner.class)
public class RadioRowTest extends UiTest {
    /**
     * The first click starts the service for radio 1. Once the state says it plays, the next click
     * sends pause_player. After the paused state and event, a click sends start_player without
     * starting the service again.
     */
    @Test
    public void rowPlaysPausesResumesAndFollowsState() throws Exception {
        MainActivity main = main();
        View play = row(main, 0).findViewById(R.id.playPauseIcon);
        play.performClick();
        assertStarted("1");

        state.setRadio(radio(0)); // what the player service then reports
        state.setPlaying(true);
        events.playerStarted();
        await(() -> color(row(main, 0)) == app.getColor(R.color.playingCardColor));
        assertEquals(R.drawable.ic_pause_notification, icon(row(main, 0), R.id.playPauseIcon));
        play.performClick();
        assertTrue(sent("pause_player"));

        state.setPlaying(false);
        events.playerPaused();
        await(() -> icon(row(main, 0), R.id.playPauseIcon) == R.drawable.ic_play_notification);
        play.performClick();
        assertTrue(sent("start_player"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * A click starts the service anew, rather than resuming, both when another radio is playing
     * and when this row's radio is marked stopped.
     */
    @Test
    public void toggleStartsAnewWhenStoppedOrAnotherPlays() throws Exception {
        MainActivity main = main();
        state.setRadio(radio(1));
        state.setPlaying(true);
        play(row(main, 0));
        assertStarted("1");

        state.setRadio(radio(0));
        state.setPlaying(false);
        state.setStopped(true);
        play(row(main, 0));
        assertStarted("1");
    }

    @Test
    public void filterMatchesNamesOnlyAndRowsActOnFilteredRadio() throws Exception {
        MainActivity main = main();
        HomeAdapter adapter = (HomeAdapter) list(main).getAdapter();
        // Android runs this step on its filter thread: the rows may change on the main thread only
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering", from(CharSequence.class, "HALL"));
        // The direct call only computes the match; the rows stay at three until the filter
        // publishes its results.
        assertEquals(3, adapter.getItemCount());
        adapter.getFilter().filter("HALL");
        await(() -> adapter.getItemCount() == 1);
        // After filtering, the single row is radio 3, so clicks act on the filtered list, not on
        // the original position.
        play(row(main, 0));
        assertStarted("3");
        adapter.getFilter().filter("guitars"); // in Rock Station's slogan only
        await(() -> adapter.getItemCount() == 0);
    }

    @Test
    public void expandShowsSpinnerThenStreamTitle() throws Exception {
        String title = "Sam Okoro Quartet - Rain on Fifth";
        // Serves one radio with a single stream title, so the expanded row has exactly one title
        // to show.
        serve("radios.json", "[{\"id\": \"1\", \"url\": \"{base}/stream/1\", \"titles\": [\"" + title + "\"]}]");
        try {
            MainActivity main = main();
            list(main).setItemAnimator(null); // rebinds rows in place
            ValueAnimator.setDurationScale(0); // no transition outlasts a rebind
            // Expanding shows the hidden layout with the spinner and the title view hidden. The
            // title view replaces the spinner once the stream title arrives.
            row(main, 0).findViewById(R.id.btnExpand).performClick();
            View row = row(main, 0);
            assertEquals(View.VISIBLE, vis(row, R.id.hiddenLayout));
            assertEquals(View.VISIBLE, vis(row, R.id.pbCurrentPlaying));
            assertEquals(View.GONE, vis(row, R.id.tvCurrentPlaying));
            await(() -> vis(row(main, 0), R.id.tvCurrentPlaying) == View.VISIBLE);
            assertEquals(title, text(row(main, 0), R.id.tvCurrentPlaying));
        } finally {
            serve("radios.json", null);
        }
    }

    /**
     * While casting, a click loads radio 1's stream on the receiver and sets the state to playing,
     * with no service started. The next clicks pause and resume the receiver and the state with
     * it. Ending the session clears the radio and marks the state stopped.
     */
    @Test
    public void castSessionPlaysPausesResumesAndEnds() throws Exception {
        MainActivity main = main();
        RemoteMediaClient receiver = sessions().startSession().getRemoteMediaClient();
        View play = row(main, 0).findViewById(R.id.playPauseIcon);
        play.performClick();
        assertEquals(StubServer.BASE + "/stream/1", receiver.getMediaInfo().getContentId());
        assertTrue(receiver.isPlaying() && state.isPlaying());
        assertEquals("1", state.getRadio().getId());
        assertNull(shadowOf(app).getNextStartedService());
        play.performClick();
        assertTrue(receiver.isPaused() && !state.isPlaying());
        play.performClick();
        assertTrue(receiver.isPlaying() && state.isPlaying());

        sessions().endSession();
        assertNull(state.getRadio());
        assertTrue(!state.isPlaying() && state.isStopped());
    }

    /**
     * Starting a session while radio 2 plays locally moves its stream to the receiver and sends
     * stop_player to the local player.
     */
    @Test
    public void sessionStartTakesOverAndResumeReports() throws Exception {
        main();
        state.setRadio(radio(1));
        state.setPlaying(true);
        CastSession session = sessions().startSession();
        assertEquals(StubServer.BASE + "/stream/2", session.getRemoteMediaClient().getMediaInfo().getContentId());
        assertTrue(sent("stop_player"));

        session.getRemoteMediaClient().pause();
        // The state is made to claim playing against a paused receiver. Resuming the session must
        // bring the state back in line with the receiver.
        state.setPlaying(true);
        sessions().resumeSession();
        assertFalse(state.isPlaying());
    }

    /**
     * Radios come from the list RadioFactory loaded, so positions follow the stub's radio order.
     */
    private static Radio radio(int position) {
        return RadioFactory.getInstance().getRadios().get(position);
    }
}
