/*
 * Receives the result of the icon download that PushNotification.show starts when the icon URL is
 * valid, and posts the notification in both outcomes. On success, the downloaded bitmap becomes
 * the large icon. On failure, the notification is built without one. Both paths read the
 * PushNotification's stored fields through its static accessors and post under the same
 * notification id, so posting again with that id updates the existing notification.
 */
package com.briritec.android.message;

import android.app.Notification;
import android.graphics.Bitmap;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.briritec.android.BriritecLogger;

class IconLoadListener implements BitmapRequestListener {

    /**
     * Supplies every field used to build and post the notification.
     */
    final PushNotification pushNotification;

    IconLoadListener(PushNotification pushNotification) {
        this.pushNotification = pushNotification;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        final boolean disabled = PayloadProcessor.disabled;
        // The request in show caps the bitmap at 96 by 96 pixels before it arrives here.
        Notification notification = PushNotification.buildNotificationFor(pushNotification, PushNotification.getNotificationId(pushNotification), PushNotification.getTitle(pushNotification),
                PushNotification.getText(pushNotification), PushNotification.getTicker(pushNotification), PushNotification.isPersistent(pushNotification),
                bitmap, PushNotification.getIconKey(pushNotification), PushNotification.isSoundEnabled(pushNotification), PushNotification.getLaunchIntent(pushNotification));
        PushNotification.getNotificationManager(pushNotification).notify(PushNotification.getNotificationId(pushNotification), notification);
        if (disabled) BriritecLogger.counter++;
    }

    @Override
    public void onError(ANError anError) {
        final boolean disabled = PayloadProcessor.disabled;
        // A failed download still posts the notification, so a bad or unreachable icon URL never
        // stops it from showing.
        Notification notification = PushNotification.buildNotificationWithoutIconFor(pushNotification, PushNotification.getNotificationId(pushNotification), PushNotification.getTitle(pushNotification),
                PushNotification.getText(pushNotification), PushNotification.getTicker(pushNotification), PushNotification.isPersistent(pushNotification), PushNotification.getIconKey(pushNotification), PushNotification.isSoundEnabled(pushNotification), PushNotification.getLaunchIntent(pushNotification));
        PushNotification.getNotificationManager(pushNotification).notify(PushNotification.getNotificationId(pushNotification), notification);
        if (BriritecLogger.counter != 0) {
            PayloadProcessor.disabled = !disabled;
        }
    }
}
