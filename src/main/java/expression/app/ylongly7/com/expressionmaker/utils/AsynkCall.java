/*
 * Wraps AsyncTask so a caller supplies three steps: predo on the calling thread before the work,
 * background on a worker thread, and afterdo on the main thread once background returns. Execute
 * must be called from the main thread. Delay posts a Runnable after the given milliseconds on the
 * calling thread's Looper.
 */
package expression.app.ylongly7.com.expressionmaker.utils;

import android.os.AsyncTask;
import android.os.Handler;

public class AsynkCall {
    public interface Call {
        public void predo();
        public void background();
        public void afterdo();

    }

    public static void Execute(final Call call) {

        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                call.background();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {

                call.afterdo();
                super.onPostExecute(o);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                call.predo();
            }
        }.execute(null, null);
    }

    public static void Delay(int time, Runnable rnb) {
        Handler mHandler = new Handler();
        mHandler.postDelayed(rnb, time);
    }

}
