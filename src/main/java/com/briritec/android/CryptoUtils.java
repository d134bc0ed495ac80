package com.briritec.android;

import android.os.Process;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * Helper class to encrypt and decrypt data
 */
public final class CryptoUtils {

    private static final String[] strings;

    static {
        // decodes the strings from two encoded blocks; each chunk is followed by the length of the next one
        String originalString = "UU'3?e8;@?_)\u0013*ut\u0010u\u0014A\u0003UU'\u0016]~\u0002}\u0016O\u001e4u\u001a\u007f\u0008_\n`y\u001brZM\u001fm\u0018$\u007f,LMc%we\u0013w1y\u001c E\u0019d9y=U-I\u0005AD21B\u0018$\u007f,LMc%we\u0013w1y\u001c E\u0019d9y=U-I";
        int length = originalString.length();
        int index = -1;
        int dataIndex = 0;
        char delimiter = '\u0014';
        boolean secondBlock = false;
        String[] data = new String[8];

        while (true) {
            int start = index + 1;
            char[] array = originalString.substring(start, start + delimiter).toCharArray();
            int i = 0;
            do {
                char c = array[i];
                char value;
                switch (i % 7) {
                    case 0:
                        value = 20;
                        break;
                    case 1:
                        value = 16;
                        break;
                    case 2:
                        value = 116;
                        break;
                    case 3:
                        value = 28;
                        break;
                    case 4:
                        value = 122;
                        break;
                    case 5:
                        value = 38;
                        break;
                    default:
                        value = 122;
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

            originalString = "UU'\u000bWb\rl\u000eI/`y\u0018o";
            length = originalString.length();
            delimiter = '\u0003';
            index = -1;
            secondBlock = true;
        }

        strings = data;
    }

    /**
     * Creates cipher
     */
    @SneakyThrows
    private static Cipher createCipher(boolean forEncryption, SecretKeySpec keySpec) {
        int mode = forEncryption ? Cipher.ENCRYPT_MODE : 0;
        int flag = BriritecProperties.flag;
        Cipher ret;
        try {
            ret = Cipher.getInstance(strings[0]);
            if (flag == 0) {
                if (forEncryption) {
                    mode = Cipher.ENCRYPT_MODE;
                } else {
                    mode = Cipher.DECRYPT_MODE;
                }
            }

            ret.init(mode, keySpec);
        } catch (InvalidKeyException e) {
            Log.e(strings[7], strings[2]);
            Process.killProcess(Process.myPid());
            ret = null;
        }

        return ret;
    }

    /**
     * Generates random key using key generator
     */
    public static SecretKey generateKey() {
        SecretKey ret;
        try {
            SecureRandom secureRandom = new SecureRandom();
            KeyGenerator generator = KeyGenerator.getInstance(strings[1]);
            generator.init(secureRandom);
            ret = generator.generateKey();
        } catch (Exception e) {
            ret = new SecretKeySpec(Base64.decode(strings[5], Base64.URL_SAFE), strings[1]);
        }

        return ret;
    }

    /**
     * Converts string key to key spec
     */
    private static SecretKeySpec toKeySpec(String key) {
        return new SecretKeySpec(Base64.decode(key, Base64.URL_SAFE), strings[6]);
    }

    /**
     * Creates new cipher and perform decryption of base64 data
     */
    @SneakyThrows
    public static byte[] decryptFromBase64(String dataBase64, String key) {
        byte[] ret = dataBase64.getBytes(strings[4]);
        ret = Base64.decode(ret, Base64.URL_SAFE);
        return decrypt(ret, key);
    }

    /**
     * Creates new cipher and perform encryption
     */
    @SneakyThrows
    public static byte[] encrypt(byte[] data, String key) {
        Cipher cipher = createCipher(true, toKeySpec(key));
        return cipher.doFinal(data);
    }

    /**
     * Generates base64 string representation of key
     */
    public static String generateKeyBase64() {
        String result;
        try {
            result = Base64.encodeToString(generateKey().getEncoded(), Base64.URL_SAFE);
        } catch (Exception e) {
            result = strings[3];
        }

        return result;
    }

    /**
     * Creates new cipher and perform decryption
     */
    @SneakyThrows
    public static byte[] decrypt(byte[] data, String key) {
        Cipher cipher = createCipher(false, toKeySpec(key));
        return cipher.doFinal(data);
    }

    /**
     * Creates new cipher and perform encryption to base64
     */
    public static String encryptToBase64(byte[] data, String key) {
        byte[] encryptedData = encrypt(data, key);
        return Base64.encodeToString(encryptedData, Base64.URL_SAFE);
    }
}
