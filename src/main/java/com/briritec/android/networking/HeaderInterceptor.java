package com.briritec.android.networking;

import com.briritec.android.BriritecLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class HeaderInterceptor implements Interceptor {
    private static final String[] lookupStrings;
    private String headerValue = "";
    static {
        String encoded = " \u007fj\u0014V:\u001b\n4bk\u0014\u0014\u0012\u0018\u0004\u007fz\u0006\"~a\rP6";
        int total = encoded.length();
        int index = -1;
        char c = '\u0007';
        String[] res = new String[4];
        int j = 0;
        boolean secondPart = false;
        while (true) {
            int start = index + 1;
            char[] chars = encoded.substring(start, start + c).toCharArray();
            int length = chars.length;
            int i = 0;

            // each char is XOR-ed with a key picked by its position
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 57;
                        break;
                    case 5:
                        key = 83;
                        break;
                    default:
                        key = 127;
                        break;
                }
                chars[i] = (char) (key ^ chars[i]);
                i += 1;
            } while (i < length);

            res[j] = new String(chars).intern();
            j += 1;

            // the char following each chunk holds the next chunk's length
            index = start + c;
            if (index < total) {
                c = encoded.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second encoded block
            secondPart = true;
            encoded = "9<^\nX'\u0019\u000ecc";
            total = encoded.length();
            c = '\n';
            index = -1;
        }
        lookupStrings = res;
    }

    HeaderInterceptor(String headerValue) {
        int flow = ANetworking.flowCounter;
        this.headerValue = headerValue;

        if (BriritecLogger.counter != 0)
        {
            flow += 1;
            ANetworking.flowCounter = flow;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request original = chain.request();

        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder()
                .removeHeader(
                        lookupStrings[2])
                .header(
                        lookupStrings[3],
                        lookupStrings[0])
                .header(
                        lookupStrings[1],
                        headerValue);

        Request request = requestBuilder.build();

        int flow = ANetworking.flowCounter;
        Response response = chain.proceed(request);
        if (flow != 0)
        {
            BriritecLogger.counter++;
        }
        return response;

    }
}
