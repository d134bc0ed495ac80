/*
 * Checks the SDK's two local stores under Robolectric's Android. One test drives EventStore
 * through insert, its split between today's and expired records, removal of expired records and
 * deletion by key. The other test writes values into KeyValueStore, drops the cached singleton and
 * reads the values back from storage. It then inspects the single file left on external storage.
 */
package com.briritec.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.briritec.android.SdkTestBase;
import com.briritec.android.util.DateUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class StorageTest extends SdkTestBase {

    /**
     * Reduces records to their names so that a whole query result can be compared with a plain
     * list in one assertion.
     */
    private static List<String> names(List<LogRecord> records) {
        List<String> names = new ArrayList<>();
        for (LogRecord record : records) {
            names.add(record.getName());
        }
        return names;
    }

    @Test
    public void eventStoreKeepsOneRecordPerNameAndTellsTodayFromExpired() {
        EventStore store = EventStore.getInstance(app);
        store.insert(new LogRecord("today", "{}", new Date(), 1));
        store.insert(new LogRecord("old", "{}", DateUtil.addDays(new Date(), -2), 1));
        // A second insert under the name "today" has to replace the first rather than add a row:
        // the checks below expect two records in all, and expect today's record to hold the newer
        // value and count 2.
        store.insert(new LogRecord("today", "{\"v\":2}", new Date(), 2));
        // An empty name is refused with -1, and nothing is stored for it.
        assertEquals(-1, store.insert(new LogRecord("", "{}", new Date(), 1)));

        assertEquals(2, store.queryAll().size());
        List<LogRecord> today = store.queryToday();
        assertEquals(List.of("today"), names(today));
        assertEquals("{\"v\":2}", today.get(0).getValue());
        assertEquals(2, (int) today.get(0).getCount());

        // Only the record dated two days back counts as expired, so exactly one row goes and
        // "today" remains.
        assertEquals(1, store.deleteExpired());
        assertEquals(List.of("today"), names(store.queryAll()));
        assertTrue(store.deleteByKey("today"));
        // Deleting the same key twice tells a real deletion from a key that is no longer there.
        assertFalse(store.deleteByKey("today"));
        assertTrue(store.queryAll().isEmpty());
    }

    @Test
    public void keyValuesAreStoredEncryptedAndSurviveAReload() throws Exception {
        KeyValueStore.getInstance().put("level", 7);
        KeyValueStore.getInstance().put("name", "hero");
        KeyValueStore.getInstance().put("nick", "");
        // Clearing the static instance field makes the next getInstance build a fresh store, so
        // the reads below must come from what was written to storage, not from memory.
        ReflectionHelpers.setStaticField(KeyValueStore.class, "instance", null);

        KeyValueStore reloaded = KeyValueStore.getInstance();
        // The int put under "level" is read back as the string "7".
        assertEquals("7", reloaded.get("level"));
        // The empty string stored for "nick" is returned as is, not replaced by the default; only
        // an absent key such as "missing" gives "none".
        assertEquals("", reloaded.get("nick", "none"));
        assertEquals("hero", reloaded.get("name", "none"));
        assertEquals("none", reloaded.get("missing", "none"));
        File storage = Environment.getExternalStorageDirectory();
        try (Stream<Path> files = Files.walk(storage.toPath())) {
            List<Path> stored = files.filter(Files::isRegularFile).collect(Collectors.toList());
            // Everything has to sit in one file under external storage, and neither the key
            // "level" nor the value "hero" may appear in it as plain text.
            assertEquals(1, stored.size());
            String content = new String(Files.readAllBytes(stored.get(0)));
            assertFalse(content.contains("hero"));
            assertFalse(content.contains("level"));
        }
    }
}
