/*
 * Base for Robolectric UI tests of the radio app. Before each test it starts the stub server and
 * calls resetSingletons, and only then takes PlayerState and a new PlayerEventManager. Main-looper
 * tasks run only when await or idle advance the looper, so tests call one of them after acting.
 * main() builds MainActivity and drains the one service it starts, and the static helpers lay out
 * the list and read views, colours, icons and started services.
 */
package com.solsaza.radio.syndication.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.StubServer;
import com.solsaza.radio.syndication.TestKit;
import com.solsaza.radio.syndication.domain.Radio;
import com.solsaza.radio.syndication.player.*;
import com.solsaza.radio.syndication.ui.main.MainActivity;
import com.google.android.gms.cast.framework.*;

import org.junit.Before;
import org.robolectric.*;

import java.io.File;
import java.nio.file.*;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Each test as a fresh process on the stub server; shared steps. */
public abstract class UiTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected PlayerState state;
    protected PlayerEventManager events;

    @Before
    public void startProcess() throws Exception {
        StubServer.start();
        StubServer.resetSingletons();
        state = PlayerState.getInstance(app);
        events = new PlayerEventManager(app);
    }

    /** Runs the main looper and clock until done holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // A false result from TestKit.await fails the test with "timed out".
        assertTrue("timed out", TestKit.await(done));
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then, so idle(500) runs a
     * post delayed 400 ms but leaves one delayed 600 ms.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static MainActivity main() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() has already resumed the activity, and this waits until the radio list has an
        // adapter so count and row work.
        await(() -> ((RecyclerView) main.findViewById(R.id.radioList)).getAdapter() != null);
        // takes the background video's download (DownloadServiceTest) off the started services
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // Removes the peeked intent so the next assertStarted reads the service the test itself
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return main;
    }

    protected static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.radioList);
        // A RecyclerView binds no rows until it is measured and laid out. An exact 1600 x 1600 px
        // pass binds the rows that fit, and row() throws NullPointerException for a position
        // outside them.
        int size = View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1600, 1600);
        return list;
    }

    protected static int count(Activity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    protected static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static <T extends View> T view(Object parent, int id) {
        // An Activity is searched from its decor view and a View directly. Any other parent throws
        // ClassCastException.
        return (parent instanceof Activity ? ((Activity) parent).getWindow().getDecorView() : (View) parent).findViewById(id);
    }

    protected static String text(Object parent, int id) {
        return ((TextView) view(parent, id)).getText().toString();
    }

    protected static int vis(Object parent, int id) {
        return view(parent, id).getVisibility();
    }

    protected static void play(View row) {
        row.findViewById(R.id.playPauseIcon).performClick();
    }

    protected void assertStarted(String radioId) {
        // Consumes the oldest started-service intent, so each expected start needs one call, made
        // in order.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
        assertEquals("start_player", service.getAction());
        assertEquals(radioId, ((Radio) service.getSerializableExtra("radio")).getId());
    }

    protected static int color(View row) {
        // Needs a ColorDrawable background and throws ClassCastException for any other drawable.
        return ((ColorDrawable) row.findViewById(R.id.colorLayout).getBackground()).getColor();
    }

    protected static int icon(View parent, int id) {
        // Robolectric records the resource id a drawable was created from, so tests compare this
        // with R.drawable ids.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected SessionManager sessions() {
        return CastContext.getSharedInstance(app).getSessionManager();
    }

    protected static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    protected boolean sent(String action) {
        return TestKit.sent(action) > 0;
    }

    /** Serves json for a data file, or its original when json is null. */
    public static void serve(String name, String json) throws Exception {
        Path file = new File(StubServer.DATA, name).toPath();
        // With json null, the file of the same name under stubs/data (relative to the working
        // directory) is copied back, which undoes an earlier serve.
        Files.write(file, json != null ? json.getBytes("UTF-8") : Files.readAllBytes(Paths.get("stubs/data", name)));
    }
}
