package com.briritec.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public final class DeviceUtil {

    /**
     * @return the package of the default home screen, or "" when there is none
     */
    public static String getLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }
}
