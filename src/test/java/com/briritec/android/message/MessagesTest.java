/*
 * Drives pushed messages end to end through the SDK and checks what each one causes. Each test
 * sets a config on the test back end, initializes the SDK and pushes messages whose type is the
 * simple name of a processor class. It then starts an activity and runs the scheduled jobs.
 * Afterwards it checks posted notifications, started activities, ad-load logs and the event store.
 * The config flags notify, deeplink and bga decide which kinds may act, and a "gad" group maps
 * placements to ad units. Further tests cover jobs with a missing or unknown target, icon download
 * from a local HTTP server and the ad sender's error path.
 */
package com.briritec.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.briritec.android.Briritec;
import com.briritec.android.SdkTestBase;
import com.briritec.android.data.EventStore;
import com.briritec.android.job.JobScheduler;
import com.briritec.android.measurement.MeasurementService;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagesTest extends SdkTestBase {
    /**
     * STORE and APP serve as action names in the messages; OTHER is a package the tests treat as
     * not installed.
     */
    private static final String APP = "App", STORE = "Storetavwzxi", OTHER = "com.other.game";

    /** The SDK starts with a config allowing what is given, gets the messages, and runs its jobs. */
    private void deliver(JSONObject config, JSONObject... messages) throws Exception {
        // Every config gets the same gad group, so placement "boss" maps to unit-boss and "start"
        // to unit-start; the ad tests rely on these names. The put also changes the caller's
        // config object.
        backEnd.setConfig(config.put("gad", new JSONObject().put("start", "unit-start").put("boss", "unit-boss")));
        Briritec.initialize(app, devKey);
        for (JSONObject message : messages) {
            // Each push id is derived from the message's hash code; the type is the processor's
            // simple class name set by message().
            push("m" + message.hashCode(), message.getString("type"), message.getJSONObject("msg"));
        }
        startActivity();
        // Jobs run for 30 seconds and then for 30 minutes, and the tests check only after both
        // rounds.
        runJobs(Duration.ofSeconds(30));
        runJobs(Duration.ofMinutes(30));
    }

    private static JSONObject allowAll() throws Exception {
        return new JSONObject().put("notify", true).put("deeplink", true).put("bga", true);
    }

    /**
     * Wraps data under "msg" with the processor's simple class name as "type", the two keys that
     * deliver reads.
     */
    private static JSONObject message(Class<?> type, JSONObject data) throws Exception {
        return new JSONObject().put("type", type.getSimpleName()).put("msg", data);
    }

    /**
     * Builds a notification message for the given action and target package, with only a default
     * locale that carries title, text and ticker.
     */
    private static JSONObject notification(String action, String packageName, String title) throws Exception {
        return message(NotificationProcessor.class, new JSONObject().put("action", action)
                .put("target", new JSONObject().put("package", packageName))
                .put("locales", new JSONObject().put("default", new JSONObject().put("title", title)
                        .put("text", "text").put("ticker", "ticker"))));
    }

    /**
     * The single deep-link target is the test app's own package; fallback is the flag the
     * store-link test toggles.
     */
    private static JSONObject deepLink(String action, String url, boolean fallback) throws Exception {
        return message(DeepLinkDispatcher.class, new JSONObject().put("action", action).put("fallback", fallback)
                .put("targets", new JSONArray().put(new JSONObject().put("package", "com.briritec.android").put("url", url))));
    }

    /**
     * Placements are given as one comma-separated string, as "boss, missing" shows.
     */
    private static JSONObject ad(String placements) throws Exception {
        return message(GadMessageSender.class, new JSONObject().put("action", "Bga").put("placements", placements));
    }

    /**
     * Reads what was posted from Robolectric's shadow of NotificationManager.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void eachMessageTypeReachesItsProcessorAndEveryJobIsHandled() throws Exception {
        // One message of each type in a single delivery: a store notification for OTHER, an in-app
        // deep link to an activity class name, and an ad with one known and one unknown placement.
        deliver(allowAll(), notification(STORE, OTHER, "Try this"), deepLink(APP, "com.briritec.android.Level", false),
                ad("boss, missing"));

        assertEquals(1, notifications().size());
        assertEquals("Try this", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent store = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Tapping the notification sends a VIEW intent whose data ends with the target package,
        // which makes it a store link.
        assertTrue(store.getDataString().endsWith(OTHER));
        assertEquals("com.briritec.android.Level", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only the first InterstitialAd log line is compared: "boss" resolves to unit-boss and is
        // loaded first.
        assertEquals(Collections.singletonList("load unit-boss"), logs("InterstitialAd").subList(0, 1));
        // Handled messages leave no events behind in the store.
        assertTrue(EventStore.getInstance(app).queryAll().isEmpty());

        assertEveryJobFinished();
        // A job started with null parameters returns false from onStartJob, which under the
        // JobService contract means no work is still running for it.
        assertFalse(Robolectric.buildService(MeasurementService.class).create().get().onStartJob(null));
    }

    @Test
    public void jobsWithAnUnknownTagOrAnIncompleteMessageAreStillFinished() throws Exception {
        Briritec.initialize(app, devKey);
        // Three broken jobs: a message job naming a class that does not exist, a message job with
        // no extras, and an action without the message prefix.
        Bundle missingClass = new Bundle();
        missingClass.putString(MeasurementService.MESSAGE_CLASS_KEY, "com.briritec.android.message.Missing");
        String[] actions = {MeasurementService.MESSAGE_PREFIX + "gone", MeasurementService.MESSAGE_PREFIX + "bare", "Unknown"};
        JobScheduler.schedule(actions[0], missingClass);
        JobScheduler.schedule(actions[1], null);
        JobScheduler.schedule(actions[2], null);
        runJobs(Duration.ofSeconds(10));
        for (String action : actions) {
            // The action is passed as the assertion message, so a failure names the job that was
            // not logged as run.
            assertTrue(action, logs("JobDispatcher").stream().anyMatch(run -> run.startsWith("run " + action)));
        }
        assertEveryJobFinished();
    }

    @Test
    public void notificationIconIsFetchedFromItsUrl() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back from the server's
        // address.
        HttpServer icons = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        icons.createContext("/icon.png", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A blank 192 by 192 PNG, encoded on each request, is enough of an image to decode.
            ImageIO.write(new BufferedImage(192, 192, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        icons.start();
        String url = "http://127.0.0.1:" + icons.getAddress().getPort();
        JSONObject withIcon = notification(STORE, OTHER, "With icon");
        // Ids 1 and 2 keep the two notifications apart; only /icon.png has a context, so /none.png
        // gets the server's 404.
        withIcon.getJSONObject("msg").put("settings", new JSONObject().put("id", 1).put("iconUrl", url + "/icon.png"));
        JSONObject missingIcon = notification(STORE, OTHER, "Missing icon");
        missingIcon.getJSONObject("msg").put("settings", new JSONObject().put("id", 2).put("iconUrl", url + "/none.png"));
        deliver(allowAll(), withIcon, missingIcon);
        // The server is stopped only after deliver has run its jobs.
        icons.stop(0);

        assertEquals(2, notifications().size());
        for (Notification posted : notifications()) {
            boolean hasIcon = posted.extras.getString(Notification.EXTRA_TITLE).equals("With icon");
            // Notifications are told apart by title: the one whose icon downloaded has a large
            // icon, while the one whose URL failed is still posted, without an icon.
            assertEquals(hasIcon, posted.getLargeIcon() != null);
        }
    }

    @Test
    public void messagesTheConfigDoesNotAllowAreBlockedAndRemoved() throws Exception {
        // An empty config allows none of the three types, so every message is blocked; the last
        // check shows that blocked messages are also removed from the event store.
        deliver(new JSONObject(), notification(STORE, OTHER, "Blocked"), deepLink(APP, "com.briritec.android.Level", false),
                ad("boss"));
        assertTrue(notifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(logs("InterstitialAd").isEmpty());
        assertTrue(EventStore.getInstance(app).queryAll().isEmpty());
    }

    @Test
    public void incompleteOrUnlaunchableNotificationsAreNotPosted() throws Exception {
        // Three cases that post nothing: an empty title, an APP action for a package that is not
        // installed, and an action name that is not known.
        deliver(allowAll(), notification(STORE, OTHER, ""), notification(APP, OTHER, "Not installed"),
                notification("Unknown", OTHER, "Unknown action"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void storeLinkOfAnInstalledAppOpensTheStoreOnlyWithFallback() throws Exception {
        // Both links point at the test app itself, which is installed. Only the one with fallback
        // set starts an activity, a store link ending in the app's package, and no second activity
        // follows.
        deliver(allowAll(), deepLink(STORE, "", false), deepLink(STORE, "", true));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString().endsWith("com.briritec.android"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void adMessageFallsBackToTheDefaultPlacementAndErrsWithoutAnyAdUnit() throws Exception {
        // "missing" has no unit in the gad group, so the unit of the default placement,
        // unit-start, is loaded instead.
        deliver(allowAll(), ad("missing"));
        assertEquals(Collections.singletonList("load unit-start"), logs("InterstitialAd").subList(0, 1));

        // With the gad group cleared there is no ad unit at all; calling process directly on a
        // sender shows that the listener then gets onError.
        com.briritec.android.BriritecProperties.with(app).getGADPreferences().edit().clear().commit();
        GadMessageSender sender = new GadMessageSender(app, ad("missing").getJSONObject("msg"));
        // A one-element array lets the anonymous listener record which callback ran.
        String[] outcome = {null};
        sender.setListener(new ProcessListener() {
            public void onBlock() {
                outcome[0] = "block";
            }

            public void onSuccess() {
                outcome[0] = "success";
            }

            public void onError() {
                outcome[0] = "error";
            }
        });
        sender.process();
        assertEquals("error", outcome[0]);
    }
}
