/*
 * Runs one stored push message. Its type text picks a payload processor, and its data text is
 * parsed as JSON for that processor. The message registers itself as listener and passes that
 * listener on to the chosen processor. Whether the processor succeeds, fails or blocks, the stored
 * record is deleted, and so is a message with an unknown type or data that is not valid JSON.
 */
package com.briritec.android.message;

import android.content.Context;
import android.text.TextUtils;

import com.briritec.android.BriritecLogger;
import com.briritec.android.data.EventStore;
import com.briritec.android.measurement.MeasurementService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message run by its message job. Its type names the processor (the simple name of its class) that its
 * data, a JSON object, is handed to; once handled, its stored record is removed.
 */
public class GenericMessage extends PayloadProcessor implements ProcessListener {
    /**
     * Null until process finds a matching type. While null, shouldBlock reports true.
     */
    private PayloadProcessor processor;

    GenericMessage(Context context, Map<String, String> message) {
        super(context, new JSONObject(message));
        // With itself as listener, every outcome of this message and of its processor ends in
        // handled.
        setListener(this);
    }

    public void onMessageReceived() {
        process();
    }

    @Override
    protected boolean shouldBlock() {
        return processor == null;
    }

    @Override
    protected void process() {
        String type = payload.optString(typeName);
        try {
            JSONObject data = new JSONObject(payload.optString(dataKey));
            if (TextUtils.equals(type, NotificationProcessor.class.getSimpleName())) {
                processor = new NotificationProcessor(appContext, data);
            } else if (TextUtils.equals(type, DeepLinkDispatcher.class.getSimpleName())) {
                processor = new DeepLinkDispatcher(appContext, data);
            } else if (TextUtils.equals(type, GadMessageSender.class.getSimpleName())) {
                processor = new GadMessageSender(appContext, data);
            }
        } catch (JSONException e) {
            BriritecLogger.error(e.getMessage(), e);
        }
        // Reached both for unknown types and for bad data; blocking still deletes the record
        // through onBlock.
        if (shouldBlock()) {
            getListener().onBlock();
            return;
        }
        processor.setListener(getListener());
        processor.process();
    }

    private void handled() {
        String action = payload.optString(MeasurementService.ACTION_KEY);
        // The action value begins with the message prefix that ScheduledTaskBuilder puts on job
        // tags; stripping it leaves the record key to delete.
        EventStore.getInstance(appContext).deleteByKey(action.substring(MeasurementService.MESSAGE_PREFIX.length()));
    }

    @Override
    public void onBlock() {
        handled();
    }

    @Override
    public void onSuccess() {
        handled();
    }

    @Override
    public void onError() {
        handled();
    }
}
