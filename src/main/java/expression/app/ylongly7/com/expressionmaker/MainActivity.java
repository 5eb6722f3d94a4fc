/*
 * Home screen activity whose views and click handlers are bound by AndroidAnnotations through
 * matching field and method names. init runs once the views exist and adds a DaylimemeFragment
 * into the fragment container, while each click handler opens another screen through
 * StaticMethod.JumpActivity. fetchRadomExpArticle downloads an HTML article list page, parses it
 * with Jsoup into RaddomExpArticle items and hands them to adapter. The fetchlock flag keeps
 * requests from overlapping, and pageindex advances after each response. Default shared
 * preferences record whether the permission notice has been handled and when the daily bonus
 * dialog was last confirmed.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;

import expression.app.ylongly7.com.expressionmaker.activity.MBaseActivity;
import expression.app.ylongly7.com.expressionmaker.bean.RaddomExpArticle;
import expression.app.ylongly7.com.expressionmaker.fragment.daylimeme.DaylimemeFragment;
import expression.app.ylongly7.com.expressionmaker.myfavourite.MarkActivity;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.CustomDialog;
import expression.app.ylongly7.com.expressionmaker.view.adapter.RandomExpArticleAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@EActivity(R.layout.main)
public class MainActivity extends MBaseActivity {

    /**
     * Log tag shared by the click handlers and the fetch callbacks.
     */
    private static final String Tag = "MainActivity";
    /**
     * Bound to the view whose id matches the field name; the box is not typed into here, because a
     * tap opens the search screen.
     */
    @ViewById
    EditText editText;
    @ViewById
    RecyclerView listView;//随机表情字段


    @ViewById
    ImageView menu;

    /**
     * Tapping the search box opens the online search activity instead of taking text input on this
     * screen.
     */
    @Click
    void editText() {
        StaticMethod.JumpActivity(this, SearchOnlineActivity_.class,  0, 0, true);

    }

    @Click
    void it_catagory() {
        Log.i(Tag, "click it_catagory");
        StaticMethod.JumpActivity(this, CatalogActivity_.class,  0, 0, true);
    }

    @Click
    void it_edit() {
        Log.i(Tag, "click it_edit");
        StaticMethod.JumpActivity(this, MakePreActivity_.class,  0, 0, true);
    }

    @Click
    void it_star() {
        Log.i(Tag, "click it_star");
        StaticMethod.JumpActivity(this, MarkActivity.class,  0, 0, true);
    }

    @Click
    void it_work() {
        Log.i(Tag, "click it_work");
        StaticMethod.JumpActivity(this, WorkSpaceAct.class,  0, 0, true);
    }

    /**
     * Item positions follow the order of the R.array.menustr entries: 0 opens the app store page,
     * 2 shows the privacy policy, and 1 does nothing.
     */
    @Click
    void menu() {
        showMenu(menu, R.array.menustr, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    gotoMarket();
                } else if (i == 2) {
                    StaticMethod.showPrivacyPolicyDialog(MainActivity.this,null);
                } else if (i == 1) {
                }
            }
        });

    }

    /**
     * getLaunchIntentForPackage returns null when that package is not installed, so the launch is
     * skipped while the clipboard text is still copied.
     */
    void alihongbao() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(getResources().getString(R.string.ali_hongbaokey));
        PackageManager packageManager=getPackageManager();
        Intent intent=packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Shows the dialog at most once per 24 hours. The stored time defaults to 0, so the first call
     * always shows it; if it was confirmed at time T, a call at T+3600000 ms gives dt 3600000,
     * which is below 86400000, so the method returns. Only the left button stores a new time, so
     * cancelling leaves the dialog eligible on the next call.
     */
    void showAlipayBonousDialog() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        long lt = prefs.getLong("alihongbaotime", 0);
        Date date =new Date();
        long dt=date.getTime()-lt;
        if(dt<24*60*60*1000)
            return;
            CustomDialog.TwoBtnDlgBuilder(this
                    , new String[]{getResources().getString(R.string.btn_ali_text_sure),
                            getResources().getString(R.string.btn_ali_text_cancel),"" + getResources().getString(R.string.dlg_ali)}
                    , new CustomDialog.TwoBtnDlgBuilderCallback() {
                        @Override
                        public void left() {
                            try {
                                Date date =new Date();
                                long p=date.getTime();
                                // commit writes synchronously; any failure while saving is
                                // ignored.
                                prefs.edit().putLong("alihongbaotime",p).commit();
                            }catch (Exception ex){}

                        }

                        @Override
                        public void right() {
                        }
                    }).show();


    }

    /**
     * AndroidAnnotations runs this on the main thread 500 ms after the call; it builds a
     * plain-text ACTION_SEND intent and lets the user pick the target from the system chooser.
     */
    @UiThread(delay = 500)
    public void shareFile(int id) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
        shareIntent.setType("text/plain");//设置分享内容的类型
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");//添加分享内容标题
        shareIntent.putExtra(Intent.EXTRA_TEXT, "HI 推荐您使用一款软件:");//添加分享内容

        //创建分享的Dialog
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * Runs after the views are bound; the fragment is added, not replaced, into
     * R.id.fragmentlayout.
     */
    @AfterViews
    void init() {
        closeAndroidPCompatingDialog();
        FragmentManager f = getSupportFragmentManager();
        DaylimemeFragment d = new DaylimemeFragment();
        f.beginTransaction().add(R.id.fragmentlayout, d).commit();
    }

    /**
     * Collects whichever of the two permissions is not yet granted and requests them under code
     * 1024, which onRequestPermissionsResult matches. The request is made only while
     * isPermsNoticed is false, and that flag is set after any result, so the user is asked at most
     * once. checkSelfPermission and requestPermissions on Activity need API 23 or later.
     */
    public static void checkAndRequestPermission(Activity act) {
        List<String> permissions = new ArrayList<>();
        if (act.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // When both permissions are already granted the list is empty and nothing is done.
        int size = permissions.size();
        if (size != 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
            boolean isPermsNoticed = prefs.getBoolean("isPermsNoticed", false);
            if (!isPermsNoticed) {
                String[] permArr = new String[size];
                permissions.toArray(permArr);

                act.requestPermissions(permArr, 1024);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Returns false on the first denied entry; an empty array, as delivered when a request is
     * interrupted, counts as all granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A denial or a different request code shows the warning toast only the first time. Either
     * branch ends with isPermsNoticed set to true, so checkAndRequestPermission will not ask
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            boolean isPrivacyPolicyAccepted = prefs.getBoolean("isPrivacyPolicyAccepted", false);
        } else {
            boolean isPermsNoticed = prefs.getBoolean("isPermsNoticed", false);
            if (!isPermsNoticed) {
                Toast.makeText(this, "应用未获得存储权限，部分功能将无法正常使用！", Toast.LENGTH_LONG).show();
                prefs.edit().putBoolean("isPermsNoticed", true).commit();
            }
        }
        // Also runs on the granted path, so the flag is set no matter how the request ended.
        prefs.edit().putBoolean("isPermsNoticed", true).commit();
    }

    /**
     * Assigned only when a fetch starts with showdlg true, and the callbacks dismiss it only under
     * that same flag.
     */
    private Dialog loaddialog;

    public ArrayList<RaddomExpArticle> randomexpdata = new ArrayList<>();

    /**
     * Incremented after every response, including one that fails to parse, so a broken page is
     * skipped next time; this method reads randomPage instead of pageindex.
     */
    public int pageindex = 1;

    /**
     * Held from the moment a request is sent until onError, onCancel or the finally block of
     * onNext clears it; a call made while it is set is dropped, not queued.
     */
    boolean fetchlock = false;

    /**
     * @param randomPage 从0开始
     */
    @UiThread
    public void fetchRadomExpArticle(int randomPage, final boolean ifclearold, final boolean showdlg) {
        if (fetchlock) {
            return;
        }
        HashMap<String,Object> param=new HashMap<>();
        String uri;
        // Page 0 uses the bare list path and any other page appends a query, for example
        // randomPage 3 gives the list URL followed by "?page=3".
        if (randomPage==0)
            uri="https://www.pkdoutu.com/article/list/";
        else
            uri="https://www.pkdoutu.com/article/list/?page="+randomPage;
        fetchlock=true;
        // A new client is built for each call with caching off, so every refresh goes to the
        // network.
        Novate novate = new Novate.Builder(this)
                .addCache(false).baseUrl("https://www.pkdoutu.com")
                .build();
        RxStringCallback callback = new RxStringCallback() {
            @Override
            public void onError(Object tag, com.tamic.novate.Throwable e) {
                fetchlock=false;
                swipeRefreshLayout.setRefreshing(false);
                if (showdlg)
                    loaddialog.dismiss();
            }

            @Override
            public void onCancel(Object o, com.tamic.novate.Throwable e) {
                    fetchlock=false;
                swipeRefreshLayout.setRefreshing(false);
                if (showdlg)
                    loaddialog.dismiss();
            }

            // Each element with class random_article becomes one article. The title is the first
            // child of its parent, and the image addresses come from each child's inner elements.
            // Articles with an empty title or fewer than three URLs are dropped. Any exception
            // abandons the whole page with a toast.
            @Override
            public void onNext(Object tag, String response) {
                try {
                    List<RaddomExpArticle> nlist = new ArrayList<>();
                    Log.i(Tag, response);
                    Document document = Jsoup.parse(response);
                    Elements elements = document.getElementsByClass("random_article");

                    for (int i = 0; i < elements.size(); i++) {
                        Element e = elements.get(i);
                        Element titleE = e.parent().children().get(0);
                        String titleori = titleE.html();
                         RaddomExpArticle raddomExpArticle=new RaddomExpArticle();
                        raddomExpArticle.urls=new ArrayList<>();
                        // All whitespace is stripped first, then the greedy pattern removes
                        // everything from the first "<" to the last ">", so "Hi<b>x</b>" becomes
                        // "Hi".
                        String arttitle = titleori.replaceAll("\\s", "").replaceAll("<.*>","");
                        arttitle=arttitle.trim();
                        Log.i("===========arttitle",arttitle);
                        raddomExpArticle.title=arttitle;
                        Elements es=e.children();
                        for (int j = 0; j < es.size(); j++) {
                            // Reads data-original from the first inner element and falls back to
                            // the second when that is blank. An element with too few children
                            // throws, which ends parsing of the whole page.
                            String originallinkaddr = es.get(j).children().get(0).attr("data-original");
                            if (originallinkaddr.trim().equals(""))
                                        originallinkaddr = es.get(j).children().get(1).attr("data-original");
                                Log.i("titleori", originallinkaddr);
                                String title;
                                // Removes the size suffixes from the address, so "a.jpg!dta"
                                // becomes "a.jpg".
                                originallinkaddr=originallinkaddr.replaceAll("!dtb", "").replaceAll("!dta", "");

                                title =( originallinkaddr+ "  " + es.get(j).children().get(1).html());
                            Log.i("title", title);
                            raddomExpArticle.urls.add(originallinkaddr);
                            }
                        // Runs once per parsed element when ifclearold is set, always before the
                        // batch in nlist is appended.
                        if (ifclearold)
                               adapter.clear();
                            if (!raddomExpArticle.title.equals("")&&raddomExpArticle.urls.size()>2)
                                nlist.add(raddomExpArticle);
                        try {
                            // Set after the article may already be in nlist; the list holds the
                            // same object, so the value still reaches the adapter. A missing href
                            // yields an empty string.
                            raddomExpArticle.moreurl=e.parent().attr("href");
                        }catch (Exception ex){}
                    }
                        // The whole page is handed to the adapter as one batch.
                        adapter.add(nlist);
                    pageindex++;
                } catch (Exception e) {
                    Log.e(Tag, "fetchRadomExpArticle " + e.toString());
                    Toast.makeText(MainActivity.this, getString(R.string.error_emerge), Toast.LENGTH_SHORT).show();
                    pageindex++;//这一页解析不了，下次取下一页
                } finally {
                    fetchlock=false;
                    swipeRefreshLayout.setRefreshing(false);
                    if (showdlg)
                        loaddialog.dismiss();
                }
            }

        };
        // The dialog exists before the request starts, so any callback can dismiss it.
        if (showdlg)
        loaddialog=StaticMethod.showLoading_noblock(this);
        novate.rxGet(uri,param,callback);

    }

    /**
     * Shows a dialog holding a list built from the array resource, 220 dp wide, horizontally
     * centred on the anchor and level with its top. With the anchor at x 900 px and width 60 px at
     * density 3 (220 dp = 660 px), lp.x = 900 - 330 + 30 = 600.
     */
    private void showMenu(final View v, int menusrc, AdapterView.OnItemClickListener onItemClickListener) {
        CustomDialog customDialog = new CustomDialog(this, R.style.selectorDialognodim);

        // The dialog is shown before its window attributes are changed; the new position takes
        // effect through setAttributes.
        customDialog.show();
        LayoutInflater inflater = getLayoutInflater();

        ListView listView = new ListView(this);
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, menusrc,
                android.R.layout.simple_list_item_1);

        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        customDialog.setContentView(listView);

        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        Window win = customDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        Log.i("main  ", xy[0] + "  " + xy[1]);
        win.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.x = xy[0] - StaticMethod.dip2px(this, (220)) / 2 + v.getWidth() / 2;
        lp.y = xy[1];
        lp.width = StaticMethod.dip2px(this, 220);
        win.setAttributes(lp);

    }

    /**
     * StaticMethod.judge is checked on the market intent: the store is opened when it returns
     * false, and otherwise a toast reports that no app is available.
     */
    private void gotoMarket() {
        Intent marketIntent = StaticMethod.getMarketIntent(this);
        boolean no_ava_app = StaticMethod.judge(this, marketIntent);
        if (!no_ava_app) {
            startActivity(marketIntent);
        } else {
            Toast.makeText(this, getString(R.string.noavailableapp), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * adapter is public and is not assigned in this class, so any exception, including a null
     * adapter, is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            adapter.onDestroy();
        }catch (Exception e){

        }

    }

    @ViewById
    LinearLayout fragmentlayout;
    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 复写系统的回退方法
     */
    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly and always asks for confirmation first.
        confirmExit();
    }

    /**
     * Adds no behaviour and only delegates to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出
     */
    public void confirmExit() {
        // The left button finishes the activity and the right button does nothing in this
        // callback.
        CustomDialog.TwoBtnDlgBuilder(this, new String[]{
                        getResources().getString(R.string.btn_text_sure),
                        getResources().getString(R.string.btn_text_cancel),
                        getResources().getString(R.string.dlg_text_besureexit) + "?"}
                , new CustomDialog.TwoBtnDlgBuilderCallback() {

                    @Override
                    public void left() {
                        MainActivity.this.finish();

                    }

                    @Override
                    public void right() {
                    }
                }).show();
    }


    /**
     * Target of the fetch callbacks, which clear it and add parsed articles, and released in
     * onDestroy.
     */
    public RandomExpArticleAdapter adapter;

    /**
     * Uses reflection in two independent blocks, and each one prints and ignores its own failure.
     * The first only loads PackageParser$Package and makes its String constructor accessible. The
     * second gets the current ActivityThread and sets its mHiddenApiWarningShown field to true, so
     * the platform treats its hidden-API warning dialog as already shown.
     */
    private void closeAndroidPCompatingDialog() {
        try {
        Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
        Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
        declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
        Class<?> cls = Class.forName("android.app.ActivityThread");
        Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
        declaredMethod.setAccessible(true);
        Object activityThread = declaredMethod.invoke(null);
        Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
        mHiddenApiWarningShown.setAccessible(true);
        mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs a VM policy built from a fresh builder, replacing the process-wide StrictMode VM
     * policy.
     */
    private void initPhotoError() {
        android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
        android.os.StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
}
