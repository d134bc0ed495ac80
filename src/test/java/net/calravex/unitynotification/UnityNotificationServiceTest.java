/*
 * Checks that loading the UnityNotificationService class starts that service from
 * UnityPlayer.currentActivity. It then checks that the started service answers START_STICKY and
 * registers itself as the static instance.
 */
package net.calravex.unitynotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityNotificationServiceTest {

    @Test
    public void startedFromTheUnityActivityAndSticky() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Class.forName runs the class's static initializer, which is what starts the service
        // here, so currentActivity has to be set first.
        Class.forName(UnityNotificationService.class.getName());

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(UnityNotificationService.class.getName(), started.getComponent().getClassName());

        UnityNotificationService service = Robolectric.buildService(UnityNotificationService.class, started).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
        assertSame(service, UnityNotificationService.instance);
    }
}
