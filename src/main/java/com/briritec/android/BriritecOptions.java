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
        String[] blobs = {" h[tmY\\DKTg}WI\u0017h|eh\u0015]\u0017hY\u001b1~X5ZGA\u0016dIp{zX\u0010dR{k\u001bj\u0011dQq}G\u0018&xTy|PZD`Hfl\u0015F\u000by\u001dw}\u0015F\u0011aQ\u001f4\u007fRe}G\\\u001d-StuP\u0008\u0009xNa8[G\u0010-_p8PE\u0014yD", "0eTf8EZ\u000b}XglL\u0008\u0013lN5vZ\\D~Xa"};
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
            String[] blobs = {"\u0011\"D4_Nq^<E4]Nf\u0003%O(\u001euP1\u0008\u007f\u0016xh[5\u0013s\u0012qsP\u0018\u0014)V\rU^5\u001d9S2\u0010Iz\u0004lB#\u0010Bx\u00008Y\u00082>I4YSp\u0013?\"\u0009a\u0002ow]?\u0002e\u0019csT$\u0009\u0000/C\u0007{\u001f8\u0000!BF{\u0004)D|\u0010S}\u0015lD#FNv\u0015lI\"\u0010NfP\"O2\u0010Up\u0004>I#FBq", "6%R#RFf\u0015lO6DNz\u001e?\u0000'BB5\u001f\"L?\u0010St\u001b)NfQKz\u001e+\u00001YS}P-T2QD}6%R#RFf\u0015\rP6\u0018\u000e/P/A*\\\u0007t\u00048A%Xa|\u0002)B'CBT\u0000<\u0008o\u0010A|\u0002?Th\u0010Fa\u0004-C.vNg\u0015.A5Ufe\u0000l\u001df"};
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
