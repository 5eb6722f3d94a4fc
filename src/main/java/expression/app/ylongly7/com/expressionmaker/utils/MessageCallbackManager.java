/*
 * Routes named messages to listeners through Android Handlers kept in one shared instance.
 * bindMessage creates a Handler on the calling thread's Looper and stores it under the name.
 * sendMessage looks that Handler up and posts the name plus any extra data in a Bundle, so the
 * listener runs later on the binding thread. Binding a name again replaces its earlier listener,
 * and sending to an unbound name does nothing.
 */
package expression.app.ylongly7.com.expressionmaker.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

public class MessageCallbackManager {

    public interface MessageListener {
        public void onMessageReceive(Bundle data);
    }

    // single instance
    private static MessageCallbackManager instance;

    HashMap<String, Handler> messages = new HashMap();

    private MessageCallbackManager() {

    }

    /**
     * Created on the first call; every later call returns that same instance.
     */
    public static MessageCallbackManager getInstance() {
        if (instance == null) {
            instance = new MessageCallbackManager();
        }
        return instance;
    }

    public void sendMessage(String msgName, Bundle data) {
        Handler handler = messages.get(msgName);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("msgname", msgName);
            // Copied after the name, so a "msgname" entry in data overwrites it, and the handler
            // then skips the listener unless the value matches.
            if (data != null) {
                bundle.putAll(data);
            }
            msg.setData(bundle);
            handler.sendMessage(msg);
            Log.i("MessageCallbackManager", "msg:" + msgName);
        }
    }


    public void bindMessage(final String msgName, final MessageListener listener) {

        Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String str = msg.getData().getString("msgname");
                if (str.equals(msgName) == true) {
                    listener.onMessageReceive(msg.getData());
                }

            }
        };

        messages.put(msgName, myHandler);

        System.out.println("msg size = " + messages.size());
    }

    public void removeMessage(String msgName) {
        messages.remove(msgName);
    }

    public void removeAllMessage() {
        messages.clear();
    }
}
