package com.briritec.android;

import android.util.Log;

import com.androidnetworking.error.ANError;

public final class BriritecLogger {

    private static final String[] messages;

    static {
        // Message table is stored as two blobs of length-prefixed, XOR-masked segments
        int[] key = {29, 107, 75, 124, 60, 77, 94};
        String[] blobs = {"1K.\u000eN\",=\u000f.\u0008]$2'K\u0010\r=\u000e9\u000eS?~~\u0004/\u0019\u0006m\u0008_\u0019\"\u000eU9;~\u000e1K.\u000eN\",=\u0009$\u0018Ew~\u0001@", "_\u0019\"\u000eU9;~K%\u0019H:1o\u0000k\u000eY<+x\u0018?\\Z,7q\u000e/\u0008_\u0019\"\u000eU9;~"};
        char[] firstLengths = {'\u0011', '\u001f'};
        String[] decoded = new String[7];
        int count = 0;
        for (int blob = 0; blob < blobs.length; blob++) {
            String packed = blobs[blob];
            int start = 0;
            int length = firstLengths[blob];
            while (true) {
                char[] chars = packed.substring(start, start + length).toCharArray();
                int index = 0;
                do {
                    chars[index] ^= key[index % key.length];
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                int next = start + length;
                if (next >= packed.length()) {
                    break;
                }
                length = packed.charAt(next);
                start = next + 1;
            }
        }
        messages = decoded;
    }

    /**
    *
    * @param msg
        * message to show
    */
    public static void error(String msg) {
        if (Briritec.loggingEnabled) {
            Log.e(messages[2], msg);
        }
    }

    public static void error(String msg, Throwable throwable) {
        if (BriritecProperties.flag == 0 && Briritec.loggingEnabled) {
            Log.e(messages[2], msg, throwable);
        }
    }

    public static void info(String msg) {
        if (BriritecProperties.flag == 0 && Briritec.loggingEnabled) {
            Log.i(messages[2], msg);
        }
    }

    public static void printANError(ANError error) {
        if (Briritec.loggingEnabled) {
            info(messages[5] + messages[1] + error.getErrorCode() + messages[3]
                    + error.getErrorBody() + messages[0] + error.getErrorDetail()
                    + messages[4]);

        }
    }

    /**
     *
     * @param msg message to show
     */
    public static void warn(String msg) {
        if (BriritecProperties.flag == 0 && Briritec.loggingEnabled) {
            Log.w(messages[6], msg);
        }
    }

    public static  int counter = 0;
    public static int mode;

}
