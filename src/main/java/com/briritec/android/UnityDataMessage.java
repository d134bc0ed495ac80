/*
 * Holds a message type with its string array payload, both as public mutable fields.
 */
package com.briritec.android;

public class UnityDataMessage {
    public String type;
    public String[] data;

    public UnityDataMessage(String type, String[] data) {
        this.type = type;
        this.data = data;
    }

}
