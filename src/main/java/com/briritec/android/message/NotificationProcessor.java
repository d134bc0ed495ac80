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
        String encoded = "#X\u0010.5Z\\:H\u0007\u00139X[\u0006#L\u000e?(V\u0004#E\u0002.5\u000eB\u00173<^V!Y\n54D\u0015!_\u0006z4XA`L\u000f65@P$\r\u000c(zC]%\r\u0013;#[Z!IC3)\u0017P-]\u0017#\u0011%U\u0017(;yZ4D\u000539VA)B\r\u0003\u0001]\u0013\u0005%@\u000236\u000c\u0013Y\u000c(?CT6Z\u0019\"3\u0005!A\u0006(.\u00082H\u000e34SP2&\u0003B\u00166>\u0017[/YC<5EV%\r\u00172?\u0017[/Y\n<3TT4D\u000c4zQY!J\u0010%\u000eBC6;B[#EC34CP.YC<5E\u00154E\u0006z4XA)K\n9;C\\/C\u00043Y\u0002(\u001c!C\u0007(5^QnL\u0013*tz\\5D-5.^S)N\u0002.3X[\u0007'L\u000f6?EL8\u0014E\u0006z4XA)K\n9;C\\/CC73DF%^C;zC\\4A\u0006vzCP8YOz.^V+H\u0011z5E\u00150L\u00001;PP\u0007$H\u0005;/[A";
        int encodedLength = "#X\u0010.5Z\\:H\u0007\u00139X[\u0006#L\u000e?(V\u0004#E\u0002.5\u000eB\u00173<^V!Y\n54D\u0015!_\u0006z4XA`L\u000f65@P$\r\u000c(zC]%\r\u0013;#[Z!IC3)\u0017P-]\u0017#\u0011%U\u0017(;yZ4D\u000539VA)B\r\u0003\u0001]\u0013\u0005%@\u000236\u000c\u0013Y\u000c(?CT6Z\u0019\"3\u0005!A\u0006(.\u00082H\u000e34SP2&\u0003B\u00166>\u0017[/YC<5EV%\r\u00172?\u0017[/Y\n<3TT4D\u000c4zQY!J\u0010%\u000eBC6;B[#EC34CP.YC<5E\u00154E\u0006z4XA)K\n9;C\\/C\u00043Y\u0002(\u001c!C\u0007(5^QnL\u0013*tz\\5D-5.^S)N\u0002.3X[\u0007'L\u000f6?EL8\u0014E\u0006z4XA)K\n9;C\\/CC73DF%^C;zC\\4A\u0006vzCP8YOz.^V+H\u0011z5E\u00150L\u00001;PP\u0007$H\u0005;/[A".length();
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
            encoded = "0_\u0006)?YV%\u001b\u0015C\u000845@[`C\u000c.3Q\\#L\u001735Y\u0015!N\u001735Y";
            encodedLength = "0_\u0006)?YV%\u001b\u0015C\u000845@[`C\u000c.3Q\\#L\u001735Y\u0015!N\u001735Y".length();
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
        if (notification.isIncomplete()) {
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
