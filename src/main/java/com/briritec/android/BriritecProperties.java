package com.briritec.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.briritec.android.data.KeyValueStore;
import com.briritec.android.util.AppUtil;
import com.briritec.android.util.DataUtil;
import com.briritec.android.util.DateUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BriritecProperties implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String[] strings;

    private static volatile BriritecProperties instance = null;

    // flow flag; any value other than 0 changes how processConfig behaves
    public static int gate;
    public static int flag, topicFlag, controlFlag;

    static {
        String[] decoded = new String[105];
        int count = 0;
        // two packed blocks of entries, each entry followed by the length of the next one
        String[] blocks = { "\u0003N\u000b\u0010g_|\u000f\u0011\u0000P\u000e\rymz\u0001}\u0000\r\u007flo=W\u001f\u0017\u0010G\u0013\ry|i\u0007f\u0002\u0009yzz+F\"\u0011q{s\u0007F\u000f\u0012M\u000b\u0016s`Z\u000cA\u0015\u0006`mp\u0010\u0014\u0012J\u0008\u0011uJk\u0003V\u0002/ukr\u000bQ\u0014\u0016\u007fw\u0004\u000fM\u0003\u001a\u0002\u0001N\u0005\u0007Z\u0013\rq\u0014\u0012J\u0008\u0011uJk\u0003V\u0002/ukr\u000bQ\u0014\u0016\u007fw\u0010\u0017L5\u001acmm\u000bA\u0013\u001at]~\u0016G\u0003\u000fT\u0013\u0003\u0001V\u001e\r\u000bL\u0004\u001a~mJ\u0011G\u00156tj\u000b\u0003N\u000b\u0010gWp\u0016K\u0001\u0006\u0006\u0006G\u00114u`\u000b\u0017L\u000e\u0011cm~\u000eN\u0002\u001b\u0005\u0003N\u000e\u0009u\u0002\u0001N\u0011\u0000P\u000e\rymz\u0001}\u0000\r\u007flo=W\u001f\u0012\u0000P\u000e\rymz\u0001}\u0000\r\u007flo=E\u0006\u001b\u0010\u0017L5\u001acmm\u000bA\u0013\u001at]~\u0016G\u0016\u000bL\u0014\u000bqus0G\u0001\u001abkz\u0010v\u0015\u001esrz\u0006\u000f\u0012M\u000b\u0016s`Z\u000cA\u0015\u0006`mp\u0010\u000c\u0012M\u000b\u0013Ywk\u0007P\u0011\u001e|\n\u0001M\u0009\u0019y~R\rF\u0002\r\u0010G\u0014\u000bbp|\u0016G\u00036~m\u0005\u0003N\u000e\u0009u\u0010\u000bL\u0014\u000bqus6K\n\u001aCm~\u000fR\u000c\u000bL\u0004\u001a~mJ\u0011G\u00156t\u0002\u0017K\u000f\u000bL\u0014\u000bqus0G\u0001\u001abkz\u0010\u0015\u0010G\u0001\u001abkz\u0010n\u0006\u000cdMm\u0003A\u000c+ytz\u0016\u0003R\u00176~jk\u0003N\u000b\u001edpp\u000cv\u0015\u001esrz\u0006\u0017\u0011W\u0005\u000cskv\u0000G\u0003+\u007fiv\u0001Q2\u000ftxk\u0007F\u0003\u0005C\u0003\u0002\u0016V\u0003\u0005C\u0003\u000c\u000cG\u0013(@kv\rP\u000e\u000bi\r\u0003N\u000b\u0010g]z\u0007R+\u0016~r\u0012\u0000P\u000e\rymz\u0001}\u0000\r\u007flo=D\u0006\u0011\u0003\u0007O\u0003\u0002\u0017K\u0006\u0006G\u00114u`\u0005\u0006G\u0005\nw\u0011\u0000P\u000e\rymz\u0001}\u0000\r\u007flo=W\u000e\u0016\u0003R\u00176~jk\u0003N\u000b\u001edpp\u000cv\u0015\u001esrz\u0006\u0011\u0010G\u0001\u001abkz\u0010v\u000e\u0012uJk\u0003O\u0017\u0010\u0011W\u0005\u000cskv\u0000G\u0003+\u007fiv\u0001Q\u000f\u0000P\u000e\rymz\u0001}\u0000\r\u007flo=\u0008\u0006G\u0002\u000f|pq\u0009\u000b\u0003N\u000b\u0010gWp\u0016K\u0001\u0006\u000f\u000bF\u0002\u0011dpy\u001bv\u0015\u001esrz\u0006\u0003\u000fT\u0013\u0008\u0003N\u000b\u0010g_|\u000f\u0003\u0004A\n\u0004\u000cG\u0013\u0008\u0008\u000eM\u0004\u001edpp\u000c\u0012\u0000P\u000e\rymz\u0001}\u0000\r\u007flo=O\u0011\u000b\u0008\u0003N\u000b\u0010g[x\u0003\u0011\u0006C\u0013\u001e@vs\u000bA\u001e:~x}\u000eG\u0003\r\u0004K\u0015\u001arxl\u0007v\u0008\u0014uw\r\u0010G\u0014\u000bbp|\u0016G\u00036~m\u0010\u0011W\u0005\u000cskv\u0000G\u0003+\u007fiv\u0001Q\u0012\u0004K\u0015\u001arxl\u0007k\u0009\u000cdxq\u0001G.\u001b\u0004\u0000N\u000e\u000f\u0010\u0004K\u0015\u001arxl\u0007q\u0002\u0011t|m+F\u0003\u0004C\u0009\u000f\u000bF\u0002\u0011dpy\u001bv\u0015\u001esrz\u0006\u0010\u000bL\u0014\u000bqus6K\n\u001aCm~\u000fR\n\u0001M\u0009\u0019y~R\rF\u0002\u00077l,1_NQ\n\u0010G\u0014\u000bbp|\u0016G\u0003\u0017\u0011W\u0005\u000cskv\u0000G\u0003+\u007fiv\u0001Q2\u000ftxk\u0007F\u0011\u0000P\u000e\rymz\u0001}\u0000\r\u007flo=W\u001f\u0005\u0007Z\u0013\rq\u0008\u000eM\u0004\u001edpp\u000c\u0002\u0001N\u000f\u0000P\u000e\rymz\u0001}\u0000\r\u007flo=\u0002\u0016V", "\u000bL\u0014\u000bqus0G\u0001\u001abkz\u0010v\u0015\u001esrz\u0006\u0006\u000cM\u0013\u0016v`\u0003\u0000E\u0006#\u0003L\u0003\r\u007fp{LR\u0002\r}pl\u0011K\u0008\u0011>KZ#f8/XVQ'}4+QMZ\u0003\u0004C\u0009$7Q\u0002_Rkv\u0010K\u0013\u001asIm\rR\u0002\rdpz\u0011\u000c\u0010\u0016dq7\u0001M\u0009\u000buakK\u0006\u0016M\u0017\u0016sj\u000c\u000bL\u0004\u001a~mJ\u0011G\u00156t\u0015\u0010G\u0001\u001abkz\u0010n\u0006\u000cdMm\u0003A\u000c+ytz\u0012\u0004K\u0015\u001arxl\u0007k\u0009\u000cdxq\u0001G.\u001b\r\u0003N\u000b\u0010g]z\u0007R+\u0016~r\u0004\u0000N\u000e\u000f\u0010\u0004K\u0015\u001arxl\u0007q\u0002\u0011t|m+F\u0014\u0000P\u000e\rymz\u0001}\u0000\r\u007flo=G\u001f\u000bbx\u0011\u0006C\u0013\u001e@vs\u000bA\u001e:~x}\u000eG\u0003\u000c\u000cG\u0013(@kv\rP\u000e\u000bi\u0007\u0014G\u0015\u000cyvq\u0003\u0007O\u0003\u0008\u000eM\u0004\u001edpp\u000c\u0017\u0010G\u0013\ry|i\u0007f\u0002\u0009yzz+F\"\u0011q{s\u0007F\u0004\u000cM\u0009\u001a\u0004\u0000N\u000e\u000f\r\u0004K\u0015\u001arxl\u0007v\u0008\u0014uw\u000f\u000bL\u0014\u000bqus0G\u0001\u001abkz\u0010\u0011\u0010G\u0001\u001abkz\u0010v\u000e\u0012uJk\u0003O\u0017\u0008\u0003N\u000b\u0010g[x\u0003" };
        int[] firstLengths = { '\b', '\u0016' };
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int dataLength = data.length();
            int entryLength = firstLengths[block];
            int offset = -1;
            while (true) {
                int start = offset + 1;
                char[] chars = data.substring(start, start + entryLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 98;
                            break;
                        case 1:
                            mask = 34;
                            break;
                        case 2:
                            mask = 103;
                            break;
                        case 3:
                            mask = 127;
                            break;
                        case 4:
                            mask = 16;
                            break;
                        case 5:
                            mask = 25;
                            break;
                        default:
                            mask = 31;
                            break;
                    }
                    chars[index] = (char) (mask ^ chars[index]);
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset = start + entryLength;
                if (offset >= dataLength) {
                    break;
                }
                entryLength = data.charAt(offset);
            }
        }
        strings = decoded;
    }

    private final String devKeyKey;
    private final String topicsUpdatedKey;
    private final String installTimeKey;
    private final String retrieveDeviceIdKey;
    private final String dataPolicyKey;
    private final String blipKey;
    private final String locationKey;
    private final String netWPriorityKey;
    private final String identifyKey;
    private final String appInstallationKey;
    private final String rrLastTTKey;
    private final String irTrackedKey;
    private final String emdKey;
    private final String ttKey;
    private final String clKey;
    private final String incentUserKey;
    private final String firebaseTokenKey;
    private final String firebaseInstanceIdKey;
    private final String firebaseSenderIdKey;
    private final String encryptorKey;
    private final String installReferrerKey;
    private final String referrerTimeStampKey;
    private final String restrictedIntKey;
    private final String unRestrictedDateKey;
    private final String notifyKey;
    private final String fcmKey;
    private final String deepLinkKey;
    private final String bgaKey;
    private final String subscribeTopicsKey;
    private final String configModeKey;
    private final String fanGroupKey;
    private final String gadGroupKey;
    private final String mvtGroupKey;
    private final String uiGroupKey;
    private final String uxGroupKey;
    private final String extraGroupKey;
    private final String customGroupPrefix;

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Map<String, SharedPreferences> groupPrefs = new ConcurrentHashMap<>();
    private Set<String> defaultKeys = new HashSet<>();

    private BriritecProperties() {
        this.devKeyKey = strings[42];
        this.topicsUpdatedKey = strings[72];
        this.installTimeKey = strings[68];
        this.retrieveDeviceIdKey = strings[98];
        this.dataPolicyKey = strings[59];
        this.blipKey = strings[90];
        this.locationKey = strings[56];
        this.netWPriorityKey = strings[94];
        this.identifyKey = strings[67];
        this.appInstallationKey = strings[32];
        this.rrLastTTKey = strings[87];
        this.irTrackedKey = strings[79];
        this.emdKey = strings[96];
        this.ttKey = strings[78];
        this.clKey = strings[17];
        this.incentUserKey = strings[28];
        this.firebaseTokenKey = strings[60];
        this.firebaseInstanceIdKey = strings[63];
        this.firebaseSenderIdKey = strings[91];
        this.encryptorKey = strings[3];
        this.installReferrerKey = strings[102];
        this.referrerTimeStampKey = strings[46];
        this.restrictedIntKey = strings[25];
        this.unRestrictedDateKey = strings[20];
        this.notifyKey = strings[50];
        this.fcmKey = strings[53];
        this.deepLinkKey = strings[89];
        this.bgaKey = strings[58];
        this.subscribeTopicsKey = strings[47];
        this.configModeKey = strings[69];
        this.fanGroupKey = strings[83];
        this.gadGroupKey = strings[36];
        this.mvtGroupKey = strings[52];
        this.uiGroupKey = strings[29];
        this.uxGroupKey = strings[18];
        this.extraGroupKey = strings[74];
        this.customGroupPrefix = strings[48];
        throw new RuntimeException(strings[84]);
    }

    private BriritecProperties(Context context) {
        this.devKeyKey = strings[14];
        this.topicsUpdatedKey = strings[33];
        this.installTimeKey = strings[68];
        this.retrieveDeviceIdKey = strings[2];
        this.dataPolicyKey = strings[93];
        this.blipKey = strings[100];
        this.locationKey = strings[56];
        this.netWPriorityKey = strings[94];
        this.identifyKey = strings[51];
        this.appInstallationKey = strings[45];
        this.rrLastTTKey = strings[31];
        this.irTrackedKey = strings[21];
        this.emdKey = strings[40];
        this.ttKey = strings[35];
        this.clKey = strings[17];
        this.incentUserKey = strings[86];
        this.firebaseTokenKey = strings[101];
        this.firebaseInstanceIdKey = strings[63];
        this.firebaseSenderIdKey = strings[65];
        this.encryptorKey = strings[22];
        this.installReferrerKey = strings[30];
        this.referrerTimeStampKey = strings[103];
        this.restrictedIntKey = strings[25];
        this.unRestrictedDateKey = strings[20];
        this.notifyKey = strings[13];
        this.fcmKey = strings[0];
        this.deepLinkKey = strings[38];
        this.bgaKey = strings[58];
        this.subscribeTopicsKey = strings[62];
        this.configModeKey = strings[69];
        this.fanGroupKey = strings[83];
        this.gadGroupKey = strings[36];
        this.mvtGroupKey = strings[52];
        this.uiGroupKey = strings[29];
        this.uxGroupKey = strings[18];
        this.extraGroupKey = strings[74];
        this.customGroupPrefix = strings[77];
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        this.editor = this.prefs.edit();
        this.initGroupPreferences();
        this.initDefaultKeys();
    }

    private void initGroupPreferences() {
        this.groupPrefs.put(strings[34], this.context.getSharedPreferences(strings[19], 0));
        this.groupPrefs.put(strings[66], this.context.getSharedPreferences(strings[39], 0));
        this.groupPrefs.put(strings[10], this.context.getSharedPreferences(strings[57], 0));
        this.groupPrefs.put(strings[41], this.context.getSharedPreferences(strings[44], 0));
        this.groupPrefs.put(strings[1], this.context.getSharedPreferences(strings[73], 0));
        this.groupPrefs.put(strings[7], this.context.getSharedPreferences(strings[92], 0));
    }

    @SuppressLint("CommitPrefEdits")
    private void commitEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private void initDefaultKeys() {
        this.defaultKeys.add(strings[85]);
        this.defaultKeys.add(strings[76]);
        this.defaultKeys.add(strings[80]);
        this.defaultKeys.add(strings[54]);
        this.defaultKeys.add(strings[49]);
        this.defaultKeys.add(strings[81]);
        this.defaultKeys.add(strings[64]);
        this.defaultKeys.add(strings[55]);
        this.defaultKeys.add(strings[97]);
        this.defaultKeys.add(strings[5]);
        this.defaultKeys.add(strings[11]);
        this.defaultKeys.add(strings[71]);
        this.defaultKeys.add(strings[36]);
        this.defaultKeys.add(strings[83]);
        this.defaultKeys.add(strings[52]);
        this.defaultKeys.add(strings[29]);
        this.defaultKeys.add(strings[18]);
        this.defaultKeys.add(strings[74]);
        this.defaultKeys.add(strings[23]);
        this.defaultKeys.add(strings[95]);
        this.defaultKeys.add(strings[43]);
    }

    void setEncryptorOrdinal(int ordinal) {
        editor.putInt(strings[3], ordinal);
        commitEditor(editor);
    }

    void setDevKey(String devKey) {
        editor.putString(strings[42], devKey);
        commitEditor(editor);
    }

    void setSubscribedTopics(Set<String> topics) {
        if (prefs.contains(strings[47])) {
            editor.remove(strings[47]);
        }
        editor.putStringSet(strings[47], topics);
        commitEditor(editor);
    }

    void setRetrieveDeviceIdEnabled(boolean allowed) {
        editor.putBoolean(strings[98], allowed);
        commitEditor(editor);
    }

    void setIncentUserId(String userId) {
        editor.putString(strings[28], userId);
        commitEditor(editor);
    }

    void setDataPolicyEnabled(boolean allowed) {
        editor.putBoolean(strings[59], allowed);
        commitEditor(editor);
    }

    void saveCurrentTimestamp() {
        editor.putLong(strings[27], System.currentTimeMillis());
        commitEditor(editor);
    }

    void setFirebaseSenderId(String id) {
        editor.putString(strings[91], id);
        commitEditor(editor);
    }

    public void allowBga(boolean allowed) {
        editor.putBoolean(strings[58], allowed);
        commitEditor(editor);
    }

    public void allowDeepLink(boolean allowed) {
        editor.putBoolean(strings[89], allowed);
        commitEditor(editor);
    }

    public void allowFcm(boolean allowed) {
        editor.putBoolean(strings[53], allowed);
        commitEditor(editor);
    }

    public void allowNotify(boolean allowed) {
        editor.putBoolean(strings[50], allowed);
        commitEditor(editor);
    }

    public boolean getCl() {
        return prefs.getBoolean(strings[6], true);
    }

    public String getConfigMode() {
        return prefs.getString(strings[69], "");
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getCustomGroupPreferences(String groupName) {
        SharedPreferences preferences = groupPrefs.get(groupName);
        if (preferences == null) {
            preferences = context.getSharedPreferences(strings[48] + groupName, 0);
        }

        return preferences;
    }

    public String getDevKey() {
        return prefs.getString(strings[42], strings[99]);
    }

    public BriritecPolicyEncryptor getEncyptor() {
        int ordinal = prefs.getInt(strings[3], 0);

        return BriritecPolicyEncryptor.valueOf(ordinal);
    }

    public SharedPreferences getExtraPreferences() {
        return groupPrefs.get(strings[74]);
    }

    public SharedPreferences getFANPreferences() {
        return groupPrefs.get(strings[83]);
    }

    public String getFirebaseInstanceId() {
        return prefs.getString(strings[88], "");
    }

    public String getFirebaseSenderId() {
        return prefs.getString(strings[91], "");
    }

    public String getFirebaseToken() {
        return prefs.getString(strings[60], "");
    }

    public SharedPreferences getGADPreferences() {
        return groupPrefs.get(strings[36]);
    }

    public String getInstallReferrer() {
        return prefs.getString(strings[102], "");
    }

    public long getInstallTimeStamp() {
        return prefs.getLong(strings[68], 0L);
    }

    public Date getInstalledDate() {
        return new Date(getInstallTimeStamp());
    }

    public String getLocation() {
        String country = Locale.getDefault().getCountry().toUpperCase();
        return prefs.getString(strings[56], country);
    }

    public SharedPreferences getMVTPreferences() {
        return groupPrefs.get(strings[52]);
    }

    public String getNetWPriority() {
        return prefs.getString(strings[37], "");
    }

    public long getRRLastTT() {
        return prefs.getLong(strings[87], 0L);
    }

    public long getReferrerTimeStamp() {
        return prefs.getLong(strings[46], 0L);
    }

    public int getRestrictedInt() {
        return prefs.getInt(strings[25], 0);
    }

    public String getSharedData(String name, String defaultValue) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        return KeyValueStore.getInstance().get(name, defaultValue);
    }

    public Set<String> getSubcribeTopics() {
        return prefs.getStringSet(strings[47], Collections.synchronizedSet(Collections.<String>emptySet()));
    }

    public SharedPreferences getUIPreferences() {
        return groupPrefs.get(strings[29]);
    }

    public SharedPreferences getUXPreferences() {
        return groupPrefs.get(strings[18]);
    }

    public Date getUnRestrictedDate() {
        return new Date(prefs.getLong(strings[20], System.currentTimeMillis()));
    }

    public boolean isAppInstallationTracked() {
        return prefs.getBoolean(strings[32], false);
    }

    public boolean isAvaiTrackRR() {
        long lastTT = getRRLastTT();
        boolean avai = true;
        if (lastTT > 0) {
            long current = System.currentTimeMillis();
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date(lastTT));
            int dayLast = instance.get(Calendar.YEAR) * 1000 + instance.get(Calendar.DAY_OF_YEAR);
            instance.setTime(new Date(current));
            int dayCurrent = instance.get(Calendar.YEAR) * 1000 + instance.get(Calendar.DAY_OF_YEAR);
            if ((dayLast == dayCurrent) && (lastTT <= current))
                avai = false;
        }
        return avai;
    }

    public boolean isBgaAllowed() {
        return prefs.getBoolean(strings[104], false);
    }

    public boolean isBlip() {
        return prefs.getBoolean(strings[90], false);
    }

    public boolean isCustomNetworkPrimary(String networkName) {
        return TextUtils.equals(networkName, getNetWPriority());
    }

    public boolean isDataPolicyEnabled() {
        return prefs.getBoolean(strings[59], false);
    }

    public boolean isDeepLinkAllowed() {
        return prefs.getBoolean(strings[89], false);
    }

    public boolean isDefaultKey(String key) {
        return defaultKeys.contains(key);
    }

    public boolean isEmd() {
        return prefs.getBoolean(strings[96], false);
    }

    public boolean isFANAlive() {
        return getFANPreferences().getBoolean(strings[16], false);
    }

    public boolean isFANPrimary() {
        return TextUtils.equals(strings[83], getNetWPriority());
    }

    public boolean isFcmAllowed() {
        return prefs.getBoolean(strings[53], true);
    }

    public boolean isFirstLaunch() {
        if (getInstallTimeStamp() > 0) {
            return false;
        }
        return true;
    }

    public boolean isGADALive() {
        return getGADPreferences().getBoolean(strings[26], false);
    }

    public boolean isGADPrimary() {
        return TextUtils.equals(strings[36], getNetWPriority());
    }

    public boolean isIRTracked() {
        return prefs.getBoolean(strings[79], false);
    }

    public boolean isIdentifyTracked() {
        return prefs.getBoolean(strings[67], false);
    }

    public boolean isIncentUser() {
        boolean user = false;
        String userID = prefs.getString(strings[28], "");
        if (!TextUtils.isEmpty(userID)) {
            String value = getExtraPreferences().getString(strings[12], "");
            if (TextUtils.isEmpty(value)) {
                return userID.startsWith("");
            }
            String[] ids = value.split(",");
            try {
                for (String id : ids) {
                    if (TextUtils.equals(id.trim(), userID)) {
                        return true;
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return user;
    }

    public boolean isMVTALive() {
        return getMVTPreferences().getBoolean(strings[26], false);
    }

    public boolean isMVTPrimary() {
        return TextUtils.equals(strings[52], getNetWPriority());
    }

    public boolean isMidNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return (hour >= 0 && hour <= 5) || (hour >= 22);
    }

    public boolean isNotifyAllowed() {
        return prefs.getBoolean(strings[50], false);
    }

    public boolean isRestricted() {
        boolean restricted = false;
        if (getRestrictedInt() > 0) {
            long current = new Date().getTime();
            long unrestricted = getUnRestrictedDate().getTime();
            if (current < unrestricted) {
                restricted = true;
            }
        }
        return restricted;
    }

    public boolean isRetrieveDeviceIdEnabled() {
        boolean allowed = prefs.getBoolean(strings[98], false);
        boolean hasPermission = false;
        if (!prefs.contains(strings[8])) {
            hasPermission = AppUtil.hasPermission(context, strings[82]);
            editor.putBoolean(strings[4], hasPermission);
            commitEditor(editor);
        } else {
            hasPermission = prefs.getBoolean(strings[4], false);
        }

        return (allowed && hasPermission);
    }

    public boolean isSubcribeTopicsUpdated() {
        return prefs.getBoolean(strings[72], false);
    }

    public boolean isTT() {
        return prefs.getBoolean(strings[78], false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, strings[47])) {
            this.setSubcribedTopicsUpdate(true);
        }

    }

    public void processConfig(JSONObject config, String group) {
        if (config == null) return;

        if (gate == 0 && !groupPrefs.containsKey(group)) {
            this.groupPrefs.put(group, this.context.getSharedPreferences(strings[48] + group, 0));
        }

        SharedPreferences.Editor subEditor = groupPrefs.get(group).edit();
        Iterator<String> iterator = config.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                Object value = config.get(key);
                if (gate == 0) {
                    if (value instanceof Integer) {
                        subEditor.putInt(key, (int) value);
                        commitEditor(subEditor);
                    } else if (value instanceof String) {
                        subEditor.putString(key, (String) value);
                        commitEditor(subEditor);
                    } else if (value instanceof Boolean) {
                        subEditor.putBoolean(key, (boolean) value);
                        commitEditor(subEditor);
                    } else if (value instanceof Long) {
                        subEditor.putLong(key, (long) value);
                        commitEditor(subEditor);
                    } else if (value instanceof Float) {
                        subEditor.putFloat(key, (float) value);
                        commitEditor(subEditor);
                    } else if (value instanceof JSONArray) {
                        subEditor.putStringSet(key, DataUtil.jsonArrayToSet((JSONArray) value));
                        commitEditor(subEditor);
                    }
                } else if (value instanceof Integer) {
                    // with the flag set only integer values reach the array branch
                    subEditor.putStringSet(key, DataUtil.jsonArrayToSet((JSONArray) value));
                    commitEditor(subEditor);
                }
            } catch (Exception e) {
                BriritecLogger.error(e.getMessage(), e);
            }
            if (gate != 0) {
                return;
            }
        }
    }

    public void setAppInstallationTracked(boolean state) {
        editor.putBoolean(strings[32], state);
        commitEditor(editor);
    }

    public void setBlipState(boolean state) {
        editor.putBoolean(strings[90], state);
        commitEditor(editor);
    }

    public void setCampaignId(String campaignId) {
        editor.putString("campaign_id", campaignId);
        commitEditor(editor);
    }

    public void setCl(boolean state) {
        editor.putBoolean(strings[17], state);
        commitEditor(editor);
    }

    public void setConfigMode(String mode) {
        editor.putString(strings[24], mode.trim().toUpperCase());
        commitEditor(editor);
    }

    public void setEmd(boolean state) {
        editor.putBoolean(strings[96], state);
        commitEditor(editor);
    }

    public void setFirebaseInstanceId(String instanceId) {
        editor.putString(strings[63], instanceId);
        commitEditor(editor);
    }

    public void setFirebaseToken(String token) {
        editor.putString(strings[60], token);
        commitEditor(editor);
    }

    public void setIdentifyState(boolean state) {
        editor.putBoolean(strings[67], state);
        commitEditor(editor);
    }

    public void setInstallReferrer(String referrer) {
        editor.putString(strings[102], referrer);
        commitEditor(editor);
    }

    public void setLocation(String country) {
        if (!TextUtils.isEmpty(country) && !TextUtils.equals(country.toUpperCase().trim(), strings[70])) {
            editor.putString(strings[56], country.toUpperCase());
        } else {
            editor.putString(strings[75], Locale.getDefault().getCountry().toUpperCase());
        }

        commitEditor(editor);
    }

    public void setNetWPriority(String priority) {
        editor.putString(strings[94], priority.trim().toLowerCase());
        commitEditor(editor);
    }

    public void setRRLastTT(long timeStamp) {
        editor.putLong(strings[87], timeStamp);
        commitEditor(editor);
    }

    public void setReferrerTimeStamp(long timeStamp) {
        editor.putLong(strings[46], timeStamp);
        commitEditor(editor);
    }

    public void setRestrictedInt(int offset) {
        if (offset >= 0) {
            long value = getInstallTimeStamp();
            if (value <= 0) {
                value = new Date().getTime();
            }
            Date unRestrictedDate = DateUtil.addDays(new Date(value), offset);
            editor.putLong(strings[9], unRestrictedDate.getTime());
            editor.putInt(strings[61], offset);
            commitEditor(editor);
        }
    }

    public void setSharedData(String name, Object value) {
        if (TextUtils.isEmpty(name))
            return;

        if (value != null) {
            KeyValueStore.getInstance().put(name, value);
        }
    }

    public void setSubcribedTopicsUpdate(boolean state) {
        editor.putBoolean(strings[72], state);
        commitEditor(editor);
    }

    public void setTT(boolean state) {
        editor.putBoolean(strings[78], state);
        commitEditor(editor);
    }

    public void setTrackIR(boolean state) {
        editor.putBoolean(strings[79], state);
        commitEditor(editor);
    }

    public static BriritecProperties with(Context context) {
        if (instance == null) {
            synchronized (BriritecProperties.class) {
                if (instance == null) {
                    instance = new BriritecProperties(context);
                }
            }
        }
        return instance;
    }

    public static long getUninstallTime(String uniqueKey) {
        long timeStamp = 0;
        if (!TextUtils.isEmpty(uniqueKey)) {
            String value = KeyValueStore.getInstance().get(uniqueKey);
            try {
                if (!TextUtils.isEmpty(value) && value.startsWith(strings[15])) {
                    String[] timeStamps = value.split(":");
                    timeStamp = Long.parseLong(timeStamps[1]);
                }
            } catch (Exception ignored) {

            }
        }

        return timeStamp;

    }

}
