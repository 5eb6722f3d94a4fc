/*
 * Runs one HTTP GET off the caller's thread and reports the outcome to the given Handler as a
 * single Message. A 200 response yields what 200 with the UTF-8 body in obj. Any other status or
 * any exception yields what 404 with obj left null. Any opened connection is disconnected before
 * the message is sent, and the Handler's looper decides which thread receives it.
 */
package expression.app.ylongly7.com.expressionmaker.https;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//GET请求线程：成功 what=200 obj=返回内容，失败 what=404
public class HttpsGetThread extends Thread {
    private final Handler handler;
    private final String url;

    public HttpsGetThread(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Non-OK codes take the same path as I/O errors, so a 500 also reaches the handler as
            // what 404.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("code " + conn.getResponseCode());
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream is = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                // Reads until read returns 0 or -1, appending each chunk of up to 4096 bytes.
                while ((n = is.read(buf)) > 0)
                    bos.write(buf, 0, n);
            }
            msg.what = 200;
            msg.obj = bos.toString("UTF-8");
        } catch (Exception e) {
            msg.what = 404;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        // Sent after the finally block, so the handler gets exactly one message per run, whether
        // it succeeded or failed.
        handler.sendMessage(msg);
    }
}
