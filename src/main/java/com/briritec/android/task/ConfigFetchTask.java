package com.briritec.android.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.briritec.android.Briritec;
import com.briritec.android.CryptoUtils;
import com.briritec.android.BriritecLogger;
import com.briritec.android.BriritecOptions;
import com.briritec.android.BriritecProperties;
import com.briritec.android.util.AppUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConfigFetchTask extends BaseDateTimeScheduleTask implements OkHttpResponseListener, ITask {
    private Integer pollInterval = 0;

    public ConfigFetchTask(Context context) {
        super(context, strings[33]);
    }

    private void scheduleNextFetch() {
        if (pollInterval == null && pollInterval < 0) {
            pollInterval = BriritecOptions.getProperty(strings[20], 0);
        }

        Bundle extras = new Bundle();
        extras.putInt(strings[34], pollInterval);
        if (pollInterval == 0) {
            scheduleNextTime(2, Calendar.HOUR, extras);
        } else if (pollInterval > 0) {
            scheduleNextTime(pollInterval, Calendar.HOUR, extras);
        }
    }

    private void applyNestedConfig(JSONObject config, BriritecProperties properties) {
        if (config != null && config.length() > 0) {
            for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!properties.isDefaultKey(key)) {
                    Object value = config.opt(key);
                    if (value instanceof JSONObject) {
                        properties.processConfig((JSONObject) value, key);
                    }
                    properties.processConfig(config.optJSONObject(key), key);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void parseConfig(byte[] configBytes, BriritecProperties properties) throws JSONException {
        JSONObject configs = new JSONObject(new String(configBytes));
        try {
            if (BriritecOptions.getProperty(strings[9], false)) {
                Method method = configs.getClass().getDeclaredMethod(strings[24]);
                Object result = method.invoke(configs);
                BriritecLogger.info(strings[27] + result);
            }
        } catch (Exception ignored) {
            // the diagnostic output is optional
        }

        List<String> topics = new ArrayList<>();
        JSONArray arrTopics = configs.optJSONArray(strings[39]);
        if (arrTopics != null) {
            for (int i = 0; i < arrTopics.length(); i++) {
                String topic = arrTopics.getString(i).trim();
                topics.add(topic);
            }
        }

        properties.setCl(configs.optBoolean(strings[13], true));
        properties.allowNotify(configs.optBoolean(strings[38], false));
        properties.allowFcm(configs.optBoolean(strings[4], true));
        properties.allowDeepLink(configs.optBoolean(strings[10], false));
        properties.allowBga(configs.optBoolean(strings[35], false));
        properties.setBlipState(configs.optBoolean(strings[32], false));
        properties.setNetWPriority(configs.optString(strings[6]));

        String location = configs.optString(strings[25], "");
        properties.setLocation(location);

        String mode = configs.optString(strings[42], "");
        properties.setConfigMode(mode);
        if (!TextUtils.isEmpty(mode)) {
            Toast.makeText(context, strings[37] + mode.toUpperCase() + strings[30], Toast.LENGTH_LONG).show();
        }

        topics.add(location);
        topics.add(context.getPackageName() + "_" + location);
        Briritec.getInstance().subscribeMessageTopics(topics);

        JSONArray countries = configs.optJSONArray(strings[26]);
        if (countries != null) {
            for (int i = 0, len = countries.length(); i < len; i++) {
                String country = countries.optString(i, "");
                if (TextUtils.equals(country, properties.getLocation()) || TextUtils.equals(country, strings[7])) {
                    properties.setRestrictedInt(configs.optInt(strings[5], 0));
                    break;
                }
            }
        }

        properties.processConfig(configs.optJSONObject(strings[28]), strings[36]);
        properties.processConfig(configs.optJSONObject(strings[41]), strings[3]);
        properties.processConfig(configs.optJSONObject(strings[14]), strings[21]);
        properties.processConfig(configs.optJSONObject(strings[15]), strings[19]);
        properties.processConfig(configs.optJSONObject(strings[31]), strings[19]);
        properties.processConfig(configs.optJSONObject(strings[11]), strings[22]);
        applyNestedConfig(configs, properties);
    }
//---------------------------------Overridden Methods------------------------------------//

    @Override
    protected void runTask() {
        AndroidNetworking.get(api())
                .addQueryParameter(strings[40], context.getPackageName())
                .addQueryParameter(strings[2], AppUtil.getVersionName(context))
                .addQueryParameter(strings[0], String.valueOf(AppUtil.getVersionCode(context)))
                .addQueryParameter(strings[17], devKey)
                .addQueryParameter(strings[1], String.valueOf(properties.getInstallTimeStamp()))
                .addQueryParameter(strings[23], String.valueOf(System.currentTimeMillis()))
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponse(this);
    }

    @Override
    public void doTask(Bundle extras) {
        if (extras != null) {
            pollInterval = extras.getInt(strings[12], 0);
        }
        execute();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void execute() {
        if (listener != null) {
            listener.onStart();
        }

        if (pollInterval == -1) {
            runTask();
        } else {
            super.execute();
        }
    }

    @Override
    public String api() {
        return Briritec.EVENT_NAME_A;
    }

    @Override
    public String devKey() {
        return devKey;
    }

    @Override
    protected void onNotYet() {
        BriritecLogger.info(strings[29] + getNextTimeFormatted());
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onResponse(Response response) {
        try {
            if (response.isSuccessful()) {
                byte[] configBytes = response.body().bytes();
                if (configBytes != null && configBytes.length > 0) {
                    if (response.code() == 200 && configBytes != null && configBytes.length > 0 && pollInterval > -1) {
                        scheduleNextFetch();
                    }
                    configBytes = CryptoUtils.decrypt(configBytes, devKey);
                    BriritecLogger.info(strings[16]);
                    parseConfig(configBytes, properties);
                } else {
                    BriritecLogger.error(strings[8]);
                    if (listener != null) {
                        listener.onFinished();
                    }
                    return;
                }
            } else {
                response.close();
                BriritecLogger.error(strings[18]);
                if (listener != null) {
                    listener.onFinished();
                }
                return;
            }
        } catch (Exception ex) {
            BriritecLogger.error(ex.getMessage(), ex);
        }

        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public void onError(ANError anError) {
        BriritecLogger.printANError(anError);
        if (listener != null) {
            listener.onFinished();
        }
    }

    //--------------------------------------------------------------------------------------------//
    private static final String[] strings;

    static {
        String[] decoded = new String[43];
        int count = 0;
        String encoded = " e$\u0003?r3\u0003 h-\u00030g.\u00030e-\n$c3g%\u0011R\"c$\u00048c4d\u0001|\u000c\u0013k0g.XR9h&z0\u000b2c\"f0;^8`)t\u00082c%c;\u0011_=\u00053~4a6\u000c&i,\u007f\u001e\u0016E3t6r;\u00025j\u0003;p4\u0002#o\u000f\u0015i.u>\u001f\u0011$c#v>\u000eT2\u0003=c9\u0015\u0015i.u>\u001f\u0011$c1f2\u000bEv`!z;\u001dU\u0002#o\u000c&i,\u007f\u001e\u0016E3t6r;\u0003;p4\u00053~4a6\u0002\"u\u0008\"i\u0013g%\u0011_1\u0008:i#r#\u0011^8\u00035r9\u0008\u0015i.u>\u001f\u000bv\u00031g$\u0015\u0018c8gw\u001b^8`)tw\u001eT\"e(36\u000c\u0011\u000bvk/w2XX%&/}\u0002#o\u00044j)c\u000f\u0015i.u>\u001fw3r#{\u0003\u0019B=\u000c&i,\u007f\u001e\u0016E3t6r;\u00034a!";
        int encodedLength = " e$\u0003?r3\u0003 h-\u00030g.\u00030e-\n$c3g%\u0011R\"c$\u00048c4d\u0001|\u000c\u0013k0g.XR9h&z0\u000b2c\"f0;^8`)t\u00082c%c;\u0011_=\u00053~4a6\u000c&i,\u007f\u001e\u0016E3t6r;\u00025j\u0003;p4\u0002#o\u000f\u0015i.u>\u001f\u0011$c#v>\u000eT2\u0003=c9\u0015\u0015i.u>\u001f\u0011$c1f2\u000bEv`!z;\u001dU\u0002#o\u000c&i,\u007f\u001e\u0016E3t6r;\u0003;p4\u00053~4a6\u0002\"u\u0008\"i\u0013g%\u0011_1\u0008:i#r#\u0011^8\u00035r9\u0008\u0015i.u>\u001f\u000bv\u00031g$\u0015\u0018c8gw\u001b^8`)tw\u001eT\"e(36\u000c\u0011\u000bvk/w2XX%&/}\u0002#o\u00044j)c\u000f\u0015i.u>\u001fw3r#{\u0003\u0019B=\u000c&i,\u007f\u001e\u0016E3t6r;\u00034a!"
                .length();
        char partLength = '\u0003';
        int position = -1;
        outer: while (true) {
            int start = position + 1;
            String part = encoded.substring(start, start + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (charCount <= pos) {
                            String value = new String(chars).intern();
                            int next;
                            int end;
                            switch (stage) {
                                case 0:
                                    next = count + 1;
                                    decoded[count] = value;
                                    end = start + partLength;
                                    if (end < encodedLength) {
                                        partLength = encoded.charAt(end);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    next = count + 1;
                                    decoded[count] = value;
                                    position = start + partLength;
                                    if (position < encodedLength) {
                                        partLength = encoded.charAt(position);
                                        count = next;
                                        continue outer;
                                    }
                                    encoded = "1g$\n\u0014t)a>\u000cT5<`\u00068i4z1\u0001\u0006\"i0z4\u000b\u0003&m'\u00030g.\u0004;i$v";
                                    encodedLength = "1g$\n\u0014t)a>\u000cT5<`\u00068i4z1\u0001\u0006\"i0z4\u000b\u0003&m'\u00030g.\u0004;i$v".length();
                                    partLength = '\u0003';
                                    end = -1;
                                    break;
                            }
                            start = end + 1;
                            part = encoded.substring(start, start + partLength);
                            stage = 0;
                            count = next;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int charIndex = pos;
                    char[] buffer = chars;
                    while (true) {
                        char ch = chars[charIndex];
                        int key;
                        switch (pos % 7) {
                            case 0:
                                key = 86;
                                break;
                            case 1:
                                key = 6;
                                break;
                            case 2:
                                key = 64;
                                break;
                            case 3:
                                key = 19;
                                break;
                            case 4:
                                key = 87;
                                break;
                            case 5:
                                key = 120;
                                break;
                            default:
                                key = 49;
                                break;
                        }
                        chars[charIndex] = (char) (key ^ ch);
                        pos++;
                        if (charCount != 0) {
                            chars = buffer;
                            pending = 1;
                            break;
                        }
                        charIndex = charCount;
                        chars = buffer;
                    }
                }
            }
        }
    }
}
