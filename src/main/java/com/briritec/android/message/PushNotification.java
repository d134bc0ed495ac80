package com.briritec.android.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.briritec.android.BriritecProperties;
import com.briritec.android.util.AppUtil;
import com.briritec.android.util.DataUtil;
import com.briritec.android.util.DeviceUtil;
import com.briritec.android.util.IntentUtil;

import org.json.JSONObject;

class PushNotification {

    private NotificationManager notificationManager;
    private JSONObject payload;
    final NotificationProcessor processor;
    private String title;
    private String text;
    private String ticker;
    private boolean persistent;
    private Intent launchIntent;
    private int notificationId;
    private boolean soundEnabled;
    private String iconKey;
    private String iconUrl;
    private String packageName;
    private String storeUrl;
    private boolean fallbackToStore;

    PushNotification(NotificationProcessor processor, JSONObject payload) {
        this.processor = processor;
        //noinspection ConstantConditions
        notificationManager = (NotificationManager) processor.appContext.getSystemService(lookupStrings[16]);
        this.payload = payload;
        loadConfig();
    }

    private Notification buildNotificationWithoutIcon(int notificationId, String title, String text, String ticker, boolean persistent, String iconUrl, boolean soundEnabled, Intent launchIntent) {

        return buildNotification(notificationId, title, text, ticker, persistent, null, iconUrl, soundEnabled, launchIntent);
    }

    private Notification buildNotification(int notificationId, String title, String text, String ticker, boolean persistent,
                                           Bitmap largeIcon, String iconKey, boolean soundEnabled, Intent launchIntent) {

        String channelId = notificationId + lookupStrings[0];
        final boolean disabled = PayloadProcessor.disabled;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager mNotificationManager = (NotificationManager) processor.appContext.getSystemService(lookupStrings[1]);
            if (disabled || mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            }
        }

