package com.briritec.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnUtil {
    private static final String serviceName;

    // Decodes the service name, XOR-ed with a repeating key.
    static {
        char[] chars = "\\J\u000b5lA4VS\u000c/p".toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 7) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 91;
                    break;
                case 4:
                    key = 9;
                    break;
                case 5:
                    key = 34;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[position] = (char) (key ^ chars[position]);
            position++;
        } while (position < chars.length);
        serviceName = new String(chars).intern();
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(serviceName)).getActiveNetworkInfo();
    }

    /**
     * Check if there is any connectivity
     *
     * @param context Context - application context.
     * @return boolean - true if connected, false otherwise.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Check the nature of connectivity
     *
     * @param context Context - application context.
     * @return boolean - true if connected to a fast network, false otherwise.
     */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype()));
    }

    /**
     * Check the nature of connectivity
     *
     * @return boolean - true if connected to a fast network, false otherwise.
     */
    public static boolean isConnectionFast(int type, int subType) {
        boolean controlFlag = DataUtil.controlFlag;
        if (controlFlag) {
            return (type & 1) != 0;
        }
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedMobileData(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
