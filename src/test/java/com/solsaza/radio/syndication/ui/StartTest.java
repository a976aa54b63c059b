/*
 * Checks the application start and the splash screen. App start must save one anonymous user whose
 * device id survives restarts until the settings preferences are cleared. It must also clear any
 * leftover radio and set the CastManager instance. The splash timing is driven by idle() steps on
 * the main looper, with and without a registered sound.
 */
package com.solsaza.radio.syndication.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;

import com.solsaza.radio.syndication.cast.CastManager;
import com.solsaza.radio.syndication.domain.*;
import com.solsaza.radio.syndication.helpers.Preferences;
import com.solsaza.radio.syndication.ui.main.MainActivity;
import com.solsaza.radio.syndication.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.UUID;

/** The application's start and the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends UiTest {
    @Test
    public void appStartSavesOneAnonymousUser() throws Exception {
        User first = Preferences.getInstance().getUser();
        assertEquals("android", first.getPlatform());
        assertEquals(AuthorityName.ROLE_USER, first.getAuthority().getName());
        // Throws unless the device id is a well-formed UUID.
        UUID.fromString(first.getDeviceId());

        state.setRadio(new Radio());
        app.onCreate(); // the next start; the push call fails again
        assertNull(state.getRadio());
        // The field is read by reflection, as nothing else here exposes whether the cast manager
        // was created.
        Field cast = CastManager.class.getDeclaredField("instance");
        cast.setAccessible(true);
        assertNotNull(cast.get(null));
        assertEquals(first.getDeviceId(), Preferences.getInstance().getUser().getDeviceId());

        // Clearing the settings preferences drops the saved user, so the next start creates a new
        // device id.
        app.getSharedPreferences("settings", 0).edit().clear().commit();
        app.onCreate();
        assertNotEquals(first.getDeviceId(), Preferences.getInstance().getUser().getDeviceId());
    }

    @Test
    public void splashPlaysSoundThenOpensMain() throws Exception {
        // Maps the asset descriptor to a fixed key, "asset@" plus the offset, so the media info
        // registered next matches the data source the splash player sets.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        AssetFileDescriptor sound = app.getAssets().openFd("air.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getFileDescriptor(), sound.getStartOffset(),
                sound.getLength()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The sound must be playing by one second. It lasts 2000 ms, so the main screen must not
        // open by 2900 ms and must open by 3100 ms, after which the splash finishes.
        idle(1000);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutSoundOpensMainAfterOneSecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no sound registered, the main screen opens between 900 and 1100 ms.
        idle(900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(200);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
