/*
 * Runs as an Android service that its own static initializer starts from Unity's current activity,
 * if there is one, when the class loads. Each start stores the service in a static field and
 * returns sticky so the system restarts it.
 */
package net.calravex.unitynotification;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UnityNotificationService extends Service {

    /**
     * Null until the first onStartCommand runs.
     */
    public static UnityNotificationService instance;
    static {
        Activity activity = UnityPlayer.currentActivity;

        if(null != activity){
            Intent intent = new Intent(activity, UnityNotificationService.class);
            activity.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;

        Log.d("UnityNotification", "UnityNotificationService start: " + intent);

        // Below API 18 the service also enters the foreground with an empty notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(6677028, new Notification());
            onStart(intent, startId);
        }

        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
