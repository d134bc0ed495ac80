package com.briritec.android;

import com.briritec.android.data.EventStore;
import com.briritec.android.data.LogRecord;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;
import com.google.firebase.messaging.cpp.MessageWriter;

import java.util.Date;

import org.json.JSONObject;

//extend from ListenerService
public class MessageService extends ListenerService {
    private static final String[] logMessages;

    static {
        // decodes the log messages; each chunk is followed by the length of the next one
        String originalString = ":\\\u001ez`u%\u0019Z\u000cu%82\u000fJ\u0008{6}$F\u0009\u0004f`{!\u0007LMt2w-P\u0009#'L\u001ea!\u007f%9L\u001fd){%JJ\u001fw!l%\u000e\u0009\u001a{4p`\u001d[\u0004f%j`\u0016'L\u001ea!\u007f%9L\u001fd){%JJ\u001fw!l%\u000e";
        int length = originalString.length();
        int index = -1;
        int dataIndex = 0;
        char delimiter = 37;
        String[] data = new String[3];

        while (true) {
            int start = index + 1;
            char[] array = originalString.substring(start, start + delimiter).toCharArray();
            int i = 0;
            do {
                char c = array[i];
                char value;
                switch (i % 7) {
                    case 0:
                        value = 106;
                        break;
                    case 1:
                        value = 41;
                        break;
                    case 2:
                        value = 109;
                        break;
                    case 3:
                        value = 18;
                        break;
                    case 4:
                        value = 64;
                        break;
                    case 5:
                        value = 24;
                        break;
                    default:
                        value = 64;
                        break;
                }

                array[i] = (char) (c ^ value);
                ++i;
            } while (i < array.length);

            data[dataIndex++] = new String(array).intern();
            index = start + delimiter;
            if (index >= length) {
                break;
            }
            delimiter = originalString.charAt(index);
        }

        logMessages = data;
    }

    /**
     * Empty constructor
     */
    public MessageService() {
        BriritecLogger.info(logMessages[2]);
    }


    /**
     * Constructor with a message writer
     */
    public MessageService(MessageWriter writer) {
        super(writer);
        BriritecLogger.info(logMessages[1] + writer.toString());
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //called when a message received
        BriritecLogger.info(logMessages[0] + remoteMessage.getFrom());
        EventStore.getInstance(this).insert(new LogRecord(remoteMessage.getMessageId(),
                new JSONObject(remoteMessage.getData()).toString(), new Date(), 1));
    }
}
