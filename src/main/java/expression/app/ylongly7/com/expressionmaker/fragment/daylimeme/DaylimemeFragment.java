package expression.app.ylongly7.com.expressionmaker.fragment.daylimeme;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import expression.app.ylongly7.com.expressionmaker.bean.RaddomExpArticle;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.adapter.RandomExpArticleAdapter;

//每日表情
public class DaylimemeFragment extends Fragment {

    RecyclerView listView;//随机表情字段
    private RandomExpArticleAdapter adapter;
    private Dialog loaddialog;

    ArrayList<RaddomExpArticle> randomexpdata = new ArrayList<>();

    private int pageindex = 1;

    boolean fetchlock = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RandomExpArticleAdapter(getActivity(), randomexpdata);
        adapter.setOnItemClickListener(new RandomExpArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, int index) {
                StaticMethod.showShareImgDialog(getActivity(), null, false, adapter.getImglist(pos), index, "web");
            }
        });
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (StaticMethod.isSlideToBottom(recyclerView))
                    fetchRadomExpArticle(pageindex, false, false);
            }
        });
        fetchRadomExpArticle(0, true, true);
        return listView;
    }

    /**
     * @param randomPage 从0开始
     */
    void fetchRadomExpArticle(int randomPage, final boolean ifclearold, final boolean showdlg) {
        if (fetchlock) {
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        String uri;
        if (randomPage == 0)
            uri = "https://www.pkdoutu.com/article/list/";
        else
            uri = "https://www.pkdoutu.com/article/list/?page=" + randomPage;
        fetchlock = true;
        Novate novate = new Novate.Builder(getActivity())
                .addCache(false).baseUrl("https://www.pkdoutu.com")
                .build();
        RxStringCallback callback = new RxStringCallback() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                fetchlock = false;
                if (showdlg)
                    loaddialog.dismiss();
            }

            @Override
            public void onCancel(Object o, com.tamic.novate.Throwable e) {
                fetchlock = false;
            }

            @Override
            public void onNext(Object tag, String response) {
                try {
                    List<RaddomExpArticle> nlist = new ArrayList<>();
                    Document document = Jsoup.parse(response);
                    Elements elements = document.getElementsByClass("random_article");

                    for (int i = 0; i < elements.size(); i++) {
                        Element e = elements.get(i);
                        Element titleE = e.parent().children().get(0);
                        String titleori = titleE.html();
                        RaddomExpArticle raddomExpArticle = new RaddomExpArticle();
                        raddomExpArticle.urls = new ArrayList<>();
                        String arttitle = titleori.replaceAll("\\s", "").replaceAll("<.*>", "");
                        arttitle = arttitle.trim();
                        raddomExpArticle.title = arttitle;
                        Elements es = e.children();
                        for (int j = 0; j < es.size(); j++) {
                            String originallinkaddr = es.get(j).children().get(0).attr("data-original");
                            if (originallinkaddr.trim().equals(""))
                                originallinkaddr = es.get(j).children().get(1).attr("data-original");
                            originallinkaddr = originallinkaddr.replaceAll("!dtb", "").replaceAll("!dta", "");
                            raddomExpArticle.urls.add(originallinkaddr);
                        }
                        if (ifclearold)
                            adapter.clear();
                        if (!raddomExpArticle.title.equals("") && raddomExpArticle.urls.size() > 2)
                            nlist.add(raddomExpArticle);
                        raddomExpArticle.moreurl = e.parent().attr("href");
                    }
                    adapter.add(nlist);
                    pageindex++;
                } catch (Exception e) {
                } finally {
                    fetchlock = false;
                    if (showdlg)
                        loaddialog.dismiss();
                }
            }

        };
        if (showdlg)
            loaddialog = StaticMethod.showLoading_noblock(getActivity());
        novate.rxGet(uri, param, callback);

    }
}
