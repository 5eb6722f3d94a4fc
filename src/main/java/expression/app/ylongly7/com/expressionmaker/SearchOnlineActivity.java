/*
 * Lets the user search for images online by keyword and browse the results in a four-column grid,
 * with a cloud of trending keywords shown until results arrive. init wires a SearchExp instance
 * whose result callback appends URLs to the grid adapter, hides the tag cloud and dismisses the
 * loading dialog. The search button, the keyboard's search action, tag taps and scrolling to the
 * bottom all set or reuse the keyword on that instance and call next() for another batch. Trending
 * keywords are fetched once at start and joined into one comma-separated string, which DbHelper
 * caches and which is read back on any network or parse failure. A second path, startSearch and
 * searchTask, requests a page directly, guarded by searchLock and advancing pageindex.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shizhefei.view.indicator.RecyclerIndicatorView;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;

import expression.app.ylongly7.com.expressionmaker.activity.MBaseActivity;
import expression.app.ylongly7.com.expressionmaker.db.DbHelper;
import expression.app.ylongly7.com.expressionmaker.search.SearchExp;
import expression.app.ylongly7.com.expressionmaker.sensitivewords.SensitiveWordChecker;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.adapter.GridImgAdapter;
import expression.app.ylongly7.com.expressionmaker.view.adapter.ShareImgViewpagerAdaper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.next.tagview.TagCloudView;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_online)
public class SearchOnlineActivity extends MBaseActivity {
    public static final String Tag = "SearchOnlineActivity";
    GridImgAdapter adapter;
    @ViewById
    EditText editText;

    @ViewById
    RecyclerView gridView;
    /**
     * Next page to request. searchTask sets it to the loaded page plus one, so starting at 1 it
     * never drops below 1, and the scroll listener's pageindex>=1 check passes on every scroll to
     * the bottom.
     */
    int pageindex=1;
    /**
     * Set by startSearch before a request and cleared by searchTask's callbacks, so a startSearch
     * call made while a request is in flight returns without doing anything.
     */
    boolean searchLock=false;
    String curSearchKwd="";//当前搜索的关键字
    /**
     * Passed to both the grid adapter and the share-dialog adapter. searchTask appends to it, and
     * the item-click handler reads URLs from it by position.
     */
    List<String> imgurldata=new ArrayList<>();
    @ViewById
    RelativeLayout titleaera;
    /**
     * Shuffled keyword list given to the tag cloud. Tag clicks index into it by position, so it
     * has to be the same list that was passed to setTags.
     */
    List<String> searchHotTagList;
    @ViewById
    TagCloudView tagCloudView;
    private ShareImgViewpagerAdaper sharedialogadp;
    private View shareDlgRootView;
    private RecyclerIndicatorView shareDlgscrollindicatorview;
    private Dialog loaddialog;
    /**
     * Trending-keyword endpoint, requested by fetchSearchHoyKwd with an empty parameter map.
     */
    public  final  static String EXPSearchHotKwd="https://www.pkdoutu.com/so/init";
    private SearchExp searchExp;


    @Click
    void img_back(){
        mFinish();
    }
    /**
     * Rejects a keyword flagged by SensitiveWordChecker with a toast. Otherwise it sets the
     * keyword on searchExp, shows a non-blocking loading dialog that the result callback
     * dismisses, asks for the next batch, and hides the soft keyboard.
     */
    @Click
    void searchbutton(){
        Log.i(Tag,"searchbutton");
        Log.w("searchexp","searchbutton ");
        final String kwd= editText.getText().toString();
        if(SensitiveWordChecker.getInstance().check(kwd)){
            Toast.makeText(SearchOnlineActivity.this,getString(R.string.sensitivewordtip),Toast.LENGTH_SHORT).show();
            return;
        }
        searchExp.setKeyWord(kwd);
        loaddialog= StaticMethod.showLoading_noblock(this);
        searchExp.next();

        //这里自动隐藏软键盘
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
    /**
     * Tapping the field resets the screen: it clears the text and the adapter's items, hides the
     * grid and shows the tag cloud again.
     */
    @Click
    void editText(){
        editText.getText().clear();
        adapter.clear();
        gridView.setVisibility(View.GONE);
        tagCloudView.setVisibility(View.VISIBLE);


    }
    /**
     * Passing 0,0 to overridePendingTransition right after finish() closes the screen with no
     * transition animation.
     */
    void mFinish(){
        finish();
        overridePendingTransition(0,0);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mFinish();

    }

    @AfterViews
    void init(){
        searchExp =new SearchExp(this);
        searchExp.setOnGetResult(new SearchExp.OnGetResult() {
            @Override
            public void onGetResult(ArrayList<String> datas) {
                adapter.add(datas);
                tagCloudView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                if(loaddialog!=null){
                    loaddialog.dismiss();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and returning true consumes it.
                // Any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String stext=editText.getText().toString();
                    //这里自动隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchbutton();
                    return true;
                }
                return false;
            }
        });
        tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // The keyword is set before next() so the batch belongs to the tapped tag. Any
                // exception, for example a tap before the tag list exists, is caught and the tap
                // does nothing.
                try {
                    String kwd = searchHotTagList.get(position);
                    editText.getText().clear();
                    editText.getText().append(kwd);
                    editText.clearFocus();
                    searchExp.setKeyWord(kwd);
                    searchExp.next();

                    loaddialog= StaticMethod.showLoading_noblock(SearchOnlineActivity.this);

                    //这里自动隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }catch (Exception e){

                }
            }
        });



        // The adapter gets the screen width and 4, and the GridLayoutManager also spans 4 columns.
        adapter=new GridImgAdapter(this,imgurldata,StaticMethod.getScreenWidth(this),4);
        GridLayoutManager glm=new GridLayoutManager(this,4);
        gridView.setLayoutManager(glm);
        gridView.setAdapter(adapter);

        // The grid starts hidden and is shown once a batch of results arrives.
        gridView.setVisibility(View.GONE);
        Log.i(Tag,"init");

        //添加gridview滚动监听
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                    if(StaticMethod.isSlideToBottom(gridView)){
                        if(pageindex>=1){
                            loaddialog= StaticMethod.showLoading_noblock(SearchOnlineActivity.this);
                        }
                        searchExp.next();
                    }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter.setOnItemClickListener(new GridImgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int Position) {
                // Looks up the tapped image's URL by position in imgurldata and opens the share
                // dialog for it, using the source tag "web".
                String url=imgurldata.get(Position);
                Log.i("save",url);
                StaticMethod.showShareImgDialog(SearchOnlineActivity.this,url,true,null,0,"web");
            }

            public void onItemClick(View view, String data) {
                StaticMethod.showShareImgDialog(SearchOnlineActivity.this,data,true,null,0,"web");
            }
        });

        sharedialogadp=new ShareImgViewpagerAdaper(this,imgurldata);
        fetchSearchHoyKwd();


    }


    /**
     * Estimates the scroll offset in pixels: the first visible position times the first child's
     * height divided by 4, minus that child's top. For example, position 8, height 200 and top -50
     * give 50 + 8*200/4 = 450. It returns 0 when the list has no children.
     */
    public int getScrollY(AbsListView mListView) {
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight() / 4;
    }

    /**
     * Splits the comma-joined keywords, shuffles them in place (Arrays.asList is backed by the
     * array, so reordering is allowed) and shows them. A trailing comma adds no empty tag because
     * split drops trailing empty strings, but an empty input yields one empty tag.
     */
    void afterfetchSearchHoyKwd(String resp){
        List<String> list= Arrays.asList(resp.split(","));
        Collections.shuffle(list);
        searchHotTagList=list;
        tagCloudView.setTags(list);
    }
    /**
     * Requests trending keywords with caching off. onError, onCancel and any parse exception all
     * fall back to the string last saved through DbHelper. A successful parse replaces that saved
     * string.
     */
    void fetchSearchHoyKwd(){
        HashMap<String,Object> params=new HashMap<>();
        Novate novate=new Novate.Builder(this)
                .baseUrl("https://www.pkdoutu.com")
                .addCache(false)
                .skipSSLSocketFactory(false)
                .build();
        novate.rxGet(EXPSearchHotKwd, params, new RxStringCallback() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                Log.i(Tag,"onError");
                String resp = DbHelper.getSearchHotKwd(SearchOnlineActivity.this);
                afterfetchSearchHoyKwd(resp);

            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                Log.i(Tag,"onCancel");
                String resp = DbHelper.getSearchHotKwd(SearchOnlineActivity.this);
                afterfetchSearchHoyKwd(resp);
            }

            @Override
            public void onNext(Object tag, String response) {
                Log.i(Tag,response);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    Object realtime=jsonObject.get("realtime");
                    String datasstring="";
                    // realtime may be a JSON array or a JSON object of entries, and its runtime
                    // class name picks the branch. With any other type, this section contributes
                    // no keywords.
                    String stype=realtime.getClass().getSimpleName();
                    if(stype.equals("JSONArray")){
                        JSONArray jsonArray = (JSONArray) realtime;
                        for(int i=0;i< jsonArray.size();i++){
                            String s= jsonArray.getJSONObject(i).getString("keyword");
                            if(!s.equals("")) {
                                // Each non-empty keyword is followed by a comma, so "a" and "b"
                                // give "a,b,". The trailing comma is dropped later by split.
                                datasstring += s + ",";
                            }

                        }
                    }else if(stype.equals("JSONObject")){
                        JSONObject realtimeobject = jsonObject.getJSONObject("realtime");
                        for(String key:realtimeobject.keySet()){
                            JSONObject jobj2=realtimeobject.getJSONObject(key);
                            String s=jobj2.getString("keyword");
                            if(!s.equals("")) {
                                datasstring += s + ",";
                            }
                        }
                    }

                    Log.i(Tag,datasstring);

                    // hot is read only as an object of entries, each carrying a keyword. Its
                    // keywords are appended after the realtime ones.
                    JSONObject hotobj = jsonObject.getJSONObject("hot");
                    for(String key:hotobj.keySet()){
                        String s= hotobj.getJSONObject(key).getString("keyword");
                        if(!s.equals("")) {
                            datasstring += s + ",";
                        }
                    }
                    Log.i(Tag,datasstring);

                    // The cached string stays in server order; each display, including a fallback
                    // read from the cache, shuffles it anew.
                    afterfetchSearchHoyKwd(datasstring);
                    DbHelper.saveSearchHotKwd(SearchOnlineActivity.this,datasstring);
                }catch (Exception e){
                    Log.e(Tag,e.toString());
                    String resp = DbHelper.getSearchHotKwd(SearchOnlineActivity.this);
                    afterfetchSearchHoyKwd(resp);
                }

            }
        });
    }
    /**
     * 搜索表情图片并追加到列表
     */
    void searchTask(final String url, final Map<String,Object> para_params,final int page,final boolean isloadingnext){

        // Fetches one results page. onError and onCancel only release searchLock. onNext turns
        // data.list into image URLs, appends them to imgurldata and the grid, advances pageindex
        // and releases the lock.
        final Novate novate=new Novate.Builder(this)
                .baseUrl("https://www.pkdoutu.com")
                .skipSSLSocketFactory(false)
                .build();

        novate.rxGet(url, para_params, new RxStringCallback() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                searchLock=false;
            }

            @Override
            public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                searchLock=false;
            }

            @Override
            public void onNext(Object tag, String response) {
                try{
                Log.i(Tag, response);
                JSONObject jsobj=JSONObject.parseObject(response);
                String status=jsobj.get("status").toString();
                JSONArray jsonarray=jsobj.getJSONObject("data").getJSONArray("list");
                String bMore = jsobj.getJSONObject("data").getString("more");
                List<String>thislist=new ArrayList<>();
                for(int i = 0; i< jsonarray.size(); i++){
                    JSONObject item=jsonarray.getJSONObject(i);
                    String imgurl=item.getString("image_url");
                    imgurl=imgurl.replaceAll("!dtb","");
                    if(imgurl.indexOf("https:")<0&&!imgurl.startsWith("http")){
                        imgurl="https:"+imgurl;
                    }
                    thislist.add(imgurl);
                }




                tagCloudView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);

                imgurldata.addAll(thislist);
                adapter.add(thislist);
                sharedialogadp.notifyDataSetChanged();


                // The next page follows the one just loaded, so page 2 sets pageindex to 3.
                pageindex=page+1;
                searchLock=false;
                }catch (Exception e){
                    Log.e(Tag,"startSearch "+e.toString());
                }finally {
                    // startSearch shows loaddialog before calling searchTask, so the dialog is
                    // dismissed whether parsing succeeds or throws.
                    loaddialog.dismiss();
                }






            }
        });
    }

    /**
     * The keyword and page go straight into the query string, which is why the params map stays
     * empty. A call made while searchLock is set is dropped, not queued.
     */
    void startSearch(final String kwd,final int page){
        if(searchLock){
            return;
        }
        this.curSearchKwd=kwd;
        final String url ="https://www.pkdoutu.com/api/search?keyword="+kwd+"&mime=0&page="+page;

        searchLock=true;
        Map<String ,Object> params=new HashMap<>();
        loaddialog=StaticMethod.showLoading_noblock(this);

        searchTask(url,params,page,false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes teardown on to the grid adapter after the activity's own onDestroy.
        adapter.onDestroy();
    }
}
