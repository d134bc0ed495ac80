package com.briritec.android;

import java.security.MessageDigest;
import java.util.Formatter;

/**
 * Helper class for hashing routines
 */
final class HashUtils {

    private static final String[] strings;

    static {
        // decodes the strings from two encoded blocks; each chunk is followed by the length of the next one
        String originalString = "]A\\\u0002SV\u0010H_&\u0007.!Ng N\u0014\u0008]A\\\u0002SV\u0013T\u000f>\u0006z&v[L\u0012\u001d/\"s\u0008J]\u0006]AB\u000e'R\u00030-:\u0005.!Ng#\u000f>\u0006z&v[L\u0012\u001d/\"s\u0008J]";
        int length = originalString.length();
        int index = -1;
        int dataIndex = 0;
        char delimiter = '\n';
        boolean secondBlock = false;
        String[] data = new String[11];

        while (true) {
            int start = index + 1;
            char[] array = originalString.substring(start, start + delimiter).toCharArray();
            int i = 0;
            do {
                char c = array[i];
                char value;
                switch (i % 7) {
                    case 0:
                        value = 125;
                        break;
                    case 1:
                        value = 105;
                        break;
                    case 2:
                        value = 15;
                        break;
                    case 3:
                        value = 74;
                        break;
                    case 4:
                        value = 18;
                        break;
                    case 5:
                        value = 123;
                        break;
                    default:
                        value = 34;
                        break;
                }

                array[i] = (char) (c ^ value);
                ++i;
            } while (i < array.length);

            data[dataIndex++] = new String(array).intern();
            index = start + delimiter;
            if (index < length) {
                delimiter = originalString.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }

            originalString = "(=Ig*\u0005(=Ig*\u0004XY=2";
            length = originalString.length();
            delimiter = '\u0005';
            index = -1;
            secondBlock = true;
        }

        strings = data;
    }

    /**
     * Calculates hash of the given string and returns in hex representation
     *
     * @return returns null if failed
     */
    static String digestHex(String input) {
        String ret = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(strings[1]);
            digest.reset();
            digest.update(input.getBytes(strings[9]));
            byte[] hash = digest.digest();
            ret = bytesToHexFormatted(hash);
        } catch (Exception e) {
            BriritecLogger.error(
                    strings[7] + input.substring(0, 6) + strings[0]
                    , e);
        }
        return ret;
    }

    /**
     * Converts bytes to lower case hex
     */
    static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            stringBuilder.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
        }
        return stringBuilder.toString();
    }

    /**
     * Calculates hash of the given string and returns in hex representation
     *
     * @return returns null if failed
     */
    static String digestHexUtf(String input) {
        String ret = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(strings[6]);
            digest.reset();
            digest.update(input.getBytes(strings[8]));
            byte[] hash = digest.digest();
            ret = bytesToHexFormatted(hash);
        } catch (Exception e) {
            BriritecLogger.error(
                    strings[7] + input.substring(0, 6) + strings[2]
                    , e);
        }
        return ret;
    }

    /**
     * Formatted hex string of bytes
     */
    private static String bytesToHexFormatted(byte[] bytes) {
        int flag = BriritecProperties.flag;
        Formatter formatter = new Formatter();
        int len = bytes.length;
        int idx = 0;
        while(true) {
            if (idx < len) {
                byte b = bytes[idx];
                formatter.format(strings[10], b);
                if (flag == 0) {
                    ++idx;
                    if (flag == 0) {
                        continue;
                    }
                }
            }

            String hex = formatter.toString();
            formatter.close();
            return hex;
        }
    }

    /**
     * Calculates hash of the given string and returns in plain hex representation
     *
     * @param input - string to convert
     * @return plain hex representation, null if failed
     */
    static String digestPlainHex(String input) {
        String ret = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(strings[5]);
            digest.update(input.getBytes());
            byte[] hash = digest.digest();
            ret = bytesToHex(hash);
        } catch (Exception e) {
            BriritecLogger.error(
                    strings[3] + input.substring(0, 6) + strings[4]
                    , e);
        }
        return ret;
    }

    /**
     * Randomizes occurrences of chars, keeps the length
     */
    static String randomizeChars(String input) {
        int flag = BriritecProperties.flag;
        String ret = "";
        int i = 0;
        while (true) {
            if (i < input.length()) {
                char from = input.charAt(i);
                char to = (char) ('a' + Math.random() * 26);
                ret += input.replace(from, to).charAt(i);
                if (flag == 0) {
                    ++i;
                    if (flag == 0) {
                        continue;
                    }
                }
            }

            return ret;
        }
    }
}
