package com.briritec.android.data;

import android.text.TextUtils;
import android.util.Base64;

import com.briritec.android.BriritecLogger;
import com.briritec.android.CryptoUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The encrypted data file stores arbitrary key value pairs.
 */
public class KeyValueFile {

    private static final String[] ENCRYPTION_KEYS = unmaskKeys();

    /**
     * Reads the key/value pairs from the store.
     *
     * @param storeFile the file to read the data from.
     * @return the map with read data.
     */
    static Map<String, String> readMap(File storeFile) {
        Map<String, String> result = null;
        try {
            StringBuffer rawKeyValues = new StringBuffer();
            try (FileReader keyValueFile = new FileReader(storeFile);
                 BufferedReader keyValueReader = new BufferedReader(keyValueFile)) {
                String line;
                while ((line = keyValueReader.readLine()) != null) {
                    rawKeyValues.append(line);
                }
            }

            if (TextUtils.isEmpty(rawKeyValues)) {
                result = new HashMap<String, String>();
            } else {
                String keyValues = decode(rawKeyValues.toString(), ENCRYPTION_KEYS[1]);
                String[] splitKeyValues = keyValues.split("\n");
                if (splitKeyValues.length > 0) {
                    result = new HashMap<String, String>();
                    for (String keyValue : splitKeyValues) {
                        String[] splitKeyValue = keyValue.split("\t", -1);
                        if (splitKeyValue.length > 1) {
                            result.put(splitKeyValue[0], splitKeyValue[1]);
                        }
                    }
                } else {
                    result = new HashMap<String, String>();
                }
            }
        } catch (Exception e) {
            result = new HashMap<String, String>();
        }

        return result;
    }

    /**
     * Writes the map encrypted into the store file.
     *
     * @param storeFile the file to write the data to.
     * @param map the key/value pairs to write.
     */
    static void writeMap(File storeFile, Map<String, String> map) {
        if (null == map || map.isEmpty()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(storeFile)) {
            FileLock lock = out.getChannel().lock();
            StringBuffer mapBuffer = new StringBuffer();
            Set<String> keys = map.keySet();
            int keyCounter = 0;
            for (String key : keys) {
                mapBuffer.append(key + "\t" + map.get(key));
                keyCounter++;
                if (keyCounter < keys.size()) { // no separator after the last pair
                    mapBuffer.append("\n");
                }
            }

            String valueString = encode(mapBuffer.toString(), ENCRYPTION_KEYS[0]);
            try (FileWriter keyValueFile = new FileWriter(storeFile);
                 BufferedWriter keyValueWriter = new BufferedWriter(keyValueFile)) {
                keyValueWriter.write(valueString);
                keyValueWriter.flush();
            }

            lock.release();
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
    }

    private static String encode(String content, String key) throws Exception {
        byte[] encrypted = CryptoUtils.encrypt(content.getBytes(), key);
        return Base64.encodeToString(encrypted, Base64.URL_SAFE);
    }

    private static String decode(String content, String key) throws Exception {
        byte[] decodedBytes = Base64.decode(content.getBytes(), Base64.URL_SAFE);
        byte[] decrypted = CryptoUtils.decrypt(decodedBytes, key);
        return new String(decrypted);
    }

    // The keys are stored XOR-masked; every chunk after the first is prefixed by its length.
    private static String[] unmaskKeys() {
        String masked = "\u0012\u0003\u001b@`[\u00141]9\u007fO+\u0018&\u0017''f\u0003\u00068SS\u0018\u0012\u0003\u001b@`[\u00141]9\u007fO+\u0018&\u0017''f\u0003\u00068SS";
        int[] mask = {121, 110, 110, 23, 55, 105, 89};
        String[] keys = new String[2];
        int index = 0;
        int start = 0;
        int length = 24;
        while (true) {
            char[] chars = masked.substring(start, start + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (mask[j % 7] ^ chars[j]);
            }
            keys[index++] = new String(chars).intern();
            start += length;
            if (start >= masked.length()) {
                return keys;
            }
            length = masked.charAt(start++);
        }
    }

}
