// Stand-in for Fast Android Networking: a request built by its GET or POST builder. It is sent for real through
// the OkHttpClient off the main thread, and its listener is called on the main thread with the whole answer.
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private final OkHttpClient client;
    private final Request request;
    private int maxWidth;
    private int maxHeight;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    private ANRequest(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    private interface Delivery {
        void deliver(Response response, byte[] body);

        void fail(ANError error);
    }

    private void send(final Delivery delivery) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> delivery.fail(new ANError(0, null, "connectionError", e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    final byte[] bytes = body.bytes();
                    final Response whole = response.newBuilder().body(ResponseBody.create(body.contentType(), bytes)).build();
                    main.post(() -> delivery.deliver(whole, bytes));
                }
            }
        });
    }

    public void getAsOkHttpResponse(final OkHttpResponseListener listener) {
        send(new Delivery() {
            @Override
            public void deliver(Response response, byte[] body) {
                listener.onResponse(response);
            }

            @Override
            public void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsBitmap(final BitmapRequestListener listener) {
        send(new Delivery() {
            @Override
            public void deliver(Response response, byte[] body) {
                if (!response.isSuccessful()) {
                    fail(new ANError(response.code(), new String(body), "responseFromServerError", null));
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = config;
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length, options);
                if (bitmap == null) {
                    fail(new ANError(response.code(), null, "parseError", null));
                    return;
                }
                if ((maxWidth > 0 && bitmap.getWidth() > maxWidth) || (maxHeight > 0 && bitmap.getHeight() > maxHeight)) {
                    float scale = Math.min(maxWidth > 0 ? (float) maxWidth / bitmap.getWidth() : 1f,
                            maxHeight > 0 ? (float) maxHeight / bitmap.getHeight() : 1f);
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
                listener.onResponse(bitmap);
            }

            @Override
            public void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    public static class GetRequestBuilder {
        private final OkHttpClient client;
        private final HttpUrl.Builder url;
        private int maxWidth;
        private int maxHeight;
        private Bitmap.Config config = Bitmap.Config.ARGB_8888;

        public GetRequestBuilder(OkHttpClient client, String url) {
            this.client = client;
            this.url = HttpUrl.get(url).newBuilder();
        }

        public GetRequestBuilder addQueryParameter(String name, String value) {
            url.addQueryParameter(name, value);
            return this;
        }

        /**
         * Priority is ignored in this stub; in Fast Android Networking it orders queued requests
         * in the library's executor.
         */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public GetRequestBuilder setBitmapMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public GetRequestBuilder setBitmapMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public GetRequestBuilder setBitmapConfig(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public ANRequest build() {
            ANRequest request = new ANRequest(client, new Request.Builder().url(url.build()).get().build());
            request.maxWidth = maxWidth;
            request.maxHeight = maxHeight;
            request.config = config;
            return request;
        }
    }

    public static class PostRequestBuilder {
        private final OkHttpClient client;
        private final HttpUrl.Builder url;
        private final Request.Builder request = new Request.Builder();
        private byte[] body = new byte[0];

        public PostRequestBuilder(OkHttpClient client, String url) {
            this.client = client;
            this.url = HttpUrl.get(url).newBuilder();
        }

        public PostRequestBuilder addHeaders(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        public PostRequestBuilder addQueryParameter(String name, String value) {
            url.addQueryParameter(name, value);
            return this;
        }

        /**
         * Ignored here as well, unlike the library, where priority orders queued requests.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] body) {
            this.body = body;
            return this;
        }

        public ANRequest build() {
            RequestBody requestBody = RequestBody.create(MediaType.get("application/octet-stream"), body);
            return new ANRequest(client, request.url(url.build()).post(requestBody).build());
        }
    }
}
