/*
 * Checks how ICY stream titles are pulled from a served stream, and that PlayerState keeps its
 * values after the singletons are reset. Each stub path answers with a hand-built response from
 * answer(). Calls to getMetaData return nothing at once, and the title arrives later as a
 * meta_loaded broadcast. title() waits for that broadcast and loaded() picks it out by its url
 * extra. Every test starts the stub server and resets the singletons first, so no fetch or state
 * is carried over from another test.
 */
package com.solsaza.radio.syndication.player;

import static com.solsaza.radio.syndication.TestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.solsaza.radio.syndication.StubServer;
import com.solsaza.radio.syndication.domain.StreamMeta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken fresh in setUp after the reset, so each test talks to the instance that exists after
     * resetSingletons.
     */
    private IcyStreamMeta icy;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.resetSingletons();
        icy = IcyStreamMeta.getInstance();
    }

    /** An ICY answer: 4 audio bytes, then a metadata block with the text, zero-padded to 16-byte units. */
    private static byte[] answer(String text) {
        // Rounds the text length up to whole 16-byte units, which is the count the single length
        // byte after the four audio bytes announces.
        int units = (text.length() + 15) / 16;
        // The unit count is written as one char, which becomes one byte because every text used
        // here is ASCII and far below 128 units.
        String body = "HTTP/1.0 200 OK\r\nicy-metaint: 4\r\n\r\nabcd" + (char) units + text;
        // Pads the text with zeros to fill its units, then adds 64 more zero bytes. For the
        // 42-character "A - B" block that gives 3 units, 6 padding zeros to reach 48 bytes, then
        // the 64 zeros.
        return Arrays.copyOf(body.getBytes(), body.length() + units * 16 - text.length() + 64);
    }

    /**
     * Returns the meta of the first meta_loaded broadcast whose url extra equals this stream, or
     * null while none has arrived, so await can poll it.
     */
    private StreamMeta loaded(String url) {
        return broadcasts("meta_loaded").stream().filter(i -> url.equals(i.getStringExtra("url")))
                .map(i -> (StreamMeta) i.getSerializableExtra("meta")).findFirst().orElse(null);
    }

    private String title(String url) throws Exception {
        // The null return shows the fetch is asynchronous: the result only arrives through the
        // broadcast awaited next.
        assertNull(icy.getMetaData(url));
        assertTrue(await(() -> loaded(url) != null));
        return loaded(url).getTitle();
    }

    /**
     * A block holding only StreamUrl, or no text at all, must give a null title. The last text is
     * exactly 48 characters, three full units, so a title that fills its block with no padding
     * byte must still come back whole.
     */
    @Test
    public void keepsOnlyTheStreamTitleOfABlock() throws Exception {
        String base = serve(Map.of("/keys", answer("StreamTitle='A - B';StreamUrl='http://x/';"), "/other",
                answer("StreamUrl='http://x/';"), "/empty", answer(""), "/full", answer("StreamTitle='Sam Okoro Quartet - Rain on Fifth';")));
        assertEquals("A - B", title(base + "/keys"));
        assertNull(title(base + "/other"));
        assertNull(title(base + "/empty"));
        assertEquals("a 48-byte block is read whole", "Sam Okoro Quartet - Rain on Fifth", title(base + "/full"));
    }

    /**
     * Both fetches are started before either result arrives, so each stream must still get its own
     * title reported under its own url.
     */
    @Test
    public void overlappingFetchesReportEachTitleUnderItsStream() throws Exception {
        String base = serve(Map.of("/a", answer("StreamTitle='A';"), "/b", answer("StreamTitle='B';")));
        icy.getMetaData(base + "/a");
        icy.getMetaData(base + "/b");
        assertTrue(await(() -> loaded(base + "/a") != null && loaded(base + "/b") != null));
        assertEquals("A B", loaded(base + "/a").getTitle() + " " + loaded(base + "/b").getTitle());
    }

    /**
     * A fresh state is neither playing, stopped nor holding a radio. The values set afterwards
     * must survive resetSingletons, so they are kept outside the instance. Setting the radio to
     * null must also survive a reset.
     */
    @Test
    public void playerStateOutlivesItsInstance() throws Exception {
        PlayerState state = PlayerState.getInstance(app);
        assertFalse(state.isPlaying() || state.isStopped() || state.getRadio() != null);
        state.setRadio(radio("2", "Rock Station"));
        state.setPlaying(true);
        state.setStopped(true);
        StubServer.resetSingletons();
        state = PlayerState.getInstance(app);
        assertTrue(radio("2", "Rock Station").equals(state.getRadio()) && state.isPlaying() && state.isStopped());
        state.setRadio(null);
        StubServer.resetSingletons();
        assertNull(PlayerState.getInstance(app).getRadio());
    }
}
