/*
 * Robolectric tests of the sleep timer. One drives SleepTimerDialog from a PlayerActivity with a
 * live PlayerService, one checks the start_timer broadcast for all 18 spinner positions, one
 * drives the SleepTimer singleton through its Callback, and one checks Utils.getDurationBreakdown.
 * Countdown time passes only as the main looper is idled, so 15 minutes cost no real time.
 */
package com.solsaza.radio.syndication.ui.widget;

import static com.solsaza.radio.syndication.TestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.StubServer;
import com.solsaza.radio.syndication.player.PlayerService;
import com.solsaza.radio.syndication.player.PlayerState;
import com.solsaza.radio.syndication.player.SleepTimer;
import com.solsaza.radio.syndication.ui.helpers.Utils;
import com.solsaza.radio.syndication.ui.play.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.resetSingletons();
    }

    private static void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static String text(SleepTimerDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * setSelection updates the selected position at once, so the following click starts the timer
     * for that position.
     */
    private static void start(SleepTimerDialog dialog, int position) {
        ((Spinner) dialog.findViewById(R.id.timerSpinner)).setSelection(position);
        dialog.findViewById(R.id.btnStartTimer).performClick();
        idle();
    }

    @Test
    public void dialogStartsShowsAndStopsTheTimerAndItsEndStopsThePlayer() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("radio", radio("2", "Rock Station"))).setup().get();
        // Robolectric only records the service the activity started. Building it from that intent
        // and running startCommand gives a live PlayerService whose self-stop can be checked.
        PlayerService service = Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        activity.findViewById(R.id.btnSleepTimer).performClick();
        SleepTimerDialog dialog = (SleepTimerDialog) ShadowDialog.getLatestDialog();
        start(dialog, 0);
        activity.findViewById(R.id.btnSleepTimer).performClick();
        // Right after reopening, the status still reads the default text, and only timer updates
        // delivered while idling replace it.
        assertEquals("Timer not running", text(dialog, R.id.tvTimerStatus));
        idleFor(Duration.ofSeconds(2));
        // Position 0 is 900 s, so after about 2 s roughly 898 s are left, which is 14 min 58 s;
        // the pattern lets the seconds be 50 to 59 to allow for tick timing.
        assertTrue(text(dialog, R.id.tvTimerStatus).matches("Timer running: 0 Hours 14 Minutes 5\\d Seconds left"));
        // While the timer runs, the same button stops it, and stopping also dismisses the dialog.
        dialog.findViewById(R.id.btnStartTimer).performClick();
        idle();
        assertEquals("Timer stopped", text(dialog, R.id.tvTimerStatus));
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btnSleepTimer).performClick();
        start(dialog, 0);
        activity.findViewById(R.id.btnSleepTimer).performClick();
        idleFor(Duration.ofMinutes(15));
        assertEquals("Sleep timer ended Start", text(dialog, R.id.tvTimerStatus) + " " + text(dialog, R.id.btnStartTimer));
        assertNull(PlayerState.getInstance(app).getRadio());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void spinnerPositionsMapToTheirIntervals() {
        SleepTimerDialog dialog = new SleepTimerDialog(Robolectric.buildActivity(Activity.class).setup().get());
        for (int position = 0; position < 18; position++) {
            // The dialog is shown again before each start, just as the first test reopens it after
            // starting.
            dialog.show();
            start(dialog, position);
        }
        // Times are in seconds. Positions 0 to 3 step by 900 up to 3600, then each position adds
        // 1800 up to 28800 (8 h) at position 17. A -1 would mean a missing time extra.
        assertEquals(List.of(900, 1800, 2700, 3600, 5400, 7200, 9000, 10800, 12600, 14400, 16200, 18000, 19800,
                21600, 23400, 25200, 27000, 28800), broadcasts("start_timer").stream()
                .map(i -> i.getIntExtra("time", -1)).collect(Collectors.toList()));
    }

    @Test
    public void aNewCountdownReplacesTheOldOneAndAStoppedOneNeverEnds() {
        List<String> events = new ArrayList<>();
        SleepTimer timer = SleepTimer.getInstance();
        timer.addListener(new SleepTimer.Callback() {
            public void onUpdate(long millisLeft) {
                // Adding 500 before dividing rounds to the nearest second: 1999 ms gives 2 and
                // 1499 ms gives 1, so tick jitter does not change the entry.
                events.add("" + (millisLeft + 500) / 1000);
            }

            public void onFinish() {
                events.add("end");
            }
        });
        timer.startTimer(60);
        // startTimer takes seconds, and this 2 s countdown replaces the 60 s one, so in 70 s only
        // its ticks and finish appear.
        timer.startTimer(2);
        idleFor(Duration.ofSeconds(70));
        // There is one update per whole second left and none at 0, then onFinish.
        assertEquals(List.of("2", "1", "end"), events);
        assertFalse(timer.isRunning());
        timer.startTimer(2);
        timer.stop();
        assertFalse(timer.isRunning());
        idleFor(Duration.ofSeconds(5));
        assertEquals(3, events.size());
    }

    @Test
    public void durationsWrapAtADayAndMustNotBeNegative() {
        // 90,061,000 ms is 90,061 s, or 1 day 1 h 1 min 1 s; the day is dropped, leaving 1 hour.
        assertEquals("1 Hours 1 Minutes 1 Seconds", Utils.getDurationBreakdown(90_061_000L));
        assertThrows(IllegalArgumentException.class, () -> Utils.getDurationBreakdown(-1));
    }
}
