package com.briritec.android.message;

import android.content.Context;
import android.text.TextUtils;

import com.briritec.android.BriritecProperties;
import com.briritec.android.data.KeyValueStore;
import com.briritec.android.util.AppUtil;

import org.json.JSONObject;

public abstract class PayloadProcessor {

  private static final String[] payloadStrings;

  // Decodes the string table
  static {
    String[] decoded = new String[6];
    int count = 0;
    String encoded = "Iy\u0004UdgV\u001aqoxPfd\u001dmtdGfy\u000bS=~@#y\u0001U=dVw\u0004U|dX\u0006@~cZly";
    int encodedLength = "Iy\u0004UdgV\u001aqoxPfd\u001dmtdGfy\u000bS=~@#y\u0001U=dVw\u0004U|dX\u0006@~cZly".length();
    char chunkLength = '\u0002';
    int position = -1;
    boolean lastPart = false;
    while (true) {
      int start = position + 1;
      char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        int key;
        switch (charIndex % 7) {
          case 0:
            key = 33;
            break;
          case 1:
            key = 29;
            break;
          case 2:
            key = 23;
            break;
          case 3:
            key = 51;
            break;
          case 4:
            key = 3;
            break;
          case 5:
            key = 23;
            break;
          default:
            key = 110;
            break;
        }
        chars[charIndex] = (char) (key ^ chars[charIndex]);
        charIndex++;
      } while (charIndex < chars.length);
      decoded[count++] = new String(chars).intern();
      position = start + chunkLength;
      if (position < encodedLength) {
        // each chunk is preceded by its length
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      encoded = "Lnp";
      encodedLength = "Lnp".length();
      chunkLength = '\u0003';
      position = -1;
    }
    payloadStrings = decoded;
  }

  protected final String dataKey;

  protected final String taskName;

  protected final String typeName;

  protected Context appContext;

  protected JSONObject payload;

  protected BriritecProperties properties;

  private ProcessListener listener;

  protected PayloadProcessor(Context appContext,
      JSONObject payload) {
    this.taskName = payloadStrings[3];
    this.dataKey = payloadStrings[5];
    this.typeName = payloadStrings[1];
    this.appContext = appContext;
    this.payload = payload;
    properties = BriritecProperties.with(this.appContext);
  }

  protected ProcessListener getListener() {
    if (listener == null) {
      throw new NullPointerException(payloadStrings[2]);
    }
    return listener;
  }

  protected boolean isRecentlyHandled(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return true;
    }
    if (AppUtil.isInstalled(appContext, packageName)) {
      return false;
    }
    String record = KeyValueStore.getInstance().get(packageName);
    if (TextUtils.isEmpty(record) || TextUtils.equals(record, "")) {
      return false;
    }
    if (!record.startsWith(payloadStrings[0])) {
      return false;
    }
    if (!record.contains(":")) {
      return false;
    }
    String[] parts = record.split(":");
    if (parts == null || parts.length < 2) {
      return false;
    }
    try {
      long handledAt = Long.parseLong(parts[1]);
      // within two days (in milliseconds)
      return System.currentTimeMillis() - handledAt <= 172800000L;
    } catch (Exception e) {
      return false;
    }
  }

  protected String getPayloadValue() {
    return payload != null ? payload.optString(payloadStrings[4],
        "") : "";
  }

  protected abstract boolean shouldBlock();

  protected abstract void process();

  public static boolean disabled;

  public void setListener(ProcessListener listener) {
    this.listener = listener;
  }
}
