/*
 * Drives one end-to-end run of the SDK inside a Robolectric test. A BackEndServer is loaded with
 * the config, flags and install answer it will return, and the SDK's three endpoint fields are
 * pointed at it. A push message then goes straight to a freshly created MessageService and an
 * activity is started. Simulated time is advanced so that due jobs and their HTTP calls complete,
 * Unity's token and a topic are handed in, and time is advanced again. Finally it prints the
 * requests the server got, the values BriritecProperties stored, the messages logged for Unity and
 * the notifications posted.
 */
package com.briritec.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.briritec.android.Briritec;
import com.briritec.android.BriritecProperties;
import com.briritec.android.MessageService;
import com.briritec.android.networking.ANetworking;
import com.briritec.backend.BackEndServer;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the example host app under Robolectric, the Android host here: the back end stand-in answers the SDK, a
 * push message arrives, the game is opened, Unity hands over its token and a topic, and the jobs run. Then it prints
 * what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is built with the same generated key that ExampleApp initializes the SDK
        // with, so both sides agree on a key that is new on each run.
        BackEndServer backEnd = new BackEndServer(ExampleApp.DEV_KEY);
        // These answers are what the stored-config lines printed at the end read back: the topic
        // list, the notify, deep link and bga switches, the location, and the placement named
        // start mapped to an ad unit.
        backEnd.setConfig(new JSONObject().put("topics", new JSONArray().put("news")).put("notify", true)
                .put("deeplink", true).put("bga", true).put("location", "de")
                .put("gad", new JSONObject().put("start", "ca-app-pub-0000000000000000/1111111111")));
        backEnd.setFlags(new JSONObject().put("emd", true).put("tt", false).put("blip", true));
        backEnd.setInstallAnswer(new JSONObject().put("blip", true));
        // Assigned before the first runJobs, so every request the jobs send during it goes to this
        // server.
        Briritec.EVENT_NAME_A = backEnd.url(BackEndServer.CONFIG);
        Briritec.EVENT_NAME_B = backEnd.url(BackEndServer.TRACK);
        Briritec.EVENT_NAME_C = backEnd.url(BackEndServer.IDENTIFY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Map<String, String> push = new HashMap<>();
        push.put("type", "NotificationProcessor");
        // The msg value carries the processor's JSON data as text, because push data holds only
        // strings. The App action targets this app's own package, and the default locale texts
        // become the notification printed at the end.
        push.put("msg", new JSONObject().put("action", "App")
                .put("target", new JSONObject().put("package", app.getPackageName()))
                .put("locales", new JSONObject().put("default", new JSONObject().put("title", "Welcome back")
                        .put("text", "Your daily reward is waiting").put("ticker", "Daily reward"))).toString());
        // The service is created fresh and the message is handed to it directly, with no push
        // transport involved.
        Robolectric.buildService(MessageService.class).create().get()
                .onMessageReceived(new RemoteMessage("welcome-1", "example-sender", push));

        // Unity messages sent by the token and topic calls below are read back at the end from the
        // UnityPlayer log tag.
        UnityPlayer.currentActivity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Thirty seconds is six 5-second passes of runJobs.
        runJobs(Duration.ofSeconds(30));
        Briritec.OnTokenReceived("example-instance", "example-sender", "example-token");
        Briritec.getInstance().subscribeMessageTopics(Collections.singletonList("level_1"));
        // Two minutes is 24 passes of 5 seconds, run after the token and the topic have been
        // handed in.
        runJobs(Duration.ofMinutes(2));

        System.out.println("== requests the back end received");
        for (BackEndServer.Received request : backEnd.received()) {
            String line = request.toString();
            // Requests longer than 160 characters are cut to their first 160 followed by three
            // dots.
            System.out.println("  " + (line.length() > 160 ? line.substring(0, 160) + "..." : line));
        }
        BriritecProperties properties = BriritecProperties.with(app);
        System.out.println("== stored config and answers");
        System.out.println("  notify " + properties.isNotifyAllowed() + ", deep links " + properties.isDeepLinkAllowed()
                + ", bga " + properties.isBgaAllowed() + ", location " + properties.getLocation()
                + ", ad placements " + properties.getGADPreferences().getAll());
        System.out.println("  identified " + properties.isIdentifyTracked() + " (emd " + properties.isEmd() + ", tt "
                + properties.isTT() + ", blip " + properties.isBlip() + "), install tracked "
                + properties.isAppInstallationTracked());
        System.out.println("  topics " + properties.getSubcribeTopics());
        System.out.println("== sent to Unity");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("  " + item.msg);
        }
        System.out.println("== notifications posted");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // Each notification shows its title, its text and the class of the component that its
            // content intent would start.
            System.out.println("  " + notification.extras.getString(Notification.EXTRA_TITLE) + ": "
                    + notification.extras.getString(Notification.EXTRA_TEXT) + " -> "
                    + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        backEnd.stop();
    }

    /** Lets the job dispatcher run the jobs due within the time, each HTTP call answered before the next step. */
    private static void runJobs(Duration time) throws InterruptedException {
        // Each pass moves the main looper's clock 5 seconds so that due jobs fire. It then keeps
        // sleeping 10 ms and idling until OkHttp has no running calls, which lets the network
        // threads finish and their main-thread callbacks run. The pass count rounds up: 30 seconds
        // gives passes at 0, 5, …, 25, six in all, and 12 seconds would give three.
        for (Duration passed = Duration.ZERO; passed.compareTo(time) < 0; passed = passed.plusSeconds(5)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            do {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            } while (ANetworking.getOkHttpClient().dispatcher().runningCallsCount() > 0);
        }
    }
}
