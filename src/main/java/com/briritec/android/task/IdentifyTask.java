package com.briritec.android.task;

import android.content.Context;
import android.os.Bundle;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.briritec.android.CryptoUtils;
import com.briritec.android.Briritec;
import com.briritec.android.BriritecInstance;
import com.briritec.android.BriritecLogger;
import com.briritec.android.util.DataUtil;

import okhttp3.Response;

import org.json.JSONObject;

final class IdentifyTask extends BaseTask implements OkHttpResponseListener, ITask {

    public IdentifyTask(Context context) {
        super(context);
    }

    @Override
    public String api() {
        return Briritec.EVENT_NAME_C;
    }

    @Override
    public String devKey() {
        return devKey;
    }

    @Override
    public void doTask(Bundle param) {
        try {
            if (listener != null) listener.onStart();
            if (properties.isIdentifyTracked()) {
                BriritecLogger.info(lookupStrings[4]);
                if (listener != null) listener.onFinished();
                return;
            }

            BriritecInstance instance = BriritecInstance.getInstance(context);

            byte[] body = CryptoUtils.encrypt(DataUtil.json2ByteArr(DataUtil.merge(instance.getDeviceIdentity(),
                    instance.getDeviceInfo())), devKey);

            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(api())
                    .addHeaders(lookupStrings[0], devKey)
                    .setPriority(Priority.HIGH)
                    .addByteBody(body);
            if (Briritec.EXTRA_HEADER_ENABLED) builder.addHeaders(lookupStrings[1], lookupStrings[2]);
            builder.build()
                    .getAsOkHttpResponse(this);
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
            if (listener != null) listener.onFinished();
        }
    }

    @Override
    public void onError(ANError anError) {
        BriritecLogger.printANError(anError);
        properties.setIdentifyState(false);
        if (listener != null) listener.onFinished();
    }

    @Override
    public void onResponse(Response response) {
        if (response.code() == 200) properties.setIdentifyState(true);
        try {
            byte[] body = CryptoUtils.decrypt(response.body().bytes(), devKey);
            if (body == null || body.length == 0) {
                if (listener != null) listener.onFinished();
                return;
            }
            JSONObject answer = new JSONObject(new String(body));
            properties.setIdentifyState(true);
            properties.setEmd(answer.optBoolean(lookupStrings[3], false));
            properties.setTT(answer.optBoolean(lookupStrings[6], false));
            properties.setBlipState(answer.optBoolean(lookupStrings[5], false));
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
            properties.setIdentifyState(false);
        }
        if (listener != null) listener.onFinished();
    }

    // Encoded string table, XOR-decoded once when the class loads
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String[] sources = {"\u0012+?(\u007f@K>c\u001ewRWTgM\u0018#\u0010\u0012+?(\u007f@K>c\u001ewSJV8g\u0001{\u0003/k\u0019\u0018\u0003b\u00184b[D3&\u001c6dWC.\u007f].dSA!c\u0019", "(j\u0014*\u0002>r"};
        char[] firstLengths = {'\u0012', '\u0004'};
        int[] key = {74, 6, 125, 90, 22, 50, 34};
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int length = source.length();
            int start = 0;
            int segmentLength = firstLengths[part];
            while (true) {
                char[] chars = source.substring(start, start + segmentLength).toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    chars[k] = (char) (key[k % 7] ^ chars[k]);
                }
                decoded[count++] = new String(chars).intern();
                // each following segment is prefixed by a char holding its length
                int next = start + segmentLength;
                if (next >= length) {
                    break;
                }
                segmentLength = source.charAt(next);
                start = next + 1;
            }
        }
        lookupStrings = decoded;
    }
}
