/*
 * Shows all images of one web article in a three-column grid. The title and the article path come
 * from the intent extras "title" and "url". fetchImgs downloads the page with Novate and scrapes
 * the img tags under .artile_des with Jsoup. Each image address is appended to imgurls, the same
 * list the grid adapter was built with, and the adapter is then refreshed.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.HashMap;

import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;
import expression.app.ylongly7.com.expressionmaker.fragment.daylimeme.inner.CellImageAdapter;

//文章的全部表情
public class RecPicMoreActivity extends BaseTitledActivity {
    RecyclerView gridView;
    ArrayList<String> imgurls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        gridView = new RecyclerView(this);
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the imgurls list itself, so the URLs appended in fetchImgs appear once
        // notifyDataSetChanged is called.
        gridView.setAdapter(new CellImageAdapter(imgurls, this));
        setcustomLayout(gridView);
        // The path is resolved against the base URL set on the Novate builder.
        fetchImgs(getIntent().getStringExtra("url"));
    }

    void fetchImgs(String url) {
        showWaitView();
        Novate novate = new Novate.Builder(this)
                .addCache(false).baseUrl("https://www.pkdoutu.com")
                .build();
        // The GET sends an empty parameter map. The wait view shown above is removed on success
        // and on error, but not on cancel.
        novate.rxGet(url, new HashMap<String, Object>(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                for (Element e : Jsoup.parse(response).select(".artile_des img"))
                    imgurls.add(e.attr("data-original"));
                gridView.getAdapter().notifyDataSetChanged();
                removeWaitView();
            }

            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                // On failure the grid is left as it was, empty on a first load, and no message is
                // shown.
                removeWaitView();
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
            }
        });
    }
}
