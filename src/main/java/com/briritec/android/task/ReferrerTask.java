package com.briritec.android.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.briritec.android.CryptoUtils;
import com.briritec.android.Briritec;
import com.briritec.android.BriritecInstance;
import com.briritec.android.BriritecLogger;
import com.briritec.android.util.AppUtil;
import com.briritec.android.util.DataUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONObject;

final class ReferrerTask extends BaseTask implements OkHttpResponseListener, ITask {
    public ReferrerTask(Context context) {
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
    public void doTask(Bundle referrerParams) {
        if (listener != null) listener.onStart();
        if (referrerParams == null) {
            BriritecLogger.error(lookupStrings[2]);
            if (listener != null) listener.onFinished();
            return;
        }

        // READ THE REFERRER FROM THE PARAMS, FALLING BACK TO THE STORED ONE
        String installReferrer = referrerParams.getString(lookupStrings[6]);

        if (TextUtils.isEmpty(installReferrer)) installReferrer = properties.getInstallReferrer();

        if (TextUtils.isEmpty(installReferrer)) {
            BriritecLogger.error(lookupStrings[1]);
            if (listener != null) listener.onFinished();
            return;
        }

        // RECORD WHEN THE REFERRER WAS HANDLED
        properties.setReferrerTimeStamp(System.currentTimeMillis());

        // BUILD THE REQUEST BODY; ON FAILURE SEND THE RAW REFERRER INSTEAD
        byte[] body;
        String name = lookupStrings[3];

        try {
            String decodedReferrer = URLDecoder.decode(installReferrer, lookupStrings[17]);
            JSONObject objReferrer = new JSONObject(DataUtil.toMap(decodedReferrer));

            JSONObject identity = BriritecInstance.getInstance(context).getDeviceIdentity();
            identity.put(lookupStrings[11], context.getPackageName());
            identity.put(lookupStrings[19], AppUtil.getVersionCode(context));
            identity.put(lookupStrings[12], AppUtil.getVersionName(context));
            identity.put(lookupStrings[5], AppUtil.getInstallSource(context));
            identity.put(lookupStrings[14], Locale.getDefault().toString());

            if (objReferrer.has(lookupStrings[0])) {
                String topic = objReferrer.getString(lookupStrings[18]);
                if (topic.contains(",")) {
                    String[] topics = topic
                            .split(",");
                    Briritec.getInstance()
                            .subscribeMessageTopics(Arrays.asList(topics));
                } else {
                    FirebaseMessaging.getInstance()
                            .subscribeToTopic(topic);
                    Briritec.getInstance()
                            .subscribeMessageTopics(Arrays.asList(topic));
                }
            }

            body = CryptoUtils.encrypt(DataUtil.json2ByteArr(DataUtil.merge(identity, objReferrer)), devKey);
        } catch (Exception e) {
            name = lookupStrings[9];
            body = encryptString(installReferrer);
            BriritecLogger.error(e.getMessage(), e);
        }

        AndroidNetworking.post(api())
                .addHeaders(lookupStrings[4], devKey)
                .addHeaders(lookupStrings[15], name)
                .addQueryParameter(lookupStrings[13], lookupStrings[16])
                .addQueryParameter(lookupStrings[7], lookupStrings[10])
                .setPriority(Priority.HIGH)
                .addByteBody(body)
                .build()
                .getAsOkHttpResponse(this);
    }

    @Override
    public void onError(ANError anError) {
        if (listener != null) listener.onFinished();
    }

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccessful()) {
            response.close();
            if (listener != null) listener.onFinished();
            return;
        }

        // PARSE THE TRACK COUNT FROM THE RESPONSE
        try {
            String body = response.body().string();
            JSONObject answer = new JSONObject(body);
            int trackCount = answer.getInt(lookupStrings[8]);

            if (trackCount > 0) {
                properties.setTrackIR(true);
                if (trackCount >= 2) properties.setRRLastTT(System.currentTimeMillis());
            }
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
        if (listener != null) listener.onFinished();
    }

    private byte[] encryptString(String param) {
        byte[] body = "".getBytes();
        try {
            body = CryptoUtils.encrypt(param.getBytes(), devKey);
        } catch (Exception e) {
            BriritecLogger.error(e.getMessage(), e);
        }
        return body;
    }

    // Encoded string table, XOR-decoded once when the class loads
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[20];
        int count = 0;
        String[] sources = {"lQ;{%_>vQ?{ \u0013LQo{-U\u0015cR#21C\u0007gL=w1\u0012LQo`&@\u0004pL*`cV\u0000p_\"a\u0004hM |\u0012Z\u0013\r`*T\u0008v[,?\u0007C\u0017/u*k\u0009kP<f\"J\rgL\u0008p[)w1T\u0004p\u0007aV.|-C\r\u000bvL.q(y\u0002mK!f\u0003p_8\u0010kP<f\"J\r]L*t&T\u0013gL", "r_,y\"A\u0004]P.\u007f&\u000ct[=a*I\u000f]P.\u007f&\u0005gH*|7\u0006nQ,s/C\u000fZ\u0013\r`*T\u0008v[,?\u0001I\u0005{\u0008p[)w1T\u0004p\u0005Wj\u0009?{\u000clQ;{%_>vQ?{ \u000ct[=a*I\u000f]] v&"};
        char[] firstLengths = {'\f', '\f'};
        int[] key = {2, 62, 79, 18, 67, 38, 97};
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
