/*
 * Fetches pages of image-search results for a keyword from a web page and hands each page's image
 * URLs to a listener. setKeyWord sets the keyword and restarts at page 1, and each next() call
 * requests the current page. searchLock allows only one request in flight at a time. The reply
 * HTML is parsed on a worker thread; then, on the main thread, the listener gets the list, the
 * page advances and the lock is released. A failed or cancelled request releases the lock without
 * advancing, so the next call asks for the same page again.
 */
package expression.app.ylongly7.com.expressionmaker.search;

import android.app.Activity;
import android.util.Log;

import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;

import expression.app.ylongly7.com.expressionmaker.utils.AsynkCall;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchExp {

    private Activity activity;

    public SearchExp(Activity act) {
        activity = act;
    }


    /**
     * Keyword used until setKeyWord supplies a non-blank one.
     */
    private String curSearchKwd = "斗图";
    private boolean searchLock = false;
    private ArrayList<String> searchResult = new ArrayList<>();
    /**
     * 1-based page requested by the next call; it advances only after a successful parse.
     */
    private int page = 1;

    public interface OnGetResult {
        public void onGetResult(ArrayList<String> result);
    }

    private OnGetResult onGetResult;

    public void setOnGetResult(OnGetResult onGetResult) {
        this.onGetResult = onGetResult;
    }

    /**
     * Returns at once if a request is pending; results arrive later through the listener.
     */
    public void next() {
        startSearch(curSearchKwd, page);
    }

    public void setKeyWord( String kwd) {
        // Null or blank input, e.g. "  ", is ignored and keeps the current keyword and page.
        if (kwd != null && kwd.trim().equals("") == false) {
            curSearchKwd = kwd;

            searchResult = new ArrayList<>();
            page = 1;

        }
    }

    /**
     * The page parameter shadows the field, so the callback below increments SearchExp.this.page.
     */
    private void startSearch(final String kwd, final int page) {

        if (searchLock) return;
        curSearchKwd = kwd;


        String base = "https://www.pkdoutu.com";
        // E.g. page 3 gives ".../search?type=photo&more=1&keyword=<encoded keyword>&page=3".
        final String url = base + "/search?type=photo&more=1&keyword=" + StaticMethod.urlEncoder(curSearchKwd) + "&page=" + page;

        Log.w("searchexp", url);

        // Set only after the early return above, so a second call made before the reply arrives is
        // dropped.
        searchLock = true;

        Map<String, Object> params = new HashMap();
        Map<String, String> headers = new HashMap();

        headers.put("user-agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2.15)");


        Novate novate = new Novate.Builder(activity)
                .baseUrl(base)
                .addHeader(headers)
                .build();


        novate.rxGet(url, params, new RxStringCallback() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                searchLock = false;


                Log.w("searchexp", "error " + e.toString());

            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                searchLock = false;


            }

            @Override
            public void onNext(Object tag, final String response) {
                AsynkCall.Execute(new AsynkCall.Call() {

                    ArrayList<String> res = new ArrayList<>();

                    @Override
                    public void predo() {

                    }

                    @Override
                    public void background() {
                        Document doc = Jsoup.parse(response);

                        // Each col-xs-6 element is treated as one result. Boxes with no img tag
                        // are skipped, and the last img's data-backup attribute is taken; jsoup
                        // returns "" for it when absent.
                        Elements boxes = doc.getElementsByClass("col-xs-6");
                        Log.w("searchexp", "col-xs-6  " + boxes.size());
                        for (int i = 0; i < boxes.size(); i++) {
                            Element box = boxes.get(i);
                            Elements imgs = box.getElementsByTag("img");
                            if (imgs.size() > 0) {
                                Element pic = imgs.get(imgs.size() - 1);
                                String url = pic.attr("data-backup");

                                res.add(url);
                            }

                        }

                    }

                    @Override
                    public void afterdo() {
                        if (onGetResult != null) {
                            onGetResult.onGetResult(res);
                        }
                        // Runs on the main thread after delivery, so the listener sees the results
                        // before the page moves on.
                        SearchExp.this.page++;
                        searchLock = false;
                    }

                });


            }
        });
    }
}
