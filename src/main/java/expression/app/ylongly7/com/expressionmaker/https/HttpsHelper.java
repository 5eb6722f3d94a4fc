/*
 * Starts an HttpsGetThread for the URL and hands it a Handler created on the calling thread, so
 * the callback runs on that thread once the Handler receives a message. Message code 200 passes
 * msg.obj as the response string to success, and 404 calls fail.
 */
package expression.app.ylongly7.com.expressionmaker.https;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class HttpsHelper {
    public static void get(String url, final HttpsCallback cb) {
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The cast happens for every message, but the string is only used for code 200;
                // any code other than 200 or 404 is ignored, so neither callback fires.
                String s = (String)msg.obj;
                switch (msg.what){
                    case 200:
                        Log.i("TAG","返回参数===" + s );
                        cb.success(s);

                        break;
                    case 404:
                        Log.e("TAG","请求失败!");
                        cb.fail();
                        break;
                }
            }
        };
        new HttpsGetThread(handler,url).start();
    }

    public interface HttpsCallback{
        void success(String html);
        void fail();
    }
}
