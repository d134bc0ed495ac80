/*
 * Checks that CryptoUtils round-trips data only with the key used to encrypt it, and that
 * BriritecInstance adds a policy object to device info only once data policy is enabled.
 */
package com.briritec.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;

public class CryptoAndInstanceTest extends SdkTestBase {

    @Test
    public void encryptionRoundTripsWithItsKeyOnly() {
        String key = CryptoUtils.generateKeyBase64();
        // Each generated key differs from the last.
        assertNotEquals(key, CryptoUtils.generateKeyBase64());
        byte[] plain = "{\"level\":3}".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = CryptoUtils.encrypt(plain, key);
        assertArrayEquals(plain, CryptoUtils.decrypt(encrypted, key));
        assertArrayEquals(plain, CryptoUtils.decryptFromBase64(CryptoUtils.encryptToBase64(plain, key), key));
        // Decrypting with a different key must throw, of any exception type.
        assertThrows(Exception.class, () -> CryptoUtils.decrypt(encrypted, CryptoUtils.generateKeyBase64()));
    }

    /**
     * Returns the first member whose value is a JSON object, or null when there is none; the test
     * relies on the policy being the only nested object.
     */
    private static JSONObject policyOf(JSONObject deviceInfo) throws Exception {
        for (Iterator<String> keys = deviceInfo.keys(); keys.hasNext(); ) {
            Object value = deviceInfo.get(keys.next());
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            }
        }
        return null;
    }

    @Test
    public void deviceInfoCarriesThePolicyOnlyWhenThePolicyDataIsEnabled() throws Exception {
        // These options do not enable data policy, so the device info starts without a policy
        // object.
        Briritec.initialize(app, new BriritecOptions.Builder(app).withDevKey(devKey)
                .withPolicyEncryptor(BriritecPolicyEncryptor.SP77).build());
        BriritecInstance instance = BriritecInstance.getInstance(app);
        assertEquals(null, policyOf(instance.getDeviceInfo()));

        properties().setDataPolicyEnabled(true);
        JSONObject policy = policyOf(instance.getDeviceInfo());
        // The policy names the chosen SP77 encryptor, the app info holds the package name, and the
        // device identity has length 4.
        assertTrue(policy.toString().contains(BriritecPolicyEncryptor.SP77.name()));
        assertTrue(instance.getAppInfo().toString().contains(app.getPackageName()));
        assertEquals(4, instance.getDeviceIdentity().length());
    }
}
