/*
 * Fetches one text value per key from a URL read from the app's string resources, falling back to
 * a per-key default when a request fails. getValue starts one background request per key. Each
 * completion reports its key through onWhichKey, and once every key has completed, OnValueGetted
 * receives all values in key order.
 */
package expression.app.ylongly7.com.expressionmaker.utils;

import android.content.Context;
import android.util.Log;

import expression.app.ylongly7.com.expressionmaker.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

//网络参数获取器
public class ValueGetter {

    public interface OnGetValueListener {
        public void OnValueGetted(String[] values);
        public void OnFailed(String[] values);
        public void onWhichKey(String key,String value);
    }


    private static ValueGetter instance;
    /**
     * The first Context passed is kept in the static instance; later arguments are ignored.
     */
    public static ValueGetter getInstance(Context c) {
        if (instance == null) {
            instance = new ValueGetter(c);
        }
        return instance;
    }

    String url = "";
    private ValueGetter(Context ct){
        context = ct;
        url = ct.getString(R.string.getvalueurl);
    }

    private Context context;


    public void getValue(final String[] key ,final String[] deftvalue ,final OnGetValueListener callback){


        final String[] retvalues = new String[key.length];
        for (int i=0;i<key.length;i++){
            retvalues[i] = "";
        }
        final int[] done = {0}; //已取回的键数，全部取回后才回调 OnValueGetted

        for (int i=0;i<key.length;i++){
            final int index = i;
            String getpar = key[i];

            // E.g. key "ad" gives url + "?field=ad&pkg=" + the app's package name.
            final String geturl = url+"?field="+getpar+
            "&pkg="+context.getPackageName();

            AsynkCall.Execute(new AsynkCall.Call() {
                @Override
                public void predo() {

                }

                @Override
                public void background() {
                    try{
                        Document doc  = Jsoup.connect(geturl).get();
                        retvalues[index] = doc.text();
                        Log.i("ValueGetter" ,doc.text());
                    }catch (Exception e){
                        // deftvalue is read by index, so it needs an entry for every key.
                        retvalues[index] = deftvalue[index];
                        Log.i("ValueGetter fail" ,key[index]+"  ");
                    }
                }

                @Override
                public void afterdo() {
                    // afterdo runs on the main thread, so the counter needs no locking. The last
                    // completion fires OnValueGetted before its own onWhichKey. An empty key array
                    // starts nothing, so no callback ever fires.
                    if (++done[0] == key.length)
                        callback.OnValueGetted(retvalues);

                    callback.onWhichKey(key[index] ,retvalues[index]);
                }
            });

        }

    }

}
