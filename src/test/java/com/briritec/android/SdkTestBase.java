/*
 * Base for the SDK's Robolectric tests. Before each test it nulls the SDK singletons, turns off
 * SDK logging, mounts external storage, makes a new dev key, starts a BackEndServer with it and
 * points the three endpoint fields at it; after the test the server is stopped. Its helpers
 * advance time until jobs and their HTTP calls are done, deliver push messages, filter received
 * requests by path, read log lines by tag, and check that each job run was finished.
 */
package com.briritec.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.briritec.android.data.EventStore;
import com.briritec.android.data.KeyValueStore;
import com.briritec.android.job.JobDispatcherHolder;
import com.briritec.android.networking.ANetworking;
import com.briritec.backend.BackEndServer;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts with a fresh SDK (its singletons outlive Robolectric's reset of Android state), a mounted external
 * storage, and the back end stand-in on 127.0.0.1 that the endpoints point at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected String devKey;
    protected BackEndServer backEnd;

    @Before
    public void startSdkHost() throws Exception {
        // Each listed class must keep its singleton in a static field named instance, or the reset
        // throws.
        for (Class<?> type : new Class<?>[]{Briritec.class, BriritecProperties.class, BriritecInstance.class,
                EventStore.class, KeyValueStore.class, JobDispatcherHolder.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        Briritec.loggingEnabled = false;
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Trimmed in the same way as ExampleApp's key, and used both to initialize the SDK and to
        // build the server.
        devKey = CryptoUtils.generateKeyBase64().trim();
        backEnd = new BackEndServer(devKey);
        // Set anew in each test, because the server, and so its URLs, are new for each test.
        Briritec.EVENT_NAME_A = backEnd.url(BackEndServer.CONFIG);
        Briritec.EVENT_NAME_B = backEnd.url(BackEndServer.TRACK);
        Briritec.EVENT_NAME_C = backEnd.url(BackEndServer.IDENTIFY);
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    protected BriritecProperties properties() {
        return BriritecProperties.with(app);
    }

    protected ActivityController<Activity> startActivity() {
        return Robolectric.buildActivity(Activity.class).setup();
    }

    /** Lets the job dispatcher run the jobs due within the time, each HTTP call answered before the next step. */
    protected void runJobs(Duration time) throws InterruptedException {
        // The step is a 24th of the time, but at least 5 seconds. Ten seconds gives two 5-second
        // passes, two minutes gives 24 passes of 5 seconds, and ten minutes gives 24 passes of 25
        // seconds.
        Duration step = time.dividedBy(24).compareTo(Duration.ofSeconds(5)) > 0 ? time.dividedBy(24) : Duration.ofSeconds(5);
        for (Duration passed = Duration.ZERO; passed.compareTo(time) < 0; passed = passed.plus(step)) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            // Sleeps and idles until OkHttp has no running calls, so each response is in before
            // time moves on.
            do {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            } while (ANetworking.getOkHttpClient().dispatcher().runningCallsCount() > 0);
            // One more idle runs the callbacks that the last responses posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Hands MessageService a push message of the given type whose data is the given JSON. */
    protected void push(String id, String type, JSONObject data) {
        Map<String, String> message = new HashMap<>();
        message.put("type", type);
        // Push data holds only strings, so the JSON goes in as text under msg, with the
        // processor's class name under type.
        message.put("msg", data.toString());
        Robolectric.buildService(MessageService.class).create().get().onMessageReceived(new RemoteMessage(id, "sender", message));
    }

    protected List<BackEndServer.Received> received(String path) {
        List<BackEndServer.Received> found = new ArrayList<>();
        for (BackEndServer.Received request : backEnd.received()) {
            // The path must match exactly; query and body are ignored here.
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Each time the dispatcher ran a job, its service finished it. */
    protected void assertEveryJobFinished() {
        List<String> jobs = logs("JobDispatcher");
        for (String run : jobs) {
            if (run.startsWith("run ")) {
                // For each "run X" line, the count of "run X" must equal the count of "finished
                // X"; substring(4) drops the "run " prefix.
                assertEquals(run, Collections.frequency(jobs, run), Collections.frequency(jobs, "finished " + run.substring(4)));
            }
        }
    }

    protected List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Messages come back in the order they were logged, which unityMessage relies on for
            // its indexes.
            messages.add(item.msg);
        }
        return messages;
    }
}
