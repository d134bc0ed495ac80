/*
 * Unit checks of rules kept by BriritecProperties, by the counting in BaseIntervalScheduleTask,
 * and by the intents that IntentUtil builds. None of these tests makes a call to the back end.
 */
package com.briritec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.briritec.android.task.BaseIntervalScheduleTask;
import com.briritec.android.util.DateUtil;
import com.briritec.android.util.IntentUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class RulesTest extends SdkTestBase {

    @Test
    public void configValuesKeepTheirTypesInTheirGroups() throws Exception {
        BriritecProperties properties = properties();
        // Values keep their JSON types in the named group. 5000000000 exceeds the int range and so
        // is read as a long, and the array becomes a string set of two.
        properties.processConfig(new JSONObject().put("count", 3).put("name", "boss").put("on", true)
                .put("big", 5000000000L).put("tags", new JSONArray().put("a").put("b")), "shop");
        // The gad group goes to the ad-unit preferences instead of a custom group, so shop never
        // sees start.
        properties.processConfig(new JSONObject().put("start", "unit-1"), "gad");
        SharedPreferences shop = properties.getCustomGroupPreferences("shop");
        assertEquals(3, shop.getInt("count", 0));
        assertEquals("boss", shop.getString("name", null));
        assertTrue(shop.getBoolean("on", false));
        assertEquals(5000000000L, shop.getLong("big", 0));
        assertEquals(2, shop.getStringSet("tags", null).size());
        assertEquals("unit-1", properties.getGADPreferences().getString("start", null));
        assertFalse(shop.contains("start"));
    }

    @Test
    public void restrictionLastsTheGivenDaysFromTheInstall() {
        BriritecProperties properties = properties();
        assertFalse(properties.isRestricted());
        // Per case: 2 days restricts a fresh install, -1 also restricts, and 0 lifts the
        // restriction.
        properties.setRestrictedInt(2);
        assertTrue(properties.isRestricted());
        properties.setRestrictedInt(-1);
        assertTrue(properties.isRestricted());
        properties.setRestrictedInt(0);
        assertFalse(properties.isRestricted());
    }

    @Test
    public void referrerIsTrackedAgainOnlyOnAnotherDay() {
        BriritecProperties properties = properties();
        // With no last track time, tracking is available; a time from today blocks it, and one
        // from a day back allows it again.
        assertTrue(properties.isAvaiTrackRR());
        properties.setRRLastTT(System.currentTimeMillis());
        assertFalse(properties.isAvaiTrackRR());
        properties.setRRLastTT(DateUtil.addDays(new Date(), -1).getTime());
        assertTrue(properties.isAvaiTrackRR());
    }

    @Test
    public void anIncentUserNeedsAnId() {
        BriritecProperties properties = properties();
        // Set only once an incent user id is stored.
        assertFalse(properties.isIncentUser());
        properties.setIncentUserId("player-1");
        assertTrue(properties.isIncentUser());
    }

    @Test
    public void intervalTaskRunsFirstThenEveryNthTime() {
        List<String> runs = new ArrayList<>();
        // With doEvery(2) and doFirst, four executes give task (first run), task, wait, task.
        // After that, doEvery(0) makes the fifth execute run the task.
        BaseIntervalScheduleTask task = new BaseIntervalScheduleTask(app, "daily") {
            @Override
            public void doTask() {
                runs.add("task");
            }

            @Override
            public void onNotYet() {
                runs.add("wait");
            }
        }.doEvery(2).doFirst();
        for (int i = 0; i < 4; i++) {
            task.execute();
        }
        assertEquals(List.of("task", "task", "wait", "task"), runs);
        task.doEvery(0).execute();
        assertEquals("task", runs.get(4));
    }

    @Test
    public void storeIntentUsesTheStoreUrlOrFallsBackToThePackage() {
        // An empty store URL falls back to a view intent whose data ends with the package as a
        // query value; a given URL is used as is.
        Intent byPackage = IntentUtil.getOpenStoreIntent("com.other.game", "");
        assertEquals(Intent.ACTION_VIEW, byPackage.getAction());
        assertTrue(byPackage.getDataString().endsWith("=com.other.game"));
        String url = "https://store.example/app/com.other.game";
        assertEquals(url, IntentUtil.getOpenStoreIntent("com.other.game", url).getDataString());
        // The launch intent names the given activity class as its component.
        Intent launch = IntentUtil.getIntentStartActivity(app, "com.other.game", "com.other.game.Main");
        assertEquals("com.other.game.Main", launch.getComponent().getClassName());
    }
}