        Notification.Builder builder = new Notification.Builder(processor.appContext);
        builder.setTicker(ticker).setContentTitle(title).setContentText(text).setSmallIcon((!disabled && NotificationProcessor.iconMap.get(iconKey) == null?
                NotificationProcessor.iconMap.get(lookupStrings[23]) : NotificationProcessor.iconMap.get(iconKey))).setContentIntent(PendingIntent.getActivity(processor.appContext,
                notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Set if sound should be given to push notification
        if (!disabled && soundEnabled) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        // Set priority max for push notification
        if (!disabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        // Attach the notification channel on Oreo and above
        if (!disabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        // Set large icon if available
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
            if (disabled) {
                notification = builder.getNotification();
            }
        } else {

            notification = builder.getNotification();
        }

        if (persistent) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }


        if (disabled || DeviceUtil.getLauncher(processor.appContext).equals(lookupStrings[28]) || Build.MANUFACTURER.equalsIgnoreCase(lookupStrings[6])) {
            processor.forceNotificationFlags(notification);
        }

        return notification;
    }

    static int getNotificationId(PushNotification pushNotification) {
        return pushNotification.notificationId;
    }

    static Notification buildNotificationFor(PushNotification pushNotification, int notificationId, String title, String text,
                                             String ticker, boolean persistent, Bitmap largeIcon, String iconKey,
                                             boolean soundEnabled, Intent launchIntent) {
        return pushNotification.buildNotification(notificationId, title, text, ticker, persistent, largeIcon, iconKey, soundEnabled, launchIntent);
    }

    static Notification buildNotificationWithoutIconFor(PushNotification pushNotification, int notificationId, String title,
                                                        String text, String ticker, boolean persistent, String iconKey,
                                                        boolean soundEnabled, Intent launchIntent) {
        return pushNotification.buildNotificationWithoutIcon(notificationId, title, text, ticker, persistent, iconKey, soundEnabled, launchIntent);
    }

    static String getTitle(PushNotification pushNotification) {
        return pushNotification.title;
    }

    static String getText(PushNotification pushNotification) {
        return pushNotification.text;
    }

    static String getTicker(PushNotification pushNotification) {
        return pushNotification.ticker;
    }

    static boolean isPersistent(PushNotification pushNotification) {
        return pushNotification.persistent;
    }

    static String getIconKey(PushNotification pushNotification) {
        return pushNotification.iconKey;
    }

    static boolean isSoundEnabled(PushNotification pushNotification) {
        return pushNotification.soundEnabled;
    }

    static Intent getLaunchIntent(PushNotification pushNotification) {
        return pushNotification.launchIntent;
    }

    static NotificationManager getNotificationManager(PushNotification pushNotification) {
        return pushNotification.notificationManager;
    }

    /**
     * Initial load requested settings for local reference
     */
    private void loadConfig() {

        loadSettings();
        loadLocalizedStrings();
        loadAppTarget();
    }

    private void loadAppTarget() {
        if (payload.has(lookupStrings[9])) {
            JSONObject target = payload.optJSONObject(lookupStrings[13]);
            packageName = target.optString(lookupStrings[10], "").trim();
            storeUrl = target.optString(lookupStrings[25], "").trim();
            launchIntent = resolveLaunchIntent();
        }
    }

    /**
     * Extract parsable values for local use with each push notification and assign defaults
     */
    private void loadSettings() {
        if (!payload.has(lookupStrings[4])) {
            iconKey = lookupStrings[23];
            persistent = false;
            soundEnabled = false;
            fallbackToStore = false;
            return;
        }

        JSONObject settings = payload.optJSONObject(lookupStrings[12]);
        notificationId = settings.optInt(lookupStrings[7], (int) (System.currentTimeMillis()) / 1000);
        iconKey = settings.optString(lookupStrings[8], lookupStrings[23]).toLowerCase();
        iconUrl = settings.optString(lookupStrings[24], "");
        persistent = settings.optBoolean(lookupStrings[21], false);
        soundEnabled = settings.optBoolean(lookupStrings[26], false);
        fallbackToStore = settings.optBoolean(lookupStrings[3], false);
    }

    private void loadLocalizedStrings() {

        if (payload.has(lookupStrings[17])) {
            JSONObject locales = payload.optJSONObject(lookupStrings[5]);

            if (locales.has(lookupStrings[2])) {
                JSONObject defaults = locales.optJSONObject(lookupStrings[23]);
                title = defaults.optString(lookupStrings[15], "");
                text = defaults.optString(lookupStrings[11], "");
                ticker = defaults.optString(lookupStrings[18], "");

                String code = AppUtil.getLanguageCode();
                JSONObject specifics = locales.has(code) ? locales.optJSONObject(code) : locales.optJSONObject(lookupStrings[23]);

                if (specifics != null && specifics.length() > 0) {
                    String localTitle = specifics.optString(lookupStrings[22]).trim();
                    if (!TextUtils.isEmpty(localTitle)) {
                        title = localTitle;
                    }
                    String localText = specifics.optString(lookupStrings[20]);
                    if (localText != null && !TextUtils.isEmpty(localText.trim())){
                        text = localText.trim();
                    }
                    String localTicker = specifics.optString(lookupStrings[19]);
                    if (localTicker == null || TextUtils.isEmpty(localTicker.trim()))
                    {
                        return;
                    }
                    ticker = localTicker;
                }
            }
        }
    }

    private Intent resolveLaunchIntent(){

        Intent intent = null;
        String action = processor.getPayloadValue();
        if (action.equals(lookupStrings[14])) {
            if (AppUtil.isInstalled(processor.appContext, packageName)) {
                intent = IntentUtil.getIntentStartActivity(processor.appContext, packageName, storeUrl);
            }
        } else if (action.equals(lookupStrings[27])) {
            if (!processor.anyEmpty(packageName) && (!AppUtil.isInstalled(processor.appContext, packageName) ||
                    fallbackToStore)) {
                intent = IntentUtil.getOpenStoreIntent(packageName, storeUrl);
            }
        }

        return intent;
    }

    void show() {

        if (!DataUtil.isUrl(iconUrl)) {
            Notification notification = buildNotificationWithoutIcon(notificationId, title, text, ticker, persistent, iconKey, soundEnabled, launchIntent);
            notificationManager.notify(notificationId, notification);
        } else {
            AndroidNetworking.get(iconUrl)
                    .setBitmapMaxHeight(96).setBitmapMaxWidth(96)
                    .setBitmapConfig(Bitmap.Config.ARGB_8888).build().getAsBitmap(new IconLoadListener(this));
        }
    }

    static boolean isBgaAllowed() {
        return BriritecProperties.with(null).isBgaAllowed();
    }

    static boolean isDeepLinkAllowed() {
        return BriritecProperties.with(null).isDeepLinkAllowed();
    }

    static SharedPreferences getGADPreferences() {
        return BriritecProperties.with(null).getGADPreferences();
    }

    boolean isIncomplete() {
        return processor.anyEmpty(new String[]{title, text, ticker, packageName});
    }

    boolean hasNoLaunchIntent() {
        return launchIntent == null;
    }

    private static final String[] lookupStrings;

    // Decodes the lookup strings at class load
    static {
        String[] decoded = new String[29];
        int index = 0;
        String encoded = ")\u001aIrY.-\u000c\u0018\u001bRoV!7\u0017\u0000Oi^\u0007\u0012\u0011@gE$ \u0008\u0010\u0015JjR)7\u001d\u0008\u0005\u0011RrY&3\u0005\u0007\u001a\u001bEg\\-'";
        int encodedLength = ")\u001aIrY.-\u000c\u0018\u001bRoV!7\u0017\u0000Oi^\u0007\u0012\u0011@gE$ \u0008\u0010\u0015JjR)7\u001d\u0008\u0005\u0011RrY&3\u0005\u0007\u001a\u001bEg\\-'"
                .length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer: while (true) {
            int start = offset + 1;
            String chunk = encoded.substring(start, start + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            int nextIndex;
                            int end;
                            switch (stage) {
                                case 0:
                                    nextIndex = index + 1;
                                    decoded[index] = value;
                                    end = start + chunkLength;
                                    if (end < encodedLength) {
                                        chunkLength = encoded.charAt(end);
                                        break;
                                    }
                                    lookupStrings = decoded;
                                    break outer;
                                default:
                                    nextIndex = index + 1;
                                    decoded[index] = value;
                                    offset = start + chunkLength;
                                    if (offset < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        index = nextIndex;
                                        continue outer;
                                    }
                                    encoded = ".\u001dGi]!\u0002\u001f\u0010\u0004\u001f\u0017Ih\u0006\u0002\u0015TaU<\u0007\u0006\u0015EmQ/1\u0004\u0002\u0011^r\u0008\u0005\u0011RrY&3\u0005\u0006\u0002\u0015TaU<\u00037\u0004V\u0005\u0002\u001dRjU\u000c\u0018\u001bRoV!7\u0017\u0000Oi^\u0007\u001a\u001bEg\\-'\u0006\u0002\u001dEmU:\u0006\u0002\u001dEmU:\u0004\u0002\u0011^r\n\u0006\u0011TuY; \u0013\u001aR\u0005\u0002\u001dRjU\u0007\u0012\u0011@gE$ \u0007\u001f\u0017Ihe:8\u0003\u0003\u0006J\u0005\u0005\u001bShT\u000c%\u0000ItU<5\u0000\u0003\\~Y\r\u0015\u001bK(]!!\u001fZNi]-";
                                    encodedLength = ".\u001dGi]!\u0002\u001f\u0010\u0004\u001f\u0017Ih\u0006\u0002\u0015TaU<\u0007\u0006\u0015EmQ/1\u0004\u0002\u0011^r\u0008\u0005\u0011RrY&3\u0005\u0006\u0002\u0015TaU<\u00037\u0004V\u0005\u0002\u001dRjU\u000c\u0018\u001bRoV!7\u0017\u0000Oi^\u0007\u001a\u001bEg\\-'\u0006\u0002\u001dEmU:\u0006\u0002\u001dEmU:\u0004\u0002\u0011^r\n\u0006\u0011TuY; \u0013\u001aR\u0005\u0002\u001dRjU\u0007\u0012\u0011@gE$ \u0007\u001f\u0017Ihe:8\u0003\u0003\u0006J\u0005\u0005\u001bShT\u000c%\u0000ItU<5\u0000\u0003\\~Y\r\u0015\u001bK(]!!\u001fZNi]-".length();
                                    chunkLength = '\u0006';
                                    end = -1;
                                    break;
                            }
                            start = end + 1;
                            chunk = encoded.substring(start, start + chunkLength);
                            stage = 0;
                            index = nextIndex;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int cursor = position;
                    char[] buffer = chars;
                    while (true) {
                        char current = chars[cursor];
                        int key;
                        switch (position % 7) {
                            case 0:
                                key = 118;
                                break;
                            case 1:
                                key = 116;
                                break;
                            case 2:
                                key = 38;
                                break;
                            case 3:
                                key = 6;
                                break;
                            case 4:
                                key = 48;
                                break;
                            case 5:
                                key = 72;
                                break;
                            default:
                                key = 84;
                                break;
                        }
                        chars[cursor] = (char) (key ^ current);
                        position++;
                        if (charCount != 0) {
                            chars = buffer;
                            pending = 1;
                            break;
                        }
                        cursor = charCount;
                        chars = buffer;
                    }
                }
            }
        }
    }
}
