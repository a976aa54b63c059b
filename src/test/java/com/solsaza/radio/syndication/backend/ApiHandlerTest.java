/*
 * Checks that ApiHandler keeps the radios list once it has been fetched and reports failures
 * through onError. The tests use UiTest's serve and await helpers, and StubServer to stop the
 * backend partway through.
 */
package com.solsaza.radio.syndication.backend;

import static org.junit.Assert.*;

import com.solsaza.radio.syndication.StubServer;
import com.solsaza.radio.syndication.domain.Radio;
import com.solsaza.radio.syndication.ui.UiTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** ApiHandler's cache of the radios and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ApiHandlerTest extends UiTest {
    /**
     * Records every callback, so tests can check how many completions arrived and whether the
     * success or the error path ran.
     */
    static class Answer implements OnApiResponse<List<Radio>> {
        int responses;
        boolean error;
        List<Radio> data;

        public void onResponse() { responses++; }

        public void onError() { error = true; }

        public void onSuccess(List<Radio> data) { this.data = data; }
    }

    @Test
    public void secondCallAnswersFromCache() throws Exception {
        Answer first = new Answer();
        ApiHandler.getInstance().radios(first);
        await(() -> first.data != null);
        // Fetching the radios also fills RadioFactory, checked here through the url of the stub's
        // second stream.
        assertEquals("Rock Station", RadioFactory.getInstance().findRadioByUrl(StubServer.BASE + "/stream/2").getName());
        // With the server down, only the cache can still answer.
        StubServer.stop();
        Answer second = new Answer();
        ApiHandler.getInstance().radios(second);
        // One onResponse plus the same list, checked without waiting, show the second answer came
        // straight from the cached list.
        assertEquals(1, second.responses);
        assertSame(first.data, second.data);
    }

    @Test
    public void emptyBodyOrNoServerEndsInOnError() throws Exception {
        // Makes the stub answer radios.json with the JSON literal null, which parses to no data.
        serve("radios.json", "null");
        Answer empty = new Answer();
        try {
            ApiHandler.getInstance().radios(empty);
            await(() -> empty.responses == 1);
        } finally {
            // Restores the stub's answer even if the wait or the call throws.
            serve("radios.json", null);
        }
        assertTrue(empty.error && empty.data == null);
        // RadioFactory still returns a list after the null body.
        assertNotNull(RadioFactory.getInstance().getRadios());

        StubServer.stop();
        Answer failed = new Answer();
        ApiHandler.getInstance().radios(failed); // nothing was cached, so it asks again
        await(() -> failed.responses == 1);
        assertTrue(failed.error && failed.data == null);
    }
}
