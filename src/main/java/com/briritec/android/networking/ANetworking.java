package com.briritec.android.networking;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.briritec.android.BriritecOptions;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 *
 * Set up for a static instance of an {@link OkHttpClient}
 *
 */
public final class ANetworking {
    public static int flowCounter;
    private static OkHttpClient okHttpClient;
    private static final String[] lookupStrings;
    static {
        String encoded = ":Mxri\u0009\u001e7Wx\u000b:Mxr\u000b\u0007\u001e5Pbe";
        int total = encoded.length();
        int index = -1;
        String[] res = new String[2];
        int j = 0;
        char c = '\n';
        while (true) {
            int start = index + 1;
            char[] chars = encoded.substring(start, start + c).toCharArray();
            int length = chars.length;
            int i3 = 0;

            // each char is XOR-ed with a key picked by its position
            do {
                int key;
                switch (i3 % 7) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 2;
                        break;
                    case 4:
                        key = 71;
                        break;
                    case 5:
                        key = 104;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[i3] = (char) (key ^ chars[i3]);
                i3 += 1;
            } while (i3 < length);

            res[j] = new String(chars).intern();
            j += 1;

            // the char following each chunk holds the next chunk's length
            index = start + c;
            if (index < total) {
                c = encoded.charAt(index);
            } else {
                break;
            }
        }
        lookupStrings = res;
        okHttpClient = null;
    }

    /**
     * @return OkHttpClient that ANetworking uses
     */
    public static OkHttpClient getOkHttpClient() {
        int flow = flowCounter;
        OkHttpClient client = okHttpClient;
        if (flow == 0) {
            if (okHttpClient == null) {
                OkHttpClient.Builder builder =
                        new OkHttpClient()
                                .newBuilder()
                                .readTimeout(120L, TimeUnit.SECONDS)
                                .connectTimeout(120L, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .addInterceptor(
                                        new HeaderInterceptor(
                                                System.getProperty(lookupStrings[0])));

                boolean logging = BriritecOptions.getProperty(lookupStrings[1], false);


                if (flow != 0)
                {
                    logging = false;
                }

                if (logging) {
                    builder.interceptors().add(
                            new HttpLoggingInterceptor()
                                    .setLevel(
                                            HttpLoggingInterceptor.Level.BODY));
                }

                okHttpClient = builder.build();
            }
            client = okHttpClient;
        }
        return client;
    }

    public static void initHttpClient(Context context) {
        AndroidNetworking.initialize(context, getOkHttpClient());
    }
}
