package com.briritec.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.briritec.android.BriritecLogger;

public final class IntentUtil {
    private static final String[] STRINGS;

    static {
        // Decodes the obfuscated string table: each chunk is prefixed by its length
        // and XOR-ed with a rotating 7-byte key; two data blocks are read in turn.
        String[] table = new String[7];
        int count = 0;
        String str = "B_zk\u0006\u0019k\rXpm\u000c\u001e{\rP}m\u0000\u001fa\r|_P'\u0014NPlr\u000c\u00045\u000c\u001ez|\u001d\u0011fOB!p\rM";
        char chunkLength = '\u001a';
        int start = 0;
        boolean secondBlock = false;

        while (true) {
            char[] temp = str.substring(start, start + chunkLength).toCharArray();
            int index = 0;
            do {
                int ref;
                switch (index % 7) {
                    case 0:
                        ref = 35;
                        break;
                    case 1:
                        ref = 49;
                        break;
                    case 2:
                        ref = 30;
                        break;
                    case 3:
                        ref = 25;
                        break;
                    case 4:
                        ref = 105;
                        break;
                    case 5:
                        ref = 112;
                        break;
                    default:
                        ref = 15;
                        break;
                }
                temp[index] = (char) (ref ^ temp[index]);
                index++;
            } while (index < temp.length);

            table[count++] = new String(temp).intern();

            int next = start + chunkLength;
            if (next < str.length()) {
                chunkLength = str.charAt(next);
                start = next + 1;
            } else if (!secondBlock) {
                secondBlock = true;
                str = "B_zk\u0006\u0019k\rXpm\u000c\u001e{\rP}m\u0000\u001fa\rgW\\>\u0008SP}r\u0008\u0017j\u0019-B_zk\u0006\u0019k\rB{m\u001d\u0019aDB0X9 Cjr_M ?A|u[M(9CpnM\\=$FmvM\u001aB_zk\u0006\u0019k\rXpm\u000c\u001e{\rP}m\u0000\u001fa\rgW\\>\u001fB_zk\u0006\u0019k\rXpm\u000c\u001e{\rR\u007fm\u000c\u0017`QH0],6Nv}J";
                chunkLength = '\u001a';
                start = 0;
            } else {
                break;
            }
        }
        STRINGS = table;
    }

    public static Intent getIntentStartActivity(Context context, String packageName, String activityName) {
        boolean useLaunchIntent = TextUtils.isEmpty(activityName);
        if (DataUtil.debug == false) {
            if (useLaunchIntent) {
                return context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
            }

            useLaunchIntent = DataUtil.isUrl(activityName);
        }

        if (!useLaunchIntent) {
            Intent intent = new Intent(STRINGS[0]);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent.setComponent(new ComponentName(packageName, activityName));
        } else {
            return context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
        }
    }


    public static Intent getOpenStoreIntent(String packageName, String storeUrl) {
        String uriStr = storeUrl;
        Intent intent = new Intent(STRINGS[2]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean debug = DataUtil.debug;
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (!debug) {
            if (TextUtils.isEmpty(storeUrl) || !DataUtil.isUrl(storeUrl)) {
                uriStr = STRINGS[1] + packageName;
            }
        }

        Uri uri = Uri.parse(uriStr);
        intent.setData(uri);

        if (debug) {
            BriritecLogger.counter++;
        }

        return intent;
    }

    public static void openAppPermissionSettings(Context context) {
        String uriString = STRINGS[3] + context.getPackageName();
        Uri data = Uri.parse(uriString);
        Intent intent = new Intent(STRINGS[4], data);
        intent.addCategory(STRINGS[6]);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openStore(Context context, String packageName) {
        Intent intent = new Intent(STRINGS[5]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent.setData(Uri.parse(packageName)));
    }

}
