// Stand-in for Fast Android Networking: told the bitmap a request fetched, or its error.
package com.androidnetworking.interfaces;

import android.graphics.Bitmap;

import com.androidnetworking.error.ANError;

public interface BitmapRequestListener {
    void onResponse(Bitmap bitmap);

    void onError(ANError anError);
}
