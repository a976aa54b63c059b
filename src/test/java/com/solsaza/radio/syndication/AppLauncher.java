/*
 * Boots the app against the stub server and steps Robolectric's main looper between real sleeps,
 * because network answers arrive on real threads. It follows each activity intent the app starts
 * and runs any started services after each step. It stops once the radio list has an adapter and
 * rows, or after 200 steps. It then waits a further two seconds of real time for images and the
 * video, prints what the screen shows, and writes the decor view to a PNG file.
 */
package com.solsaza.radio.syndication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airradio.airradio.R;
import com.solsaza.radio.syndication.helpers.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of the start command: with the stub server running, Android (here Robolectric)
 * creates the manifest's Application, starts its launcher activity and follows the activities it
 * starts until the main screen lists the radios, running the services they start; then prints what
 * the screen shows and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Loading StubServer also runs its static block, which sets the url properties that the
        // app reads.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The device's decoder: the downloaded background video plays for a second.
        String video = new File(app.getFilesDir(), "video.mp4").getAbsolutePath();
        // Robolectric's shadow player only prepares data sources it knows about. This registers
        // the downloaded file with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array lets the listener lambda record the player the app creates.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        RecyclerView list = null;
        // Each round sleeps 50 ms of real time and moves the looper clock forward 100 ms. The loop
        // ends when the list exists, has an adapter and shows at least one row.
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getChildCount() == 0); i++) {
            // A null intent means no new activity was started, so the previous activity stays
            // current.
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs create, start, postCreate, resume and visible, so the activity's
                // views exist and its onResume has run.
                activity = Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each started intent is taken from the queue once, so an activity that starts another
            // is replaced by it in the next round.
            intent = shadowOf(app).getNextStartedActivity();
            // This is null while the current activity has no list view.
            list = activity.findViewById(R.id.radioList);
            runStartedServices(app);
        }
        // Lets the logos and the background video arrive.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices(app);
        }
        // The cast assumes the screen is an AppCompatActivity with an action bar.
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", toolbar title: "
                + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tvRadioName)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.tvRadioSlogan)).getText());
        }
        // When a path was saved, player[0] holds the last MediaPlayer the app created. Its shadow
        // state, looping flag and left volume show how the background video was set up.
        System.out.println("Background video: " + (Preferences.getInstance().getVideoPath() == null ? "none"
                : Preferences.getInstance().getVideoPath() + ", " + shadowOf(player[0]).getState()
                + (player[0].isLooping() ? ", looping" : "") + ", volume " + shadowOf(player[0]).getLeftVolume()));
        View root = activity.getWindow().getDecorView();
        // The window fills the configured screen: 360 by 640 dp at xhdpi, which is 720 by 1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands in the target folder under the working
        // directory, and that folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void runStartedServices(Application app) throws Exception {
        // Drains every queued service intent, including any started while earlier services run.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName())
                    .asSubclass(Service.class);
            // Robolectric does not run started services on its own. This creates each service and
            // delivers one start command with flags 0 and start id 1.
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
    }
}
