/*
 * Exercises Briritec's public entry points against the local back end, each test starting from the
 * clean SDK state that SdkTestBase sets up. Tests drive activities, time and jobs, then count the
 * requests the server received and inspect stored properties and log output. The helpers filter
 * TRACK requests by event name and parse the JSON that is logged for Unity.
 */
package com.briritec.android;

import static com.briritec.backend.BackEndServer.CONFIG;
import static com.briritec.backend.BackEndServer.IDENTIFY;
import static com.briritec.backend.BackEndServer.TRACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.briritec.android.data.KeyValueStore;
import com.briritec.android.job.JobDispatcherHolder;
import com.briritec.backend.BackEndServer;
import com.google.android.gms.ads.AdListener;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class BriritecTest extends SdkTestBase {

    /**
     * Matching is by substring of the query, so event=topics would also match an event whose name
     * starts with topics.
     */
    private List<BackEndServer.Received> tracked(String event) {
        List<BackEndServer.Received> found = new ArrayList<>();
        for (BackEndServer.Received request : received(TRACK)) {
            if (request.query.contains("event=" + event)) {
                found.add(request);
            }
        }
        return found;
    }

    private JSONObject unityMessage(int index) throws Exception {
        String message = logs("UnityPlayer").get(index);
        // The JSON starts at the first brace, so any prefix before it in the log line is dropped;
        // a line without a brace throws.
        return new JSONObject(message.substring(message.indexOf('{')));
    }

    @Test
    public void initializeStoresTheOptionsAndDefaultTopicsAndIdentifies() throws Exception {
        // Given only a key string, initialize stores AES as encryptor, turns on data policy, and
        // subscribes to the package name and the default locale.
        Briritec.initialize(app, devKey);
        BriritecProperties properties = properties();
        assertEquals(devKey, properties.getDevKey());
        assertEquals(BriritecPolicyEncryptor.AES, properties.getEncyptor());
        assertTrue(properties.isDataPolicyEnabled());
        Set<String> topics = properties.getSubcribeTopics();
        assertTrue(topics.contains(app.getPackageName()));
        assertTrue(topics.contains(Locale.getDefault().toString()));
        assertNotNull(JobDispatcherHolder.get().getDispatcher());
        // Ten seconds of jobs yield exactly one identify request, even though no activity has
        // started yet.
        runJobs(Duration.ofSeconds(10));
        assertEquals(1, received(IDENTIFY).size());
        // The first-launch flag stays true until the first activity starts.
        assertTrue(properties.isFirstLaunch());
        startActivity();
        assertFalse(properties.isFirstLaunch());
    }

    @Test
    public void initializeRefusesNoOptionsNoKeyAndNoApplication() {
        // A null options object, an empty dev key at the builder, and an Activity in place of the
        // Application are each refused.
        assertThrows(NullPointerException.class, () -> Briritec.initialize(app, (BriritecOptions) null));
        assertThrows(NullPointerException.class, () -> new BriritecOptions.Builder(app).withDevKey(""));
        Activity activity = startActivity().get();
        BriritecOptions options = new BriritecOptions.Builder(activity).withDevKey(devKey).build();
        assertThrows(RuntimeException.class, () -> Briritec.initialize(activity, options));
    }

    @Test
    public void firstActivityRunsTheStartupJobsOnceAndTheNextFetchWaits() throws Exception {
        // A one-element array, so the lambda can increment it.
        int[] firstLaunches = {0};
        Briritec.initialize(app, new BriritecOptions.Builder(app).withDevKey(devKey)
                .registerFirstLaunchListener(() -> firstLaunches[0]++).build());
        ActivityController<Activity> first = startActivity();
        // The second activity starts while the first is still running; the listener, the install
        // timestamp, the config fetch and the topics track each still happen once.
        startActivity();
        runJobs(Duration.ofSeconds(10));
        assertEquals(1, firstLaunches[0]);
        long installed = properties().getInstallTimeStamp();
        assertTrue(installed > 0);
        // The key-value store marks this package with "1" after the first launch.
        assertEquals("1", KeyValueStore.getInstance().get(app.getPackageName()));
        assertEquals(1, received(CONFIG).size());
        assertEquals(1, tracked("topics").size());

        // Stopping the first activity and starting another within ten seconds changes nothing: no
        // new first launch, the same install time, and no second config fetch.
        first.stop();
        startActivity();
        runJobs(Duration.ofSeconds(10));
        assertEquals(1, firstLaunches[0]);
        assertEquals(installed, properties().getInstallTimeStamp());
        assertEquals(1, received(CONFIG).size());
    }

    @Test
    public void topicsAreKeptSentToUnityAndSynced() throws Exception {
        Briritec.initialize(app, devKey);
        Briritec sdk = Briritec.getInstance();
        sdk.subscribeMessageTopics(Arrays.asList("level_1", "level_2"));
        sdk.unSubscribeMessageTopics(Collections.singletonList("level_1"));
        Set<String> topics = properties().getSubcribeTopics();
        assertFalse(topics.contains("level_1"));
        assertTrue(topics.contains("level_2"));
        // The first Unity message carries the subscribed list and the second the unsubscribed one;
        // initialize itself logs nothing for Unity, so they are at indexes 0 and 1.
        assertEquals("[\"level_1\",\"level_2\"]", unityMessage(0).getJSONArray("data").toString());
        assertEquals("[\"level_1\"]", unityMessage(1).getJSONArray("data").toString());
        assertNotEquals(unityMessage(0).getString("type"), unityMessage(1).getString("type"));

        // Syncing with true sends one topics track whose body holds the remaining topic level_2.
        sdk.syncSubcribedMessageTopics(true);
        runJobs(Duration.ofSeconds(10));
        List<BackEndServer.Received> synced = tracked("topics");
        assertEquals(1, synced.size());
        assertTrue(synced.get(0).body.contains("level_2"));
    }

    @Test
    public void unityTokenIsStoredAndTheInstallTracked() throws Exception {
        Briritec.initialize(app, devKey);
        UnityPlayer.currentActivity = startActivity().get();
        // Instance id, sender and token are stored as given, and the following jobs track the app
        // install once.
        Briritec.OnTokenReceived("instance-1", "sender-1", "token-1");
        assertEquals("token-1", properties().getFirebaseToken());
        assertEquals("instance-1", properties().getFirebaseInstanceId());
        assertEquals("sender-1", properties().getFirebaseSenderId());
        runJobs(Duration.ofSeconds(10));
        assertEquals(1, tracked("app_install").size());
        assertTrue(properties().isAppInstallationTracked());

        Briritec.SendUnityMessage("hello");
        // The text passed to SendUnityMessage ends the last UnityPlayer log line.
        assertTrue(logs("UnityPlayer").get(logs("UnityPlayer").size() - 1).endsWith("hello"));
    }

    @Test
    public void placementInterstitialLoadsAndShowsTheStoredAdUnit() {
        Briritec.initialize(app, devKey);
        // The placement is written straight into the ad-unit preferences; commit writes
        // synchronously, before the calls below read it.
        properties().getGADPreferences().edit().putString("menu", "unit-1").commit();
        List<String> told = new ArrayList<>();
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoaded() {
                told.add("loaded");
            }

            @Override
            public void onAdOpened() {
                told.add("opened");
            }
        };
        Briritec.getInstance().showPlacementInterstitial(app, "menu", listener);
        // An unknown placement neither loads nor shows, and so adds nothing to the InterstitialAd
        // log.
        Briritec.getInstance().showPlacementInterstitial(app, "unknown", listener);
        Briritec.getInstance().showPlacementInterstitial(app, "menu");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first call has a listener, so loaded and opened are told once each.
        assertEquals(2, told.size());
        assertTrue(told.containsAll(Arrays.asList("loaded", "opened")));
        // Both calls for menu load unit-1, and both loads are logged before either show, so the
        // shows come only once the main looper idles.
        assertEquals(Arrays.asList("load unit-1", "load unit-1", "show unit-1", "show unit-1"), logs("InterstitialAd"));
    }
}
