/*
 * Opens MainActivity against the stub server's radios, ads and menu data and checks what the main
 * screen shows and starts. Shared helpers, the player state and the app come from UiTest. Tests
 * that need other data override one stub file with serve() and restore it in finally, so later
 * tests see the default three radios again.
 */
package com.solsaza.radio.syndication.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.StubServer;
import com.solsaza.radio.syndication.domain.Radio;
import com.solsaza.radio.syndication.ui.main.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.net.*;

/** The main screen's radio list, search, menu and ad. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends UiTest {
    /**
     * The state is set before the screen opens. Only the id of a bare Radio is filled in, yet row
     * 1 shows playing, so rows are matched to the playing radio by id alone.
     */
    @Test
    public void listShowsTheRadiosAndThePlayingOne() throws Exception {
        Radio rock = new Radio();
        rock.setId("2");
        state.setRadio(rock);
        state.setPlaying(true);
        MainActivity main = main();
        assertEquals(View.GONE, vis(main, R.id.mainLoadingBar));
        assertEquals(3, count(main));
        View jazz = row(main, 0);
        assertEquals("Jazz Corner", text(jazz, R.id.tvRadioName));
        assertEquals("Smooth sounds all night long", text(jazz, R.id.tvRadioSlogan));
        assertEquals(app.getColor(R.color.normalCardColor), color(jazz));
        assertEquals(R.drawable.ic_play_notification, icon(jazz, R.id.playPauseIcon));
        assertEquals(app.getColor(R.color.playingCardColor), color(row(main, 1)));
        assertEquals(R.drawable.ic_pause_notification, icon(row(main, 1), R.id.playPauseIcon));
    }

    @Test
    public void progressWhileLoadingThenMessageWhenServerIsDown() throws Exception {
        // The stub server is stopped and a plain socket takes its port. Connections are queued
        // there with a backlog of 50 but never answered, which holds the screen in its loading
        // state.
        StubServer.stop();
        MainActivity main;
        try (ServerSocket silent = new ServerSocket(StubServer.PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(100); // the server takes requests but never answers
            assertEquals(View.VISIBLE, vis(main, R.id.mainLoadingBar));
            assertEquals(View.GONE, vis(main, R.id.childContent));
        }
        // Closing the socket at the end of the block lets the pending request fail, which is what
        // brings up the server error message.
        await(() -> vis(main, R.id.tvMessage) == View.VISIBLE);
        assertEquals(main.getString(R.string.error_server), text(main, R.id.tvMessage));
        assertEquals(View.GONE, vis(main, R.id.mainLoadingBar));
    }

    @Test
    public void searchFiltersByNameIgnoringCase() throws Exception {
        MainActivity main = main();
        // The menu is built asynchronously, so the search item is awaited before use.
        await(() -> menu(main).findItem(R.id.action_search) != null);
        SearchView search = (SearchView) menu(main).findItem(R.id.action_search).getActionView();
        search.setQuery("jAzZ", false);
        await(() -> count(main) == 1);
        assertEquals("Jazz Corner", text(row(main, 0), R.id.tvRadioName));
        // An empty query must restore all three rows.
        search.setQuery("", false);
        await(() -> count(main) == 3);
    }

    @Test
    public void aboutItemOpensAboutUs() throws Exception {
        MainActivity main = main();
        await(() -> menu(main).findItem(R.id.action_about) != null);
        menu(main).performIdentifierAction(R.id.action_about, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        assertTrue(about.findViewById(R.id.toolbar).isShown());
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(1, ((ViewGroup) about.findViewById(R.id.childContent)).getChildCount());
    }

    @Test
    public void socialOptionsAppearAndOpenTheirUrl() throws Exception {
        MainActivity main = main();
        // The menu reaches five items only once the social options have loaded; the fifth is the
        // video link.
        await(() -> menu(main).size() == 5);
        Menu menu = menu(main);
        assertEquals("Our video", menu.getItem(4).getTitle().toString());
        menu.performIdentifierAction(menu.getItem(4).getItemId(), 0);
        assertOpens(main, "/files/video.mp4");
    }

    @Test
    public void activeAdShowsAndOpensItsLink() throws Exception {
        MainActivity main = main();
        View ad = main.findViewById(R.id.adLayout);
        await(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals("Summer Concert", text(ad, R.id.tvAdTitle));
        ad.performClick();
        assertOpens(main, "/files/social.html");
    }

    @Test
    public void noActiveAdStaysHidden() throws Exception {
        // The only ad served is inactive, and {base} in the stub data is the stub server's
        // address.
        serve("ads.json", "[{\"id\": \"1\", \"title\": \"Old Offer\", \"link\": \"{base}/\", \"active\": false}]");
        try {
            MainActivity main = main();
            // The sleep and idle leave time for the ad request to finish. Absence cannot be
            // awaited, so the view would otherwise be checked before the answer arrived.
            await(() -> menu(main).size() == 5);
            Thread.sleep(300);
            idle(0);
            assertEquals(View.GONE, vis(main, R.id.adLayout));
        } finally {
            serve("ads.json", null);
        }
    }

    @Test
    public void changedDataShowsInANewProcess() throws Exception {
        assertEquals(3, count(main()));
        serve("radios.json", "[{\"id\": \"9\", \"name\": \"Night Owl FM\", \"url\": \"{base}/stream/9\"}]");
        try {
            // The first screen loaded the three default radios. Clearing the singletons is what
            // the test treats as a new process, so the next screen fetches the one overridden
            // radio.
            StubServer.resetSingletons();
            MainActivity main = main();
            assertEquals(1, count(main));
            assertEquals("Night Owl FM", text(row(main, 0), R.id.tvRadioName));
        } finally {
            serve("radios.json", null);
        }
    }

    /**
     * Takes the next activity the screen started and checks it is a view intent for the stub
     * server's path.
     */
    private static void assertOpens(MainActivity main, String path) {
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(StubServer.BASE + path, view.getDataString());
    }
}
