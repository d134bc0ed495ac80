package com.briritec.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.briritec.android.util.AppUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BriritecOptions {

    private static final String[] messages;
    private static final Map<String, Object> properties = new LinkedHashMap<>();
    private BriritecPolicyEncryptor policyEncryptor = BriritecPolicyEncryptor.NONE;
    private boolean retrieveDeviceIdEnabled = false;
    private boolean policyDataEnabled = false;
    private boolean enableLogging = false;
    private String devKey = "";
    private FirebaseOptions firebaseOptions;
    private boolean attachFirebaseApp = false;
    private List<BriritecAppFirstLaunchListener> firstLaunchListeners = new ArrayList<>(1);

    static {
        // Message table is stored as two blobs of length-prefixed, XOR-masked segments
        int[] key = {100, 13, 61, 21, 24, 53, 40};
        String[] blobs = {"", ""};
        char[] firstLengths = {'\u0018', '\u0019'};
        String[] decoded = new String[5];
        int count = 0;
        for (int blob = 0; blob < blobs.length; blob++) {
            String packed = blobs[blob];
            int start = 0;
            int length = firstLengths[blob];
            while (true) {
                char[] chars = packed.substring(start, start + length).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= key[index % key.length];
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                int next = start + length;
                if (next >= packed.length()) {
                    break;
                }
                length = packed.charAt(next);
                start = next + 1;
            }
        }
        messages = decoded;
    }

    private BriritecOptions() {
        throw new RuntimeException(messages[1]);

    }

    private BriritecOptions(Builder builder) {
        if (BriritecProperties.flag == 0) {
             if (builder == null) {
                 throw new NullPointerException(messages[2]);

             }

            this.retrieveDeviceIdEnabled = builder.retrieveDeviceIdEnabled;
            this.policyDataEnabled = builder.policyDataEnabled;
            this.enableLogging = builder.enableLogging;
            this.devKey = builder.devKey;
            this.policyEncryptor = builder.policyEncryptor;
            this.firebaseOptions = builder.firebaseOptions;
            this.attachFirebaseApp = builder.attachFirebaseApp;
            this.firstLaunchListeners = builder.firstLaunchListeners;

        }

        if (BriritecProperties.flag == 0 && !attachFirebaseApp) {
            return;
        }

        if (firebaseOptions == null) {
            BriritecLogger.info(messages[0]);
            FirebaseApp.initializeApp(builder.context);
            if (BriritecProperties.flag == 0) {
                return;
            }

        }

        FirebaseApp.initializeApp(builder.context, firebaseOptions);

    }

    public static Object getProperty(String propertyName) {
        if (TextUtils.isEmpty(propertyName) || !properties.containsKey(propertyName)) {
            throw new NullPointerException(messages[4]);
        }
        return properties.get(propertyName);

    }

    @SuppressWarnings("unchecked")
    public static <T> T getProperty(String propertyName, T defaultValue) {
        if (TextUtils.isEmpty(propertyName)) {
            throw new NullPointerException(messages[3]);
        }

        return properties.containsKey(propertyName) ? (T) properties.get(propertyName) : defaultValue;

    }

    public static void setProperty(String propertyName, Object object) {
        if (!TextUtils.isEmpty(propertyName)) {
            if (object != null) {
                 properties.put(propertyName, object);
             }
        }

    }

    public String getDevKey() {
        return devKey;

    }

    public FirebaseOptions getFirebaseOptions() {
        return firebaseOptions;

    }

    public List<BriritecAppFirstLaunchListener> getFirstLaunchListeners() {
        return firstLaunchListeners;

    }

    public BriritecPolicyEncryptor getPolicyEncryptor() {
        return policyEncryptor;

    }

    public boolean isAttachFirebaseApp() {
        return attachFirebaseApp;

    }

    public boolean isEnableLogging() {
        return enableLogging;

    }

    public boolean isPolicyDataEnabled() {
        return policyDataEnabled;

    }

    public boolean isRetrieveDeviceIdEnabled() {
        return retrieveDeviceIdEnabled;

    }

    
    public static class Builder {

        private static final String[] messages;
        private Context context;
        private boolean enableLogging = false;
        private FirebaseOptions firebaseOptions = null;
        private String devKey = "";
        private List<BriritecAppFirstLaunchListener> firstLaunchListeners = new ArrayList<>();
        private boolean policyDataEnabled = false;
        private BriritecPolicyEncryptor policyEncryptor = BriritecPolicyEncryptor.NONE;
        private boolean attachFirebaseApp = false;
        private boolean retrieveDeviceIdEnabled = false;

        static {
            // Message table is stored as two blobs of length-prefixed, XOR-masked segments
            int[] key = {112, 76, 32, 70, 48, 39, 21};
            String[] blobs = {"", ""};
            char[] firstLengths = {'#', 't'};
            String[] decoded = new String[5];
            int count = 0;
            for (int blob = 0; blob < blobs.length; blob++) {
                String packed = blobs[blob];
                int start = 0;
                int length = firstLengths[blob];
                while (true) {
                    char[] chars = packed.substring(start, start + length).toCharArray();
                    int index = 0;
                    do {
                        chars[index] ^= key[index % key.length];
                        index++;
                    } while (index < chars.length);
                    decoded[count++] = new String(chars).intern();
                    int next = start + length;
                    if (next >= packed.length()) {
                        break;
                    }
                    length = packed.charAt(next);
                    start = next + 1;
                }
            }
            messages = decoded;
        }

        public Builder(Context context) {
            this.context = context;

             if (BriritecProperties.flag != 0) {
                 BriritecLogger.counter += 1;

             }
        }

        public Builder attachFirebaseApp() {
            attachFirebaseApp = true;
            return this;

        }

        public BriritecOptions build() {
            return new BriritecOptions(this);

        }

        public Builder enableLogging() {
            enableLogging = true;
            return this;

        }

        public Builder enablePolicyData() {
            policyDataEnabled = true;
            return this;

        }

        public Builder enableRetrieveDeviceId() {
            boolean hasPermission = AppUtil.hasPermission(context, messages[0]);
            if (BriritecProperties.flag == 0) {
                if (hasPermission) {
                    retrieveDeviceIdEnabled = true;
                    return this;
                }
                Log.e(messages[2], messages[3]);
            }

            retrieveDeviceIdEnabled = false;
            return this;
        }

        public Builder registerFirstLaunchListener(BriritecAppFirstLaunchListener listener) {
            firstLaunchListeners.add(listener);
            return this;

        }

        public Builder withDevKey(String devKey) {
            if (TextUtils.isEmpty(devKey)) {
                throw new NullPointerException(messages[1]);

            }

            this.devKey = devKey;
            return this;

        }

        public Builder withFirebaseOptions(FirebaseOptions options) {
            if (BriritecProperties.flag == 0) {
                 if (attachFirebaseApp) {
                    this.firebaseOptions = options;
                    return this;
                }

                throw new RuntimeException(messages[4] + attachFirebaseApp);
            }

            return this;
        }

        public Builder withPolicyEncryptor(BriritecPolicyEncryptor policyEncryptor) {
            this.policyEncryptor = policyEncryptor;
            return this;

        }

        
    }
}
