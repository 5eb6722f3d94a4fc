/*
 * Fetches category names and image URLs from a remote site and keeps the category lists in two
 * static fields. getAll loads the top-level names with getCata1 and stores them in addimgCata1. It
 * then calls getCata2 once per index, so addimgCata2 maps that index to its second-level names.
 * getImgurls needs both fields filled for the indices it gets. Every request is asynchronous and
 * results arrive through OnGetUrl callbacks; in getCata1 and getCata2 a failed request or parse
 * ends without calling back.
 */
package expression.app.ylongly7.com.expressionmaker.additionimg;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;

import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AdditionImg {
    String Tag = "AdditionImg";

    /**
     * Receives a result list; index is the top-level category index in getCata2's first callback
     * and 0 in every other call.
     */
    public static interface OnGetUrl {
        void onget(int index, ArrayList<String> datas);
    }


    /**
     * The outer callback fills addimgCata1 before the loop, which getCata2 needs because it reads
     * addimgCata1 at the index it is given. Each second-level list comes from its own request, so
     * addimgCata2 fills one key at a time and may be partial when read.
     */
    public static void getAll(final Context act) {
        getCata1(act, new OnGetUrl() {
            @Override
            public void onget(int index, ArrayList<String> datas) {
                addimgCata1.clear();
                addimgCata1.addAll(datas);
                for (int i = 0; i < datas.size(); i++) {
                    getCata2(act, i, new OnGetUrl() {
                        @Override
                        public void onget(int index, ArrayList<String> datas) {
                            // Copies the list before storing it under the top-level index; a later
                            // response for the same index replaces the earlier entry.
                            ArrayList<String> list = new ArrayList<>();
                            Log.i("cata", datas.toString());
                            list.addAll(datas);
                            addimgCata2.put(index, list);
                        }
                    }, new OnGetUrl() {
                        @Override
                        public void onget(int index, ArrayList<String> datas) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Top-level category names in page order; cleared and refilled on each getAll response.
     */
    public static ArrayList<String> addimgCata1 = new ArrayList<>();
    /**
     * Second-level names keyed by position in addimgCata1; an index has no key until its getCata2
     * call succeeds.
     */
    public static HashMap<Integer, ArrayList<String>> addimgCata2 = new HashMap<>();

    /**
     * addimgCata1 must hold index c1 and addimgCata2 must hold a list for c1 with index c2, or
     * building the URL throws before any request. The list is returned at once and filled later by
     * the response, so read it in onget, which gets this same list. Example: materials
     * [{path:"a.gif"}] yields one URL ending in "/material/a.gif".
     */
    public List<String> getImgurls(Context cxt, int c1, int c2, final OnGetUrl onget) {
        final List<String> ret = new ArrayList<>();
        final Map<String, Object> map = new HashMap<String, Object>();
        String s = "https://www.pkdoutu.com/maker/material?" +
                "cate1=" + StaticMethod.urlEncoder(addimgCata1.get(c1)) +
                "&cate2=" + StaticMethod.urlEncoder(addimgCata2.get(c1).get(c2));

        Log.i(Tag, "140");
        Log.i(Tag, s);

        Novate novate = new Novate.Builder(cxt)
                .baseUrl("https://www.pkdoutu.com")
                .skipSSLSocketFactory(false)
                .build();

        novate.rxGet(s, map, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                try {
                    Log.i(Tag, response);
                    JSONObject object = (JSONObject) JSONObject.parse(response);
                    JSONArray jsonArray = object.getJSONArray("materials");

                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String s = jsonObject.getString("path");
                        s = "https://www.pkdoutu.com/material/" + s;
                        ret.add(s);
                    }
                    onget.onget(0, (ArrayList<String>) ret);
                } catch (Exception e) {
                    onget.onget(0, (ArrayList<String>) ret);
                }
            }

            // A cancelled request never calls back, so onget may never run.
            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }

            // A network error also reports ret as it stands, so the list alone does not tell
            // failure from an empty result.
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                onget.onget(0, (ArrayList<String>) ret);
            }
        });


        return ret;
    }

    /**
     * Reads two arrays from the JSON for one top-level category: categories gives the cate2 names
     * passed to onget with cata1index, and materials gives paths without a base URL, passed to
     * onmateget with 0. addimgCata1 must already hold cata1index.
     */
    public static void getCata2(Context cxt, final int cata1index, final OnGetUrl onget, final OnGetUrl onmateget) {
        Map<String, Object> map = new HashMap<>();
        final List<String> ret = new ArrayList<>();
        final List<String> matret = new ArrayList<>();

        String s = "https://www.pkdoutu.com/maker/material?" +
                "cate1=" + StaticMethod.urlEncoder(addimgCata1.get(cata1index));

        Novate novate = new Novate.Builder(cxt)
                .baseUrl("https://www.pkdoutu.com")
                .skipSSLSocketFactory(false)
                .build();

        novate.rxGet(s, map, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                try {
                    JSONObject object = (JSONObject) JSONObject.parse(response);
                    JSONArray jsonArray = object.getJSONArray("categories");
                    JSONArray jsonArray1 = object.getJSONArray("materials");

                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String s = jsonObject.getString("cate2");
                        ret.add(s);
                    }
                    for (int i = 0; i < jsonArray1.size(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        String s = jsonObject1.getString("path");
                        matret.add(s);
                    }

                    // Both callbacks run, in this order, only after both arrays parse fully; on a
                    // parse failure or an error neither runs.
                    onget.onget(cata1index, (ArrayList<String>) ret);
                    onmateget.onget(0, (ArrayList<String>) matret);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
            }
        });
    }

    /**
     * Loads the page as HTML and takes the inner HTML of each child of the element with id
     * cate1_filter as one top-level name, in document order.
     */
    public static void getCata1(Context cxt, final OnGetUrl onget) {
        Map<String, Object> map = new HashMap<>();
        final List<String> ret = new ArrayList<>();

        Novate novate = new Novate.Builder(cxt)
                .baseUrl("https://www.pkdoutu.com")
                .skipSSLSocketFactory(false)
                .build();

        novate.rxGet("https://www.pkdoutu.com/maker", map, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                try {
                    Document document = Jsoup.parse(response);
                    // If the page has no such element, e is null and the next line throws; the
                    // exception is swallowed and no callback runs.
                    Element e = document.getElementById("cate1_filter");
                    Elements elements = e.children();
                    for (int i = 0; i < elements.size(); i++) {
                        ret.add(elements.get(i).html());
                    }
                    onget.onget(0, (ArrayList<String>) ret);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
            }
        });
    }

}
