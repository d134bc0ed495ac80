package com.briritec.android;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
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
        String encoded = "Hg\u0010K?Pu&\\\u001aP$@\u0005k{\u0015W4\u0006nl\u0000p>M\u001bhg\u0010K?Pu'f\u0007\u0017\u0003@b}l\u0019i\"Val{\u0000P5J\u0012{fZI\"Vu|j\u0000\u00173Id'h\u0016P\u000cyh\u0017R1^tVg\u0015T5\u0009zm\u001ff2Lxem\u0005df\u0010\\<\u0010K{\u001dK9Mtj@\u001aJ$X\u007fjl\u0007zm\u001ff9We\u0011{fZ[%P}m'\u0002\\\"JxfgZ\u000ehm\u0002\\\"Mxz`\u001a^\u000fPu hg\u0010K?Pu'y\u0006V&Pul{Zj5Me`g\u0013Jtjtj|\u0006\\\u0007|g\u001fW?N\u007f\u0005nl\u0000p4\u0010nl\u0000j)Jeld'\\\"Oxjl\u0002:<\u0009lg\u0017K)Ief{\n}h\u0006^5MNzm\u001f\nhg\u0010K?PuV`\u0010\u0009`g\u0007M1U}l{\u0006zl\u0006P1U\u000ehm\u0002\\\"Mxz`\u001a^\u000fPu\u0006ZL&p\u0011u\u0007{l\u0018\\1Jt\u0003nl\u0000!jf\u0019\u00172Kx{`\u0000\\3\u0017pgm\u0006V9]?|}\u001dU~xay\\\u0000P<\u0009zl\u0006P1UNgf#hg\u0010K?Pu'y\u0011K=Pbz`\u001bW~kTHM+i\u0018v_LV'm\u0011mT\rnl\u0000j9^\u007fh}\u0001K5J\u0008zm\u001ff>X|l\u0006}f\u0004P3J\u0005ya\u001bW5\u000bnl\u0000}5Oxjl=]\u000c\u007fl\u0006J9V\u007fVg\u0015T5\u0006yf\u0018P3@\u000c`g\u0007M1U}V}\u001dT5\nhg\u0010K?PuV`\u0010\u000cdh\u001aL6Xr}|\u0006\\\"\u0003zm\u001f\u0004ah\u0007Q\u0007nl\u0000p=\\x\u000bo`\u001a^5Ka{`\u001aM\u000c\u007fl\u0006J9V\u007fVj\u001b]5\u0011nl\u0000i1Zzhn\u0011t1Wpnl\u0006\u000cdh\u001aL6Xr}|\u0006\\\"\ry{\u001b]%ZeVd\u001b]5U\u000b{fZI\"Vu|j\u0000\u0017'jf\u0019\u00177V~ne\u0011\u00171Wu{f\u001d]~^|z'\u0004\\\"Txzz\u001dV>\u0017PMV=}\u0008ye\u0015M6Vcd\u0004hm\u001d]\u0010K{\u001dK9Mtj@\u001aJ$X\u007fjl\u0006ef\u0017X<\\\u0009yz\u0011L4VN`m\u0007jy\u0001f1[x\u0005df\u0010\\<\u0006ml\u0002P3\\\u0009z`\u0013W1Md{l\u000b{fZJ5Kxhe\u001aV\u0010nl\u0000j)Jeld'\\\"Oxjl\u0007|g\u001fW?N\u007f\u0010k{\u001dK9Mtj$\u0015W4K~`m\u001bhg\u0010K?Pu'f\u0007\u0017\u0003@b}l\u0019i\"Val{\u0000P5J";
        int length = "Hg\u0010K?Pu&\\\u001aP$@\u0005k{\u0015W4\u0006nl\u0000p>M\u001bhg\u0010K?Pu'f\u0007\u0017\u0003@b}l\u0019i\"Val{\u0000P5J\u0012{fZI\"Vu|j\u0000\u00173Id'h\u0016P\u000cyh\u0017R1^tVg\u0015T5\u0009zm\u001ff2Lxem\u0005df\u0010\\<\u0010K{\u001dK9Mtj@\u001aJ$X\u007fjl\u0007zm\u001ff9We\u0011{fZ[%P}m'\u0002\\\"JxfgZ\u000ehm\u0002\\\"Mxz`\u001a^\u000fPu hg\u0010K?Pu'y\u0006V&Pul{Zj5Me`g\u0013Jtjtj|\u0006\\\u0007|g\u001fW?N\u007f\u0005nl\u0000p4\u0010nl\u0000j)Jeld'\\\"Oxjl\u0002:<\u0009lg\u0017K)Ief{\n}h\u0006^5MNzm\u001f\nhg\u0010K?PuV`\u0010\u0009`g\u0007M1U}l{\u0006zl\u0006P1U\u000ehm\u0002\\\"Mxz`\u001a^\u000fPu\u0006ZL&p\u0011u\u0007{l\u0018\\1Jt\u0003nl\u0000!jf\u0019\u00172Kx{`\u0000\\3\u0017pgm\u0006V9]?|}\u001dU~xay\\\u0000P<\u0009zl\u0006P1UNgf#hg\u0010K?Pu'y\u0011K=Pbz`\u001bW~kTHM+i\u0018v_LV'm\u0011mT\rnl\u0000j9^\u007fh}\u0001K5J\u0008zm\u001ff>X|l\u0006}f\u0004P3J\u0005ya\u001bW5\u000bnl\u0000}5Oxjl=]\u000c\u007fl\u0006J9V\u007fVg\u0015T5\u0006yf\u0018P3@\u000c`g\u0007M1U}V}\u001dT5\nhg\u0010K?PuV`\u0010\u000cdh\u001aL6Xr}|\u0006\\\"\u0003zm\u001f\u0004ah\u0007Q\u0007nl\u0000p=\\x\u000bo`\u001a^5Ka{`\u001aM\u000c\u007fl\u0006J9V\u007fVj\u001b]5\u0011nl\u0000i1Zzhn\u0011t1Wpnl\u0006\u000cdh\u001aL6Xr}|\u0006\\\"\ry{\u001b]%ZeVd\u001b]5U\u000b{fZI\"Vu|j\u0000\u0017'jf\u0019\u00177V~ne\u0011\u00171Wu{f\u001d]~^|z'\u0004\\\"Txzz\u001dV>\u0017PMV=}\u0008ye\u0015M6Vcd\u0004hm\u001d]\u0010K{\u001dK9Mtj@\u001aJ$X\u007fjl\u0006ef\u0017X<\\\u0009yz\u0011L4VN`m\u0007jy\u0001f1[x\u0005df\u0010\\<\u0006ml\u0002P3\\\u0009z`\u0013W1Md{l\u000b{fZJ5Kxhe\u001aV\u0010nl\u0000j)Jeld'\\\"Oxjl\u0007|g\u001fW?N\u007f\u0010k{\u001dK9Mtj$\u0015W4K~`m\u001bhg\u0010K?Pu'f\u0007\u0017\u0003@b}l\u0019i\"Val{\u0000P5J".length();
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
            encoded = "m`\u0007X2Utm\u0006ml\u0002P3\\)\\z\u0011\u0019\u0012Kx{`\u0000\\3p\u007fz}\u0015W3\\?nl\u0000p>Jehg\u0017\\xZ~g}\u0011A$\u0010\nfz+O5Kb`f\u001a\u0006ef\u0017X<\\\u0009nl\u0000j$Kxgn\u0007hg\u0010K?Pu\u0009ml\u0002P3\\N`m\rnl\u0000i8V\u007flJ\u001bL>M\u0005k{\u0015W4\u0006zf\u0001K3\\\u0006zf\u0001K3\\\u0008k{\u001dK9Mtj";
            length = "m`\u0007X2Utm\u0006ml\u0002P3\\)\\z\u0011\u0019\u0012Kx{`\u0000\\3p\u007fz}\u0015W3\\?nl\u0000p>Jehg\u0017\\xZ~g}\u0011A$\u0010\nfz+O5Kb`f\u001a\u0006ef\u0017X<\\\u0009nl\u0000j$Kxgn\u0007hg\u0010K?Pu\u0009ml\u0002P3\\N`m\rnl\u0000i8V\u007flJ\u001bL>M\u0005k{\u0015W4\u0006zf\u0001K3\\\u0006zf\u0001K3\\\u0008k{\u001dK9Mtj".length();
            chunkLength = '\b';
            start = 0;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    private final String tag;

    private Context context;

    private BriritecProperties properties;

    private static volatile BriritecInstance instance;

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
            Class clazz = this.getClass().getClassLoader().loadClass(STRINGS[62]);
            Method method = clazz.getDeclaredMethod(STRINGS[25], String.class, String.class);
            v = (String) method.invoke(null, key, STRINGS[13]);
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
        return v;
    }

    private int getSystemPropertyInt(String key) {
        int v = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = this.getClass().getClassLoader().loadClass(STRINGS[3]);
            Method method = clazz.getDeclaredMethod(STRINGS[2], String.class, int.class);
            v = (int) method.invoke(null, key, 0);
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }

        return v;
    }

    private String getAndroidId() {
        String value = "";
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName(STRINGS[12]);
            Method method = clazz.getDeclaredMethod(STRINGS[68], ContentResolver.class, String.class);
            value = (String) method.invoke(null, context.getContentResolver(), STRINGS[37]);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
        return value;
    }

    private String getDeviceId() {
        String value = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, STRINGS[28]) == PackageManager.PERMISSION_GRANTED) {
                Class<?> type = context.getClass();
                Method method = type.getMethod(STRINGS[15], String.class);
                Object service = method.invoke(context, STRINGS[32]);
                type = service.getClass();
                method = type.getMethod(STRINGS[33]);
                value = (String) method.invoke(service);
                if (TextUtils.isEmpty(value) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int count = 1;
                    try {
                        count = (int) type.getMethod(STRINGS[71]).invoke(service);
                    } catch (Exception e) {
                    }
                    int i = 0;
                    for (; i < count; i++) {
                        try {
                            method = type.getMethod(STRINGS[41], int.class);
                            value = (String) method.invoke(service, i);
                            if (!TextUtils.isEmpty(value)) {
                                break;
                            }
                        } catch (Exception e) {
                            BriritecLogger.error(e.getMessage(), e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            value = "";
            BriritecLogger.error(e.getMessage(), e);
        }
        if (TextUtils.isEmpty(value)) {
            value = generateFallbackId();
        }
        return value;
    }

    private String getAdvertisingId() {
        String advertisingId = "";
        try {
            Class<?> contextClass = context.getClass();
            Method serviceGetter = contextClass.getMethod(STRINGS[59], String.class);
            Object service = serviceGetter.invoke(context, STRINGS[50]);
            Method idGetter = service.getClass().getMethod(STRINGS[14]);
            advertisingId = (String) idGetter.invoke(service);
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
            serial = Build.class.getField(STRINGS[23]).get(null).toString();
        } catch (Exception exception) {
            serial = STRINGS[21];
        }

        return new UUID(pseudoId.hashCode(), serial.hashCode()).toString();
    }

    private List<String> getAppSignatures() {
        List<String> signatures = new LinkedList<>();
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = AppUtil.class.getClassLoader().loadClass(STRINGS[26]);
            Method method = clazz.getDeclaredMethod(STRINGS[44], Context.class);
            Object pm = method.invoke(null, context);
            method = pm.getClass().getDeclaredMethod(STRINGS[29], String.class);
            Object[] sigs = (Object[]) method.invoke(pm, STRINGS[69]);
            if (sigs.length > 0) {
                Class<?> sigClass;
                for (Object sig : sigs) {
                    sigClass = sig.getClass();
                    Field f = sigClass.getDeclaredField(STRINGS[40]);
                    signatures.add((String)f.get(sig));
                }
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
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
                String signature = signs.isEmpty() ? "" : TextUtils.join(",", signs);
                boolean onEmpty = TextUtils.isEmpty(signature);
                // With the flag set, only an empty signature is transformed, passing through every step in turn
                if (flag == 0 ? !onEmpty : onEmpty) {
                    switch (flag == 0 ? enc : BriritecPolicyEncryptor.SP01) {
                        case SP01: signature = HashUtils.digestHexUtf(signature); if (flag == 0) break;
                        case SP82: signature = HashUtils.digestHex(signature); if (flag == 0) break;
                        case SP77: signature = HashUtils.digestPlainHex(signature); if (flag == 0) break;
                        case SP85: signature = HashUtils.randomizeChars(STRINGS[75]) + "." +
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
