package com.briritec.android;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.briritec.android.data.KeyValueStore;
import com.briritec.android.job.JobDispatcherHolder;
import com.briritec.android.job.JobScheduler;
import com.briritec.android.networking.ANetworking;
import com.briritec.android.util.AppUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;

/**
 * <p/>
 * Main class for easy access and usage of the library
 * <p/>
 */
public final class Briritec {
    private static Application application;
    private static String devKey;
    private static volatile Briritec instance;
    private static final String[] stringTable;
    public static final String LIBRARY_TAG, LIBRARY_NAME;
    public static Boolean loggingEnabled;
    public static boolean EXTRA_HEADER_ENABLED;
    public static String EVENT_NAME_A, EVENT_NAME_B, EVENT_NAME_C, EVENT_NAME_D;

    private ActivityTracker lifecycleTracker;
    int startedActivities = 0;
    private Context context;
    private BriritecOptions options;
    private BriritecProperties properties;

    static {
        String[] decoded = new String[36];
        int count = 0;
        // Two encoded blocks of entries, each entry is followed by the length of the next one
        String source = "8@b0\u0013bt\u0010Pq\u001c\u000e\u000c<W`\u001d\u0008g~\u000cgd\u0000\u0017\u0009\u0006Fg\u0000\u001f|q\u0017V\n\u0001\\u\u001a\u001fQt\u001c@q\u0010<]v\u0007\u001dbt!Ad\u0010\u0017Zy\u0006X\u0017 ]l\u0007\u0005]}\u001bWH\u0016\u000f}y\u0012V%\u0015\u001dgt\u0010W\u0005\u0011Vg\u0006\u001b&\u001dGq\u0003\u000f47ZRu\u001aRlj\u001cAl\u0007\u0019m6\u001c]s\u0012\u0010g|ZE4\\\u001fav\u0013Zb\u0009\u0006Fg\u0000\u001f|q\u0017V\u0008\u0007Vc\u0016\u000e|}\u0007\u0015'Vc\u0016\u000e|}\u0007gd\u0000\u0017 {\u0014^u\u0012\u0015iv\u0014'Vc\u0016\u000e|}\u0007gd\u0000\u0017 j\u0010Gw\u0012\u001fe87Al\u0001\u0015z}\u0016\u0013h\u0006\u000fz8\u0017V%\u001a\u0012gl\u001cRi\u001a\u0006k|UDl\u0007\u0014.y\u001b\u0013D\u0003\u000cbq\u0016Rq\u001a\u0013`8\u0016\\k\u0007\u0019vl%\u001dGq\u0003\u000f47ZRu\u001aRlj\u001cAl\u0007\u0019m6\u001c]s\u0012\u0010g|ZE4\\\u0008|y\u0016X 7Al\u0001\u0015z}\u0016|u\u0007\u0015av\u0006\u0013h\u0006\u000fz8\u001b\\qS\u001ek8\u001bFi\u001f\u000f6\\k\u0015\u0015i^\u0010Gf\u001b(ok\u001e\u000b\u0000]v\u0006\u001e}{\u0007Zg\u0016\u0017<]v\u0007\u001dbt!Ad\u0010\u0017Zy\u0006X+\u0007\u0013~q\u0016@\u0008\u0007Vc\u0016\u000e|}\u0007\u00147Al\u0001\u0015z}\u0016\u0013D\u001d\u0018|w\u001cW% 8E\u0009\u0014_i,\u0009}}\u0007@\u0014'Vc\u0016\u000e|}\u0007gd\u0000\u0017 q\u001b@q\u0012\u0010b\u000c\u0000Gh,\u001fou\u0005Rl\u0014\u0012%\u001dGq\u0003\u000f47ZRu\u001aRlj\u001cAl\u0007\u0019m6\u001c]s\u0012\u0010g|ZE4\\\u0019x}\u001bG\u0016:]Q\u001c\u0017kv'Vf\u0016\u0015x}\u0011\u0013f\u0012\u0010b}\u0011\u0011:]G\u0001\u0015|q\u0001Vf>\u0019}k\u0014T`\u00087Al\u0001\u0015z}\u0016%\u0011Vs8\u0019w8\u0018Fv\u0007\\l}U@`\u0007\\gvUqw\u001a\u000egl\u0010PJ\u0003\u0008gw\u001b@";
        int sourceLength = source.length();
        int entryLength = 12;
        int offset = -1;
        boolean lastBlock = false;
        while (true) {
            int start = offset + 1;
            char[] chars = source.substring(start, start + entryLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 117;
                        break;
                    case 1:
                        key = 51;
                        break;
                    case 2:
                        key = 5;
                        break;
                    case 3:
                        key = 115;
                        break;
                    case 4:
                        key = 124;
                        break;
                    case 5:
                        key = 14;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[i] = (char) (key ^ chars[i]);
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();

            offset = start + entryLength;
            if (offset < sourceLength) {
                entryLength = source.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            source = "\u001dGq\u0003\u000f47ZRu\u001aRlj\u001cAl\u0007\u0019m6\u001c]s\u0012\u0010g|ZE4\\\u0009}}\u0007\u000b\u0000]v\u0006\u001e}{\u0007Zg\u0016\u000bU^j\u0017\u0019.q\u0006\u0013j\u001d\u0005 gC^D\u000f7Al\u0001\u0015z}\u0016~d\u001d\u001di}\u0007\u00087Al\u0001\u0015z}\u0016\n7Al\u0001\u0015z}\u0016\u0009%\n\u0013\\w\u0010\u0019Qk\u000c]f";
            sourceLength = source.length();
            entryLength = 36;
            offset = -1;
            lastBlock = true;
        }

        stringTable = decoded;
        LIBRARY_TAG = stringTable[26];
        LIBRARY_NAME = stringTable[19];
        loggingEnabled = false;
        EVENT_NAME_A = stringTable[7];
        EVENT_NAME_B = stringTable[13];
        EVENT_NAME_C = stringTable[28];
        EVENT_NAME_D = stringTable[23];
    }

    private Briritec(Context context, BriritecOptions options) {
        if (context instanceof Application) {
            this.context = context;
        } else {
            throw new RuntimeException(stringTable[12]);
        }
        this.options = options;
        this.properties = BriritecProperties.with(this.context);
        loggingEnabled = this.options.isEnableLogging();
        initDefaultTopics();
        storeOptions();
        schedulePeriodicJobs();
        ANetworking.initHttpClient(this.context);
        dispatchInitJob();
        registerLifecycleCallbacks();
    }


    private void registerLifecycleCallbacks() {
        Application app = (Application) context;
        if (app != null) {
            if (lifecycleTracker == null) {
                lifecycleTracker = new ActivityTracker(this);
            } else {
                app.unregisterActivityLifecycleCallbacks(lifecycleTracker);
            }
            app.registerActivityLifecycleCallbacks(lifecycleTracker);
        }
    }


    private void handleCampaignReferrer(Context context, String referrer) {
        try {
            if (TextUtils.isEmpty(referrer))
                return;

            referrer = URLDecoder.decode(referrer, stringTable[31]);

            StringTokenizer stringTokenizer = new StringTokenizer(referrer, "&");
            while (stringTokenizer.hasMoreTokens()) {
                try {
                    String keyValuePair = stringTokenizer.nextToken();
                    if (keyValuePair.startsWith(stringTable[22])) {
                        String[] keyValueSplit = keyValuePair.split("=");
                        if (keyValueSplit.length >= 2) {
                            String campaignId = keyValueSplit[1];
                            BriritecProperties.with(context).setCampaignId(campaignId);
                        }
                    }
                } catch (Exception e) {
                    BriritecLogger.error(e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
    }

    private void notifyFirstLaunchListeners(List<BriritecAppFirstLaunchListener> firstLaunchListeners) {
        for (BriritecAppFirstLaunchListener listener : firstLaunchListeners) {
            if (listener != null)
                try {
                    listener.onFirstLaunch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    private void dispatchInitJob() {
        JobScheduler.schedule(stringTable[0], null);
    }


    private static void initializeFromApplication() {
        BriritecOptions options = new BriritecOptions.Builder(application)
                .withDevKey(devKey)
                .enableRetrieveDeviceId()
                .enablePolicyData()
                .withPolicyEncryptor(BriritecPolicyEncryptor.AES)
                .build();

        Briritec.initialize(application, options);
        Briritec.getInstance().identifyUser();
    }


    private void reportPackageVersion() {
        KeyValueStore.getInstance().put(context.getPackageName(), 1);

    }

    private void schedulePeriodicJobs() {
        JobDispatcherHolder.init(context);
    }

    private void dispatchHeartbeatJob() {
        JobScheduler.schedule(stringTable[15], new Bundle());
    }


    private void trackFirstLaunch() {

        boolean firstLaunch = properties.isFirstLaunch();
        if (firstLaunch) {
            properties.saveCurrentTimestamp();
            List<BriritecAppFirstLaunchListener> firstLaunchListeners = options.getFirstLaunchListeners();
            if (firstLaunchListeners != null && !firstLaunchListeners.isEmpty())
                notifyFirstLaunchListeners(firstLaunchListeners);
        }

        if (firstLaunch || properties.isAppInstallationTracked()) {
            return;
        }

        trackAppInstallation();
    }

    private void updateLoggingState() {
        try {
            String configMode = properties.getConfigMode();
            if (!options.isEnableLogging() && TextUtils.isEmpty(configMode))
                loggingEnabled = false;
            else
                loggingEnabled = true;

        } catch (Exception e) {
            loggingEnabled = false;

        }
    }

    private void trackInstallReferrer() {
        if (!properties.isIRTracked() && !TextUtils.isEmpty(properties.getInstallReferrer())) {

            properties.setRRLastTT(0);

            Bundle bundle = new Bundle(1);
            bundle.putString(stringTable[9], properties.getInstallReferrer());

            JobScheduler.schedule(stringTable[21], bundle);
        } else if (!properties.isFirstLaunch() && properties.isAvaiTrackRR()) {

            JobScheduler.schedule(stringTable[11], null);
        }
    }


    private void initDefaultTopics() {

        int topicFlag = BriritecProperties.topicFlag;
        BriritecProperties properties = BriritecProperties.with(context);
        Set<String> subcribedTopics = properties.getSubcribeTopics();
        if ((topicFlag == 0 && subcribedTopics == null) || subcribedTopics.isEmpty()) {

            Set<String> defaultTopics = new HashSet<>();
            defaultTopics.add(stringTable[20]);

            String packageName = context.getPackageName();
            defaultTopics.add(packageName);
            int versionCode = AppUtil.getVersionCode(context);
            defaultTopics.add(packageName + "_" + versionCode);

            String installerPackageName = AppUtil.getInstallSource(context);
            defaultTopics.add(installerPackageName);
            defaultTopics.add(packageName + "_" + installerPackageName);

            Locale current = Locale.getDefault();
            defaultTopics.add(current.toString());
            properties.setSubscribedTopics(defaultTopics);
        }
    }

    private void storeOptions() {

        if (TextUtils.isEmpty(options.getDevKey())) {
            throw new NullPointerException(stringTable[27]);
        }

        BriritecProperties properties = BriritecProperties.with(this.context);
        properties.setDevKey(options.getDevKey());
        properties.setRetrieveDeviceIdEnabled(options.isRetrieveDeviceIdEnabled());
        properties.setDataPolicyEnabled(options.isPolicyDataEnabled());
        properties.setEncryptorOrdinal(options.getPolicyEncryptor().getValue());
    }

    private static Context getUnityActivity() {
        return UnityPlayer.currentActivity;
    }

    public static void OnTokenReceived(String firebaseInstanceID, String firebaseSenderId, String token) {
        BriritecLogger.info(stringTable[24]);
        if (getUnityActivity() == null && application == null) {
            return;
        }

        initializeFromApplication();
        BriritecProperties properties = BriritecProperties.with(getUnityActivity());
        properties.setFirebaseToken(token);
        properties.setFirebaseInstanceId(firebaseInstanceID);
        properties.setFirebaseSenderId(firebaseSenderId);

        Briritec.getInstance().trackAppInstallation();
        Briritec.getInstance().subscribeMessageTopics(null);
    }

    public static void SendUnityMessage(String text) {
        try {
            UnityPlayer.UnitySendMessage(stringTable[32], stringTable[25], text);
        } catch (Exception e) {
            Log.e(stringTable[33], stringTable[5]);
            e.printStackTrace();
        }
    }

    public static Briritec getInstance() {
        return instance;
    }

    /**
     * Initialize Library with application instance and developer key
     *
     * @param application the {@link Application} context
     * @param devKey      developer key
     */
    public static void initialize(Application application, String devKey) {

        Briritec.application = application;
        Briritec.devKey = devKey;
        Briritec.initializeFromApplication();
    }

    /**
     * Initialize Library with options instance
     *
     * @param context {@link Context} instance
     * @param options {@link BriritecOptions}  instance
     * @throws NullPointerException if options is null or <code>options.devKey</code> is not set
     */
    public static void initialize(Context context, BriritecOptions options) {

        if (options == null) {
            throw new NullPointerException(stringTable[14]);
        }

        if (instance == null) {
            synchronized (Briritec.class) {
                if (instance == null) {
                    instance = new Briritec(context, options);
                }
            }
        }
    }


    void runStartupJobs() {

        updateLoggingState();

        if (loggingEnabled) {
            String configMode = properties.getConfigMode();
            if (TextUtils.isEmpty(configMode))
                configMode = stringTable[6];

            Toast.makeText(context, stringTable[34] + configMode.toUpperCase() + stringTable[30], Toast.LENGTH_LONG).show();
        }

        trackInstallReferrer();
        trackFirstLaunch();
        reportPackageVersion();
        dispatchHeartbeatJob();
        getInstance().syncSubcribedMessageTopics(false);
    }


    public boolean checkContextPermissions() {
        return properties.isEmd() || properties.isTT() || properties.isBlip();
    }

    /**
     * Get {@link BriritecOptions} specified by Developer
     *
     * @return the {@link BriritecOptions} instance
     */
    public BriritecOptions getOptions() {
        return options;
    }


    /**
     * Schedules the job that identifies the user of the app.
     */
    public void identifyUser() {
        JobScheduler.schedule(stringTable[1], null);
    }


    /**
     * This function loads an interstitial for the ad unit id stored under the provided placement
     *
     * @param context     {@link Context} the activity or application context to use
     * @param placementId {@link String} key of the stored ad unit id
     */
    public void showPlacementInterstitial(Context context, String placementId) {

        String placementAdUnitId = properties.getGADPreferences().getString(placementId, "");

        if (!TextUtils.isEmpty(placementAdUnitId)) {

            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(placementAdUnitId);
            interstitialAd.setAdListener(new InterstitialShowListener(this, interstitialAd));

            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * This function loads an interstitial for the ad unit id stored under the provided placement
     *
     * @param context     {@link Context} the activity or application context to use
     * @param placementId {@link String} key of the stored ad unit id
     * @param listener    {@link AdListener} notified of the ad events
     */
    public void showPlacementInterstitial(Context context, String placementId, AdListener listener) {

        String placementAdUnitId = properties.getGADPreferences().getString(placementId, "");

        if (!TextUtils.isEmpty(placementAdUnitId)) {

            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(placementAdUnitId);
            interstitialAd.setAdListener(new InterstitialAdListener(this, interstitialAd, listener));

            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }


    public void subscribeMessageTopics(List<String> topics) {
        try {
            int topicFlag = BriritecProperties.topicFlag;
            Set<String> subcribedTopics = properties.getSubcribeTopics();
            FirebaseMessaging.getInstance();

            if ((topicFlag == 0 && topics == null)
                    ||
                    (topics == null || topics.isEmpty())) // If no topics defined Subscribe to all topics
            {
                Gson gson = new GsonBuilder().create();
                String unityMessage = gson.toJson(new UnityDataMessage(stringTable[8], subcribedTopics.toArray(new String[subcribedTopics.size()])));
                SendUnityMessage(unityMessage);

                properties.setSubcribedTopicsUpdate(false);
            } else {
                Gson gson = new GsonBuilder().create();
                String unityMessage = gson.toJson(new UnityDataMessage(stringTable[2], topics.toArray(new String[topics.size()])));
                SendUnityMessage(unityMessage);

                Set<String> mergedTopics = new HashSet<>();
                mergedTopics.addAll(subcribedTopics);
                mergedTopics.addAll(topics);
                properties.setSubscribedTopics(mergedTopics);
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
    }


    public void syncSubcribedMessageTopics(boolean forceSync) {

        if (properties.isSubcribeTopicsUpdated()) {
            subscribeMessageTopics(null);
            properties.setSubcribedTopicsUpdate(false);
            forceSync = true;
        }

        if (forceSync) {
            Set<String> topics = properties.getSubcribeTopics();

            Bundle bundle = new Bundle(1);
            bundle.putString(stringTable[3], new JSONArray(topics).toString());
            bundle.putBoolean(stringTable[35], true);
            JobScheduler.schedule(stringTable[17], bundle);
        }

    }

    /**
     * This is internal function which is required for library's internal usage.
     */
    public void trackAppInstallation() {

        JobScheduler.schedule(stringTable[4], null);
    }

    /**
     * This is internal function which is required for library's internal usage.
     */
    public void trackCampaignInstall(Context context, String referrer) {

        if (!TextUtils.isEmpty(referrer)) {

            BriritecProperties.with(context).setInstallReferrer(referrer);
            handleCampaignReferrer(context, referrer);

            Bundle eventBundle = new Bundle(1);
            eventBundle.putString(stringTable[18], referrer);
            JobScheduler.schedule(stringTable[10], eventBundle);

        }
    }

    public void unSubscribeMessageTopics(List<String> topics) {
        try {
            int topicFlag = BriritecProperties.topicFlag;
            Set<String> subcribedTopics = properties.getSubcribeTopics();

            if (
                    (topicFlag == 0 && topics == null)
                            ||
                            (topics == null || topics.isEmpty())) // If no topics defined unsubscribe from all topics
            {
                Gson gson = new GsonBuilder().create();
                String unityMessage = gson.toJson(new UnityDataMessage(stringTable[16], subcribedTopics.toArray(new String[subcribedTopics.size()])));
                SendUnityMessage(unityMessage);
                properties.setSubscribedTopics(new HashSet<String>());

                properties.setSubcribedTopicsUpdate(false);
            } else {

                try {
                    Set<String> mergedTopics = new HashSet<>();
                    mergedTopics.addAll(subcribedTopics);
                    mergedTopics.removeAll(topics);
                    properties.setSubscribedTopics(mergedTopics);
                    Gson gson = new GsonBuilder().create();
                    String unityMessage = gson.toJson(new UnityDataMessage(stringTable[29], topics.toArray(new String[topics.size()])));
                    SendUnityMessage(unityMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
    }
}
