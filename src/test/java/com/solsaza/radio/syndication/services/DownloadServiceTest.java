/*
 * Checks DownloadService: it saves a file from a URL, reports the result in notification 11, and
 * stores the saved path in Preferences. The first test follows the whole path, from MainActivity
 * asking for the configured video, through the download, to the muted looping playback on the main
 * screen. The other tests feed the service a failing URL and go through assertFailed. That helper
 * checks that a failure posts the error text, ends the foreground, leaves isDownloading false and
 * stores no path.
 */
package com.solsaza.radio.syndication.services;

import static com.solsaza.radio.syndication.TestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.StubServer;
import com.solsaza.radio.syndication.helpers.Preferences;
import com.solsaza.radio.syndication.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.resetSingletons();
    }

    /**
     * Builds and starts the service directly with the url extra, since a started service is only
     * recorded, not run, by the test environment.
     */
    private DownloadService download(String url) {
        return Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class).putExtra("url", url))
                .create().startCommand(0, 1).get();
    }

    /**
     * Text of notification id 11, the one the service posts its result in, or null before any
     * result.
     */
    private String result() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Waits for the result notification first, because the download runs off the main thread.
     */
    private void assertFailed(DownloadService service) throws Exception {
        assertTrue(await(() -> result() != null));
        assertEquals(app.getString(R.string.unable_download_story), result());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(DownloadService.isDownloading || sent("download_complete") > 0);
        assertNull(Preferences.getInstance().getVideoPath());
    }

    /**
     * The media info lets the shadow player prepare the saved file. The create listener captures
     * the player the main screen builds. The video view stays hidden until the download has
     * finished and playback has started.
     */
    @Test
    public void theMainScreenDownloadsTheConfiguredVideoOnceThenPlaysItMutedAndLooping() throws Exception {
        String path = new File(app.getFilesDir(), "video.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] video = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> video[0] = player);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.videoView).getVisibility());

        assertTrue(await(() -> shadowOf(app).peekNextStartedService() != null));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(StubServer.BASE + "/files/video.mp4", start.getStringExtra("url"));
        // The service is built from the exact intent MainActivity sent, so its url extra is what
        // gets downloaded.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(await(() -> sent("download_complete") > 0 && result() != null));
        assertEquals(app.getString(R.string.download_complete), result());
        assertEquals(path, Preferences.getInstance().getVideoPath());
        // Sizes are compared with the stub's source file to show the whole body was written.
        assertEquals(new File("stubs/data/files/video.mp4").length(), new File(path).length());
        assertTrue(shadowOf(service).isForegroundStopped());

        assertTrue(await(() -> video[0] != null && shadowOf(video[0]).getState() == ShadowMediaPlayer.State.STARTED));
        assertEquals(DataSource.toDataSource(path), shadowOf(video[0]).getDataSource());
        // Both volumes summing to zero shows the video plays muted.
        assertTrue(video[0].isLooping() && shadowOf(video[0]).getLeftVolume() + shadowOf(video[0]).getRightVolume() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.videoView).getVisibility());

        // with the video stored, opening the main screen again starts no second download
        Robolectric.buildActivity(MainActivity.class).setup();
        // Here await is expected to time out, because no start is ever recorded once a video path
        // is stored.
        assertFalse(await(() -> shadowOf(app).peekNextStartedService() != null));
    }

    @Test
    public void anHttpErrorIsReportedAndSavesNothing() throws Exception {
        assertFailed(download(StubServer.BASE + "/files/missing.mp4"));
    }

    /**
     * The header promises 100 bytes but the body is the 10 bytes "only ten b", so a short read
     * must count as a failure.
     */
    @Test
    public void aBodyShorterThanItsDeclaredLengthIsReportedAndSavesNothing() throws Exception {
        String base = serve(Map.of("/v", "HTTP/1.0 200 OK\r\nContent-Length: 100\r\n\r\nonly ten b".getBytes()));
        assertFailed(download(base + "/v"));
    }
}
