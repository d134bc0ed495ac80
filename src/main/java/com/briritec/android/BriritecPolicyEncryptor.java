package com.briritec.android;

/**
 * How the app signature in the policy data is transformed; stored by its value.
 */
public enum BriritecPolicyEncryptor {
    NONE, AES, SP01, SP82, SP77, SP85;

    public int getValue() {
        return ordinal();
    }

    public static BriritecPolicyEncryptor valueOf(int value) {
        return values()[value];
    }
}
