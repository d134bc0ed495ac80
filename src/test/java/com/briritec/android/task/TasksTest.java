/*
 * Covers the SDK's back-end tasks against the test BackEndServer: identify, app install, campaign
 * referrer and config fetch. Each test initializes the SDK, triggers a task and runs the scheduled
 * jobs. It then checks what the server received at the IDENTIFY, TRACK or CONFIG endpoint and what
 * BriritecProperties stored. The failure tests repoint Briritec's static endpoint fields at a
 * server built with another key, a server already stopped or an invalid host. They then expect the
 * tracked flags to stay false.
 */
package com.briritec.android.task;

import static com.briritec.backend.BackEndServer.CONFIG;
import static com.briritec.backend.BackEndServer.IDENTIFY;
import static com.briritec.backend.BackEndServer.TRACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.briritec.android.Briritec;
import com.briritec.android.BriritecInstance;
import com.briritec.android.BriritecProperties;
import com.briritec.android.SdkTestBase;
import com.briritec.backend.BackEndServer;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class TasksTest extends SdkTestBase {

    @Test
    public void identifySendsTheEncryptedDeviceOnceAndStoresTheFlags() throws Exception {
        // These flags are expected back through BriritecProperties once the identify answer is
        // handled.
        backEnd.setFlags(new JSONObject().put("emd", true).put("tt", true).put("blip", false));
        Briritec.initialize(app, devKey);
        runJobs(Duration.ofSeconds(10));
        Briritec.getInstance().identifyUser();
        // Jobs run once after initialization and again after the explicit identifyUser call, yet
        // only one identify request may reach the server.
        runJobs(Duration.ofSeconds(10));

        List<BackEndServer.Received> identify = received(IDENTIFY);
        assertEquals(1, identify.size());
        JSONObject body = new JSONObject(identify.get(0).body);
        // Every key of the device identity has to appear in the body as the server recorded it.
        for (Iterator<String> keys = BriritecInstance.getInstance(app).getDeviceIdentity().keys(); keys.hasNext(); ) {
            assertTrue(body.has(keys.next()));
        }
        BriritecProperties properties = properties();
        assertTrue(properties.isIdentifyTracked());
        assertTrue(properties.isEmd());
        assertTrue(properties.isTT());
        assertFalse(properties.isBlip());
    }

    @Test
    public void identifyThatFailsLeavesTheUserUnidentifiedAndItsJobFinished() throws Exception {
        // A second server with a freshly generated key, unlike devKey: it receives the request,
        // yet the user must stay unidentified.
        BackEndServer other = new BackEndServer(com.briritec.android.CryptoUtils.generateKeyBase64().trim());
        // Overwriting the static endpoint field sends identify to this other server instead of
        // backEnd.
        Briritec.EVENT_NAME_C = other.url(IDENTIFY);
        Briritec.initialize(app, devKey);
        runJobs(Duration.ofSeconds(10));
        other.stop();
        assertEquals(1, other.received().size());
        assertFalse(properties().isIdentifyTracked());

        // The .invalid top-level domain is reserved and never resolves, so this second attempt
        // reaches no server at all.
        Briritec.EVENT_NAME_C = "backend.invalid/identify";
        Briritec.getInstance().identifyUser();
        runJobs(Duration.ofSeconds(10));
        assertFalse(properties().isIdentifyTracked());
        assertEveryJobFinished();
    }

    @Test
    public void installSendsAppInfoIdentityAndFirebaseIdsAndStoresTheAnswer() throws Exception {
        // The install answer carries blip true, which the last check reads back.
        backEnd.setInstallAnswer(new JSONObject().put("blip", true));
        Briritec.initialize(app, devKey);
        runJobs(Duration.ofSeconds(10));
        Briritec.getInstance().trackAppInstallation();
        runJobs(Duration.ofSeconds(10));

        List<BackEndServer.Received> track = received(TRACK);
        assertEquals(1, track.size());
        // The event name travels in the query string and the app data in the body.
        assertTrue(track.get(0).query.contains("event=app_install"));
        JSONObject body = new JSONObject(track.get(0).body);
        assertTrue(body.toString().contains(app.getPackageName()));
        // The body must contain the Firebase token, compared as text.
        assertTrue(body.toString().contains(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken()));
        assertTrue(properties().isAppInstallationTracked());
        assertTrue(properties().isBlip());
    }

    @Test
    public void installThatCannotReachTheBackEndStaysUntracked() throws Exception {
        // A server stopped right after creation leaves a URL that nothing answers, so the install
        // request cannot connect.
        BackEndServer gone = new BackEndServer(devKey);
        gone.stop();
        Briritec.EVENT_NAME_B = gone.url(TRACK);
        Briritec.initialize(app, devKey);
        Briritec.getInstance().trackAppInstallation();
        runJobs(Duration.ofSeconds(10));
        assertFalse(properties().isAppInstallationTracked());
    }

    @Test
    public void campaignReferrerIsStoredSentAndCountedPerDevice() throws Exception {
        Briritec.initialize(app, devKey);
        // The referrer is URL-encoded; decoded it reads utm_source=ads&utm_campaign=spring, which
        // is why campaign_id becomes spring and the body's utm_source is ads.
        String referrer = "utm_source%3Dads%26utm_campaign%3Dspring";
        Briritec.getInstance().trackCampaignInstall(app, referrer);
        runJobs(Duration.ofSeconds(10));

        assertEquals("spring", PreferenceManager.getDefaultSharedPreferences(app).getString("campaign_id", null));
        // The referrer itself is stored as given, still encoded.
        assertEquals(referrer, properties().getInstallReferrer());
        List<BackEndServer.Received> sent = received(TRACK);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).query.contains("event=referrer"));
        assertEquals("ads", new JSONObject(sent.get(0).body).getString("utm_source"));
        assertTrue(properties().isIRTracked());
        assertTrue(properties().isAvaiTrackRR());

        // A second call with the same referrer clears isAvaiTrackRR, so the referrer counts only
        // once per device.
        Briritec.getInstance().trackCampaignInstall(app, referrer);
        runJobs(Duration.ofSeconds(10));
        assertFalse(properties().isAvaiTrackRR());
    }

    @Test
    public void configIsDecryptedStoredInItsGroupsAndTheNextFetchWaits() throws Exception {
        // Besides the groups gad, ui and ux, "shop" is a custom group; topics and a lower-case
        // location are included as well.
        backEnd.setConfig(new JSONObject().put("topics", new JSONArray().put("news")).put("notify", true)
                .put("deeplink", true).put("bga", false).put("location", "fr")
                .put("gad", new JSONObject().put("start", "unit-0")).put("shop", new JSONObject().put("discount", 5))
                .put("ui", new JSONObject().put("u1", "uii")).put("ux", new JSONObject().put("theme", "dark")));
        Briritec.initialize(app, devKey);
        startActivity();
        runJobs(Duration.ofSeconds(10));

        BriritecProperties properties = properties();
        assertTrue(properties.isNotifyAllowed());
        assertTrue(properties.isDeepLinkAllowed());
        assertFalse(properties.isBgaAllowed());
        // The location comes back upper-cased.
        assertEquals("FR", properties.getLocation());
        assertEquals("unit-0", properties.getGADPreferences().getString("start", null));
        assertEquals(5, properties.getCustomGroupPreferences("shop").getInt("discount", 0));
        assertEquals("uii", properties.getUIPreferences().getString("u1", null));
        assertEquals("dark", properties.getUXPreferences().getString("theme", null));
        // Keys stay in their own group: theme exists only under ux.
        assertFalse(properties.getUIPreferences().contains("theme"));
        assertTrue(properties.getSubcribeTopics().contains("news"));
        // The topics hold the configured "news" plus one built from the package name and the
        // location in lower case, for example the package followed by "_fr".
        assertTrue(properties.getSubcribeTopics().contains(app.getPackageName() + "_fr"));

        // Three more hours of jobs still leave a single config request, so the next fetch waits
        // longer than that.
        runJobs(Duration.ofHours(3));
        assertEquals(1, received(CONFIG).size());
    }
}
