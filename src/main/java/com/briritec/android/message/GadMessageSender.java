package com.briritec.android.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briritec.android.BriritecLogger;
import com.briritec.android.job.JobScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

final class GadMessageSender extends PayloadProcessor{
    private static final String[] strings;

    GadMessageSender(Context context, JSONObject obj) {
        super(context, obj);
    }
    private boolean isBgaAllowed(){
        return PushNotification.isBgaAllowed();
    }
    private boolean hasBgaSelection(){
        String raw = getPayloadValue();
        return !(TextUtils.isEmpty(raw))&&TextUtils.equals(raw,strings[5]);

    }

    private String pickRandomPlacement() {
        String raw = payload.optString(strings[2],"");
        if(!(TextUtils.isEmpty(raw))) {
            String[] placements = raw.split(",");
            List<String> valid = new ArrayList<>();
            for (String item : placements) {
                String adUnitId = PushNotification.getGADPreferences().getString(item.trim(), "");
                if (!TextUtils.isEmpty(adUnitId)) {
                    valid.add(item);
                }
            }
            if(!(valid.isEmpty())){
                Random random = new Random();
                int index = random.nextInt(valid.size());
                return valid.get(index).trim();
            }
        }
        return "";
    }
    private void schedulePlacementInterstitial(){
        String placement = pickRandomPlacement();
        if(TextUtils.isEmpty(placement)){
            placement = strings[7];
            String saved = PushNotification.getGADPreferences().getString(placement,"");
            if(TextUtils.isEmpty(saved)){
                BriritecLogger.error(strings[4]);
                getListener().onError();
                return;
            }
        }
        Bundle extras = new Bundle();
        extras.putString(strings[6],placement);
        JobScheduler.schedule(strings[1],extras);
        getListener().onSuccess();
    }
    @Override
    protected boolean shouldBlock() {
        if (!isBgaAllowed()) {
            BriritecLogger.error(strings[0]);
            return true;
        }
        if (!hasBgaSelection()) {
            BriritecLogger.error(strings[3]);
            return true;
        }
        return false;
    }

    @Override
    protected void process() {
        if (shouldBlock()) {
            getListener().onBlock();
            return;
        }
        schedulePlacementInterstitial();
    }
    static {
        // Decodes the string table: length-prefixed chunks XOR-ed with a seven-value rolling key
        String[] decrypted = new String[8];
        int index = 0;
        String global = "HOo+\u00108\u0006icKo\u000fZdOh\u00179\u000cd|l~\u001c0\u0005o\nzdOh\u00179\u000cd|]\u0011DgZ+\u0013t+MI\u000ef\u0017'\u001akoK\u001cDg\u000ej\u0016t\u001cdaZ+\u0014;\u001b*|FnR$\u0005kkKf\u0017:\u001d\u0003HoO\u0004ydA\u007f";

        int length = global.length();
        int token = -1;
        int count = 11;
        int currentIndex = -1;
        while (true) {
            int indexTwo = token + 1;
            String str = global.substring(indexTwo, indexTwo + count);
            char[] buffer = str.toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 11;
                        break;
                    case 4:
                        key = 114;
                        break;
                    case 5:
                        key = 84;
                        break;
                    default:
                        key = 105;
                        break;
                }
                buffer[i] = (char) (key ^ buffer[i]);
                i++;
            } while (i < buffer.length);

            String cleaned = new String(buffer).intern();
            decrypted[index] = cleaned;
            index++;
            token = indexTwo + count;
            if (token < length) {
                count = global.charAt(token);
                continue;
            }
            if (currentIndex == 0) {
                break;
            }

            global = "y|Oy\u0006";
            length = global.length();
            count = 5;
            token = -1;
            currentIndex = 0;
        }

        strings = decrypted;
    }
}
