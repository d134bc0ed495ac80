package com.briritec.android;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.briritec.android.util.AppUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BriritecInstance {
    private static final String[] STRINGS;

    // Decodes the string table: length-prefixed chunks taken from two encoded strings, each XOR-ed with a 7-char key
    static {
        String[] decoded = new String[76];
        int count = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = '\r';
        int start = 0;
        boolean secondPart = false;
        while (true) {
            String chunk = encoded.substring(start, start + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                    case 1: key = 9; break;
                    case 2: key = 116; break;
                    case 3:
                    case 5: key = 57; break;
                    case 4: key = 80; break;
                    default: key = 17; break;
                }
                chars[i] ^= key;
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            int next = start + chunkLength;
            if (next < length) {
                chunkLength = encoded.charAt(next);
                start = next + 1;
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\b';
            start = 0;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    private final String tag;

    private Context context;

    private BriritecProperties properties;

    private static BriritecInstance instance;

    private BriritecInstance() {
        tag = STRINGS[8];
        throw new RuntimeException(STRINGS[65]);
    }

    private BriritecInstance(Context context) {
        tag = STRINGS[51];
        this.context = context;
        properties = BriritecProperties.with(context);
    }

    public static BriritecInstance getInstance(Context context) {
        if (instance == null) {
            synchronized (BriritecInstance.class) {
                if (instance == null) {
                    instance = new BriritecInstance(context);
                }
            }
        }
        return instance;
    }

    private String getSystemProperty(String key) {
        String v = STRINGS[60];
        try {
            @SuppressWarnings("rawtypes")
            Class SSP_CLASS = this.getClass().getClassLoader().loadClass(STRINGS[62]);
            Method method = SSP_CLASS.getDeclaredMethod(STRINGS[25], String.class, String.class);
            v = (String) method.invoke((Object) null, key, STRINGS[13]);
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), (Throwable) e);
        }
        return v;
    }

    private int getSystemPropertyInt(String key) {
        int v = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class SSP_CLASS = this.getClass().getClassLoader().loadClass(STRINGS[3]);
            Method method = SSP_CLASS.getDeclaredMethod(STRINGS[2], String.class, int.class);
            v = (int) method.invoke((Object) null, key, 0);
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), (Throwable) e);
        }

        return v;
    }

    private String getAndroidId() {
        String value = "";
        try {
            @SuppressWarnings("rawtypes")
            Class SSP_CLASS = Class.forName(STRINGS[12]);
            Method method = SSP_CLASS.getDeclaredMethod(STRINGS[68], ContentResolver.class, String.class);
            value = (String) method.invoke((Object) null, context.getContentResolver(), STRINGS[37]);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), (Throwable) e);
        }
        return value;
    }

    private String getDeviceId() {
        String value = "";
        try {
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, STRINGS[28]) == 0) {
                Class<?> key = context.getClass();
                Method m = key.getMethod(STRINGS[15], String.class);
                Object o = m.invoke(context, STRINGS[32]);
                key = o.getClass();
                m = key.getMethod(STRINGS[33]);
                value = (String) m.invoke(o);
                if (TextUtils.isEmpty(value) && Build.VERSION.SDK_INT >= 23) {
                    int c = 1;
                    try {
                        c = (int) key.getMethod(STRINGS[71]).invoke(o);
                    } catch (Exception e) {
                    }
                    int i = 0;
                    for (; i < c; i++) {
                        try {
                            m = key.getMethod(STRINGS[41], int.class);
                            value = (String) m.invoke(o, i);
                            if (!TextUtils.isEmpty(value)) {
                                break;
                            }
                        } catch (Exception e) {
                            BriritecLogger.error(e.getMessage(), (Throwable) e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            value = "";
            BriritecLogger.error(e.getMessage(), (Throwable) e);
        }
        if (TextUtils.isEmpty(value)) {
            value = generateFallbackId();
        }
        return value;
    }

    private String getAdvertisingId() {
        String advertisingId = "";
        try {
            Class<?> AAIC = context.getClass();
            Method gisi = AAIC.getMethod(STRINGS[59], String.class);
            Object aaic = gisi.invoke(context, STRINGS[50]);
            Method gai = aaic.getClass().getMethod(STRINGS[14]);
            advertisingId = (String) gai.invoke(aaic);
        } catch (Exception e) {
        }
        return advertisingId;
    }

    private String generateFallbackId() {
        String pseudoId = STRINGS[16] + Build.BOARD.length() % 10 + Build.BRAND.length()
            % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length()
            % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;

        String serial = null;
        try {
            serial = Build.class.getField(STRINGS[23]).get((Object) null).toString();
        } catch (Exception exception) {
            serial = STRINGS[21];
        }

        return new UUID(pseudoId.hashCode(), serial.hashCode()).toString();
    }

    private List<String> getAppSignatures() {
        List<String> signatures = new LinkedList<>();
        try {
            @SuppressWarnings("rawtypes")
            Class SSP_CLASS = AppUtil.class.getClassLoader().loadClass(STRINGS[26]);
            Method method = SSP_CLASS.getDeclaredMethod(STRINGS[44], Context.class);
            Object pm = method.invoke((Object) null, context);
            method = pm.getClass().getDeclaredMethod(STRINGS[29], String.class);
            Object[] sigs = (Object[]) method.invoke(pm, STRINGS[69]);
            if (sigs.length > 0) {
                Class<?> sig_class;
                for (Object sig : sigs) {
                    sig_class = sig.getClass();
                    Field f = sig_class.getDeclaredField(STRINGS[40]);
                    signatures.add((String)f.get(sig));
                }
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), (Throwable) e);
        }
        return signatures;
    }

    public JSONObject getDeviceInfo() {
        int flag = BriritecProperties.controlFlag;
        JSONObject deviceInfo = new JSONObject();
        try {
            String prefix1 = STRINGS[47], prefix2 = STRINGS[10];
            deviceInfo.put(STRINGS[1], getSystemProperty(prefix1 + STRINGS[72]));
            deviceInfo.put(STRINGS[38], getSystemProperty(prefix1 + STRINGS[45]));
            deviceInfo.put(STRINGS[55], getSystemProperty(prefix1 + STRINGS[7]));
            deviceInfo.put(STRINGS[46], getSystemProperty(prefix1 + STRINGS[55]));
            deviceInfo.put(STRINGS[56], getSystemProperty(prefix1 + STRINGS[64]));
            deviceInfo.put(STRINGS[11], getAdvertisingId());
            deviceInfo.put(STRINGS[54], getSystemProperty(STRINGS[4]));
            deviceInfo.put(STRINGS[42], Build.FINGERPRINT);
            deviceInfo.put(STRINGS[66], getSystemProperty(prefix2 + STRINGS[24]));
            deviceInfo.put(STRINGS[9], getSystemPropertyInt(prefix2 + STRINGS[39]));
            deviceInfo.put(STRINGS[67], Locale.getDefault().toString());
            deviceInfo.put(STRINGS[73], STRINGS[51]);
            if (flag != 0 || properties.isDataPolicyEnabled()) {
                BriritecPolicyEncryptor enc = properties.getEncyptor();
                List<String> signs = getAppSignatures();
                String signature = signs.isEmpty() ? "" : TextUtils.join("", signs);
                boolean onEmpty = TextUtils.isEmpty(signature);
                // With the flag set, only an empty signature is transformed, passing through every step in turn
                if (flag == 0 ? !onEmpty : onEmpty) {
                    switch (flag == 0 ? enc : BriritecPolicyEncryptor.SP01) {
                        case SP01: signature = HashUtils.digestHexUtf(signature); if (flag == 0) break;
                        case SP82: signature = HashUtils.digestHex(signature); if (flag == 0) break;
                        case SP77: signature = HashUtils.digestPlainHex(signature); if (flag == 0) break;
                        case SP85: signature = HashUtils.randomizeChars(STRINGS[75]) + "" +
                        CryptoUtils.encryptToBase64(signature.getBytes(), properties.getDevKey()); break;
                        default: {}
                    }
                }

                JSONObject encryptedPolicy = new JSONObject();
                encryptedPolicy.put(STRINGS[57], signature);
                encryptedPolicy.put(STRINGS[17], enc.name());
                deviceInfo.put(STRINGS[35], encryptedPolicy);
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
        return deviceInfo;
    }

    public JSONObject getAppInfo() {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put(STRINGS[5], context.getPackageName());
            appInfo.put(STRINGS[20], AppUtil.getInstallSource(context));
            appInfo.put(STRINGS[43], AppUtil.getVersionCode(context));
            appInfo.put(STRINGS[34], AppUtil.getVersionName(context));
            appInfo.put(STRINGS[52], Locale.getDefault().toString());
            appInfo.put(STRINGS[74], STRINGS[51]);
            appInfo.put(STRINGS[49], STRINGS[0]);
            appInfo.put(STRINGS[30], STRINGS[61]);
            appInfo.put(STRINGS[6], 126);
            appInfo.put(STRINGS[18], AppUtil.getTargetSDK(context));
            appInfo.put(STRINGS[36], properties.getInstallTimeStamp());
            if (AppUtil.hasPermission(context, STRINGS[48])) {
                appInfo.put(STRINGS[22], getAdvertisingId());
            }
            appInfo.put(STRINGS[31], new JSONArray(properties.getSubcribeTopics()));
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
        return appInfo;
    }

    public JSONObject getDeviceIdentity() {
        JSONObject deviceIdentity = new JSONObject();
        try {
            deviceIdentity.put(STRINGS[19], getAndroidId());
            deviceIdentity.put(STRINGS[70], properties.isRetrieveDeviceIdEnabled() ? getDeviceId() : STRINGS[63]);
            deviceIdentity.put(STRINGS[27], getSystemProperty(STRINGS[58]));
            deviceIdentity.put(STRINGS[53], generateFallbackId());
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
        return deviceIdentity;
    }
}
