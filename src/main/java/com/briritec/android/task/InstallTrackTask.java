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
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

final class InstallTrackTask extends BaseTask implements OkHttpResponseListener, ITask {

    public InstallTrackTask(Context context) {
        super(context);
    }

    @Override
    public String api() {
        return Briritec.EVENT_NAME_B;
    }

    @Override
    public String devKey() {
        return devKey;
    }

    @Override
    public void doTask(Bundle params) {
        try {
            if (listener != null) listener.onStart();

            final BriritecInstance instance = BriritecInstance.getInstance(context);
            JSONObject trackData = instance.getAppInfo();
            trackData.put(keys[3], FirebaseInstanceId.getInstance().getToken());
            trackData.put(keys[1], FirebaseInstanceId.getInstance().getId());

            trackData.put(keys[7], FirebaseApp.getInstance().getOptions().getGcmSenderId());

            //Merge with device info
            @SuppressWarnings("TooBroadScope")
            JSONObject ret = DataUtil.merge(instance.getDeviceIdentity(), trackData);
            @SuppressWarnings("TooBroadScope")
            boolean hasKey = params != null && params.containsKey(keys[0]);

            if (hasKey)
                ret.put(keys[2], new JSONArray(params.getString(keys[5])));

            byte[] buffer = CryptoUtils.encrypt(DataUtil.json2ByteArr(ret), devKey);

            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(api())
                    .addHeaders(keys[4], devKey);

            if (hasKey)
                requestBuilder.addQueryParameter(keys[6], keys[9]);
            else
                requestBuilder.addQueryParameter(keys[6], keys[10]);

            requestBuilder.setPriority(Priority.HIGH)
                    .addByteBody(buffer)
                    .build().getAsOkHttpResponse(this);
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
            if (listener != null) listener.onFinished();
        }
    }

    @Override
    public void onResponse(Response response) {
        if (response.code() != 200) {
            response.close();
            if (listener != null) listener.onFinished();
            return;
        }

        try {
            final byte[] resultBytes = response.body().bytes();
            if (resultBytes != null && resultBytes.length != 0) {
                JSONObject answer = new JSONObject(new String(resultBytes));
                properties.setBlipState(answer.optBoolean(keys[8], false));
                properties.setAppInstallationTracked(true);
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
            properties.setAppInstallationTracked(false);
        }

        if (listener != null)
            listener.onFinished();
    }

    @Override
    public void onError(ANError anError) {
        BriritecLogger.printANError(anError);
        properties.setAppInstallationTracked(false);
        if (listener != null) listener.onFinished();
    }

    private static final String[] keys;

    static {
        String[] result = new String[11];
        int count = 0;
        String data = "7ESM0+m*YW\u000b%CQA1\u0015r&uJ@\u00067ESM0\u0007\u000e%CQA1\u0015r&uWK8\u0011o\u0012\u001b\u0007aV:\u0006h7O@\u0009\u0017\u0011wnaF]\n7ESM0+m*YW\u0005&\\FJ'\u00090OM@6\u0006^*N\u0004!FJT\u00067ESM0\u0007";
        int chunkLength = '\n';
        int start = 0;
        boolean secondPart = false;

        // Each chunk is prefixed by its length; chunks are XOR-decoded with a 7-char key
        while (true) {
            char[] chunk = data.substring(start, start + chunkLength).toCharArray();
            for (int i = 0; i < chunk.length; i++) {
                char c = chunk[i];
                switch (i % 7) {
                    case 0:
                        c ^= (char) 67;
                        break;
                    case 1:
                        c ^= (char) 42;
                        break;
                    case 2:
                        c ^= (char) 35;
                        break;
                    case 3:
                        c ^= (char) 36;
                        break;
                    case 4:
                        c ^= (char) 83;
                        break;
                    case 5:
                        c ^= (char) 116;
                        break;
                    case 6:
                        c ^= (char) 1;
                        break;
                }
                chunk[i] = c;
            }
            result[count++] = new String(chunk).intern();

            int next = start + chunkLength;
            if (next < data.length()) {
                chunkLength = data.charAt(next);
                start = next + 1;
            } else if (!secondPart) {
                data = "\"ZS{:\u001ar7KOH";
                chunkLength = '\u000b';
                start = 0;
                secondPart = true;
            } else {
                break;
            }
        }
        keys = result;
    }
    
}
