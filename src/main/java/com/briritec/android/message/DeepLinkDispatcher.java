package com.briritec.android.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.briritec.android.BriritecLogger;
import com.briritec.android.util.AppUtil;
import com.briritec.android.util.IntentUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class DeepLinkDispatcher extends PayloadProcessor{
    private static final String[] strings;
    private boolean storeFallback;

    DeepLinkDispatcher(Context context, JSONObject obj) {
        super(context, obj);
    }
    private Intent buildIntent(String packageName,String storeUrl){
        Intent intent = null;
        String value = getPayloadValue();
        int type = -1;
        switch(value.hashCode()){
            case 66049:
                if(value.equals(strings[3])){
                    type = 0;
                }
                break;
            case -1997438884:
                if(value.equals(strings[6])){
                    type = 1;
                }
                break;
        }
        switch(type){
            case 0:
                boolean inst=AppUtil.isInstalled(appContext, packageName);
                if(inst){
                    intent=IntentUtil.getIntentStartActivity(appContext,packageName,storeUrl);
                }
                break;
            case 1:
                if(isRecentlyHandled(packageName)){
                    return null;
                }
                boolean rs = AppUtil.isInstalled(appContext, packageName);
                if(!(rs)){
                    intent=IntentUtil.getOpenStoreIntent(packageName,storeUrl);
                }else{
                    if(storeFallback){
                        intent = IntentUtil.getOpenStoreIntent(packageName,storeUrl);
                    }
                }
                break;
        }
        return intent;

    }
    private boolean isDeepLinkAllowed(){
        return PushNotification.isDeepLinkAllowed();
    }
    private JSONArray getTargets(){
        JSONArray targets=payload.optJSONArray(strings[2]);
        if(targets==null) {
            return new JSONArray();
        }
        return targets;
    }
    private void loadStoreFallback(){
        storeFallback=payload.optBoolean(strings[7],false);
    }
    private void launchTargets(){
        JSONArray targets=getTargets();
        int len=targets.length();
        if(len==0)return;
        for(int i=0;i<len;i++){
            try{
                JSONObject target=targets.getJSONObject(i);
                String packageName=target.optString(strings[10],"").trim();
                String storeUrl=target.optString(strings[0],"").trim();
                if(!TextUtils.isEmpty(packageName)){
                    Intent intent = buildIntent(packageName,storeUrl);
                    if (intent == null) {
                        BriritecLogger.error(strings[5]);
                        getListener().onError();
                    }else{
                        appContext.startActivity(intent);
                        getListener().onSuccess();
                    }
                }

            }catch(Exception ex){
                BriritecLogger.error(ex.getMessage(),ex);
                getListener().onError();
            }
        }
    }
    @Override
    protected boolean shouldBlock() {
        if((!isDeepLinkAllowed())||(payload==null)){
            BriritecLogger.error(strings[9]);
            return true;
        }
        if((TextUtils.isEmpty(getPayloadValue()))||(!(TextUtils.equals(getPayloadValue(),strings[4]))&&(!(TextUtils.equals(getPayloadValue(),strings[1]))))){
            BriritecLogger.error(strings[8]);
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
        loadStoreFallback();
        launchTargets();
    }
    static {
        // Decodes the string table: length-prefixed chunks XOR-ed with a seven-value rolling key
        int index = 0;
        String global = "28\u0010\u000c\u0014>\u0013|)ix1=\u0006v%\u00073+\u000ei)ij\u0003\u0006:\u000c\u0003\u0006:\u000c";

        String[] decrypted = new String[11];
        int length = global.length();
        int token = -1;
        int count = 3;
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
                        key = 71;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 14;
                        break;
                    case 4:
                        key = 76;
                        break;
                    case 5:
                        key = 29;
                        break;
                    default:
                        key = 25;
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

            global = "\u0009%\\g\"i|)>\\z#=v7/\u0012.8u|g.\u0019k<=u.$\u0017 \u000c\u0014>\u0013|)ix1=\u0006v%\u0008!+\u0010b.|z,\u0018\u0012$\u0017`#jwg.\u0019k<=u.$\u0017.-~m.%\u0012\u001a\u0003/\u0019~lqp)!\u000f.-o|g$\u0013zl|u+%\u000bk(\u00077+\u001fe-z|";
            length = global.length();
            count = 32;
            token = -1;
            currentIndex = 0;
        }

        strings = decrypted;
    }
}
