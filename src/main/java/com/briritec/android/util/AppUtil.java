package com.briritec.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;

public final class AppUtil {

    private static final String[] fallbackStrings;

    // Decodes the string table: length-prefixed chunks, each XOR-ed with a repeating key.
    static {
        String[] decoded = new String[3];
        String encoded = "\u0006\u000f7g\u00064g\u000e\u001e\u00002|\u0008/V\u001a\u000f/}\u0008/e\u0007\u0006\u000f7g\u00064g";
        int end = -1;
        int count = 0;
        int chunkLength = 7;
        while (true) {
            int start = end + 1;
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 9;
                        break;
                    case 4:
                        key = 105;
                        break;
                    case 5:
                        key = 67;
                        break;
                    default:
                        key = 9;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            end = start + chunkLength;
            if (end >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(end);
        }
        fallbackStrings = decoded;
    }

    public static String getInstallSource(final Context context) {
        return getInstallSource(context, context.getPackageName());
    }

    public static String getInstallSource(final Context context, final String packageName) {
        String result;
        try {
            result = context.getPackageManager().getInstallerPackageName(packageName.trim());
            if (TextUtils.isEmpty(result)) {
                result = fallbackStrings[1];
            }
        } catch (Exception e) {
            result = fallbackStrings[2];
        }
        return result.replace(" ", "_");
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    public static int getTargetSDK(Context context) {
        int androidVersion = 0;
        final PackageManager mgr = context.getPackageManager();
        try {
            final ApplicationInfo info = mgr.getApplicationInfo(context.getPackageName(), 0);
            if(info != null) {
                androidVersion = info.targetSdkVersion;
            }
        } catch (Exception e) {
        }
        return androidVersion;
    }

    public static int getVersionCode(Context context) {
        int result = 0;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return result;
    }

    public static String getVersionName(Context context) {
        String result = fallbackStrings[0];
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean controlFlag = DataUtil.controlFlag;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (!controlFlag && packageInfo.requestedPermissions == null) {
                return false;
            }
            for (String requested : packageInfo.requestedPermissions) {
                if (controlFlag) {
                    break;
                }
                if (requested.equals(permission)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isInstalled(final Context context, final String packageName) {
        boolean value = false;
        try {
            context.getPackageManager().getPackageInfo(packageName.trim(), 0);
            value = true;
        } catch (PackageManager.NameNotFoundException e) {
            value = false;
        }
        return value;
    }
}
