/*
 * Builds the daily list screen entirely in code and keeps its state on the hosting MainActivity.
 * The adapter goes into main.adapter over main.randomexpdata, and loading goes through
 * main.fetchRadomExpArticle. getActivity() is cast to MainActivity, so any other host fails with a
 * ClassCastException.
 */
package expression.app.ylongly7.com.expressionmaker.fragment.daylimeme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import expression.app.ylongly7.com.expressionmaker.MainActivity;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.adapter.RandomExpArticleAdapter;

//每日表情：主页的随机表情文章列表，由MainActivity.fetchRadomExpArticle加载
public class DaylimemeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MainActivity main = (MainActivity) getActivity();
        RecyclerView listView = new RecyclerView(main);
        listView.setLayoutManager(new LinearLayoutManager(main));
        // Each call to onCreateView creates a new adapter, so main.adapter always refers to the
        // list currently on screen.
        main.adapter = new RandomExpArticleAdapter(main, main.randomexpdata);
        main.adapter.setOnItemClickListener(new RandomExpArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, int index) {
                // pos selects the article and index the tapped image within it. The dialog
                // receives that article's whole image list, so it can start at the tapped image.
                StaticMethod.showShareImgDialog(main, null, false, main.adapter.getImglist(pos), index, "web");
            }
        });
        listView.setAdapter(main.adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This runs on every scroll event while the list is at the bottom, so the next
                // page, main.pageindex, can be requested several times. The listener does nothing
                // to prevent repeated calls.
                if (StaticMethod.isSlideToBottom(recyclerView))
                    main.fetchRadomExpArticle(main.pageindex, false, false);
            }
        });
        // The first load asks for page 0; later pages come from main.pageindex via the scroll
        // listener.
        main.fetchRadomExpArticle(0, true, true);
        return listView;
    }
}
