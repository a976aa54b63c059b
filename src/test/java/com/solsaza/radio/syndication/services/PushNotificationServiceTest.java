/*
 * Checks that exactly one service in the app's own package answers the Firebase messaging action,
 * and that it is PushNotificationService.
 */
package com.solsaza.radio.syndication.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {
    @Test
    public void theManifestsMessagingServiceIsPushNotificationService() {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("com.airradio.airradio"), 0);
        assertEquals(1, found.size());
        assertEquals(PushNotificationService.class.getName(), found.get(0).serviceInfo.name);
    }
}
