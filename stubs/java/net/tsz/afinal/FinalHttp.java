// Stand-in for afinal (net.tsz.afinal), not served by any registry: only the members this app calls.
// download() fetches a url into a file with HttpURLConnection on a background thread; callbacks on the main Looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FinalHttp() {
    }

    public void download(final String url, final String target, final AjaxCallBack<File> callback) {
        Thread thread = new Thread(() -> {
            int code = 0;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                try {
                    code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    final File file = new File(target);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    final long count = conn.getContentLengthLong();
                    long current = 0;
                    long lastReport = Long.MIN_VALUE;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            long now = System.nanoTime() / 1000000L;
                            if (count > 0 && current < count && callback.isProgress() && (lastReport == Long.MIN_VALUE || now - lastReport >= callback.getRate())) {
                                lastReport = now;
                                postLoading(callback, count, current);
                            }
                        }
                    }
                    if (count >= 0 && current != count) {
                        throw new IOException("got " + current + " of " + count + " bytes from " + url);
                    }
                    if (current > 0 && callback.isProgress()) {
                        postLoading(callback, current, current);
                    }
                    mainHandler.post(() -> callback.onSuccess(file));
                } finally {
                    conn.disconnect();
                }
            } catch (final Exception e) {
                final int errorNo = code;
                mainHandler.post(() -> callback.onFailure(e, errorNo, e.toString()));
            }
        }, "finalhttp-download");
        thread.setDaemon(true);
        thread.start();
    }

    private void postLoading(final AjaxCallBack<File> callback, final long count, final long current) {
        mainHandler.post(() -> callback.onLoading(count, current));
    }
}
