package com.briritec.android.message;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.briritec.android.BriritecLogger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings({ "rawtypes", "unchecked" })
final class NotificationProcessor extends PayloadProcessor {
    
    private static final String[] notifyStrings;

    static Map<String, Integer> iconMap;
    
    // Decodes the string table, then fills the icon map
    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int position = -1;
        boolean lastPart = false;
        while (true) {
            int start = position + 1;
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0:
                        key = 64;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 90;
                        break;
                    case 4:
                        key = 90;
                        break;
                    case 5:
                        key = 55;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[charIndex] = (char) (key ^ chars[charIndex]);
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            position = start + chunkLength;
            if (position < encodedLength) {
                // each chunk is preceded by its length
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\b';
            position = -1;
        }
        notifyStrings = decoded;
        iconMap = new HashMap<String, Integer>();
        iconMap.put(notifyStrings[12],
                android.R.drawable.btn_star_big_on);
        iconMap.put(notifyStrings[9],
                android.R.drawable.ic_popup_reminder);
        iconMap.put(notifyStrings[17],
                android.R.drawable.presence_away);
        iconMap.put(notifyStrings[2],
                android.R.drawable.sym_action_chat);
        iconMap.put(notifyStrings[8],
                android.R.drawable.ic_dialog_alert);
        iconMap.put(notifyStrings[14],
                android.R.drawable.ic_menu_gallery);
        iconMap.put(notifyStrings[1],
                android.R.drawable.ic_menu_camera);
        iconMap.put(notifyStrings[6],
                android.R.drawable.ic_dialog_email);
        iconMap.put(notifyStrings[16],
                android.R.drawable.sym_def_app_icon);
    }
    
    protected NotificationProcessor(Context appContext, JSONObject payload) {
        super(appContext, payload);
    }
    
    void forceNotificationFlags(Notification notification) {
        try {
            Class notifyBase = Class.forName(notifyStrings[13]);
            Object notifyInst = notifyBase.newInstance();
            Field alert = notifyInst.getClass().getDeclaredField(notifyStrings[0]);
            alert.setAccessible(true);
            alert.set(notifyInst, true);
            
            Field fid = 
                notification.getClass().getField(notifyStrings[4]);
            fid.setAccessible(true);
            fid.set(notification, notifyInst);
        } catch (Exception e) {
            BriritecLogger.error(notifyStrings[10], e.getCause());
        }
    }

    private boolean isNotifyAllowed() {
        return properties.isNotifyAllowed();
    }

    boolean anyEmpty(String... strings) {
        boolean rtn = false;
        for (String str : strings) {
            if (TextUtils.isEmpty(str)) {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    @Override
    protected boolean shouldBlock() {
        if (!isNotifyAllowed() || payload == null || payload.length() <= 0) {
            BriritecLogger.error(notifyStrings[3]);
            return true;
        }
        if (TextUtils.isEmpty(getPayloadValue())
            || !(TextUtils.equals(getPayloadValue(), notifyStrings[5])
                || TextUtils.equals(getPayloadValue(), notifyStrings[7]))) {
            BriritecLogger.error(notifyStrings[18]);
            return true;
        }
        return false;
    }

    @Override
    protected void process() {
        if (disabled || shouldBlock()) {
            getListener().onBlock();
            return;
        }
        PushNotification notification = new PushNotification(this, payload);
        if (notification.matchesCurrent()) {
            BriritecLogger.error(notifyStrings[15]);
            getListener().onError();
            return;
        }
        if (notification.hasNoLaunchIntent()) {
            BriritecLogger.error(notifyStrings[11]);
            getListener().onError();
            return;
        }
        notification.show();
        getListener().onSuccess();
    }
}
