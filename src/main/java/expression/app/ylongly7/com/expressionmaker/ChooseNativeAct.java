/*
 * Shows a grid of images from a device folder, lets the user switch folders with a spinner, and
 * hands the tapped image to the next step according to the intent's "from" extra. onCreate lists
 * the folders once through FileListHelperOri, derives their display names in the same order, and
 * restores the last chosen folder from shared preferences. Picking a folder reloads imgdatas
 * through FileListHelper, rebuilds the grid adapter and saves the choice. Both adapters read the
 * activity's fields directly, so imgdatas and dirsname are the shared state.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;
import expression.app.ylongly7.com.expressionmaker.ad.AD;
import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.data.MsgName;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;
import expression.app.ylongly7.com.expressionmaker.edit.HtmlExpEditJsCallInterface;
import expression.app.ylongly7.com.expressionmaker.file.FileHelper;
import expression.app.ylongly7.com.expressionmaker.file.FileListHelper;
import expression.app.ylongly7.com.expressionmaker.file.FileListHelperOri;
import expression.app.ylongly7.com.expressionmaker.utils.MessageCallbackManager;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseNativeAct extends BaseTitledActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setcustomLayout(R.layout.choosenative);

        AD.getInstance(this).showAd2(R.id.madlyt);

        gridView = (GridView) findViewById(R.id.act_choosenative_gridView);
        imgadapter = new MAdapter();
        gridView.setAdapter(imgadapter);
        final FileListHelperOri fileListHelperOri = new FileListHelperOri(this);

        final FileListHelper fileListHelper =new FileListHelper(this);

        // imgdatas is replaced after the adapter exists; this works because MAdapter reads the
        // field on every call rather than holding its own list.
        imgdatas = new ArrayList<HashMap<String, String>>();
        imgadapter.notifyDataSetChanged();
        // dirs and dirsname must stay index-aligned: spinner position i shows dirsname.get(i) and
        // loads dirs.get(i).
        dirs = (ArrayList<String>) fileListHelperOri.getAllImgDirs();
        makeDirName();

        setTitle(R.string.title_activity_choose_native);

        MySPAdapter sPAdapter = new MySPAdapter();
        spinner_choosedir = (Spinner) this.findViewById(R.id.spinner);
        spinner_choosedir.setAdapter(sPAdapter);
        spinner_choosedir.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // A null listing leaves the current grid and the saved folder untouched.
                        ArrayList<String> tempList = fileListHelper.getAllImgFileBelowDir(dirs.get(i));
                        if (tempList == null)
                            return;
                        imgdatas.clear();

                        for(int j=0;j<tempList.size();j++){
                            HashMap<String, String> map = new HashMap<>();
                            map.put("data", tempList.get(j));
                            imgdatas.add(map);
                        }
                        // A fresh adapter is set instead of notifying the old one, so the grid
                        // rebinds every cell against the new list.
                        imgadapter = new MAdapter();
                        gridView.setAdapter(imgadapter);
                        // Saving here means the folder restored on the next visit is the last one
                        // actually shown.
                        saveCurDirPrf(dirs.get(i));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        imgdatas = fileListHelperOri.getImagesByDir(FileListHelper.getWorkDir(ChooseNativeAct.this));
                    }
                });

        // Falls back to index 0 when nothing is saved or when the saved folder is no longer
        // listed.
        int dirIndex = dirTodirIndex(getCurDirPrf());

        spinner_choosedir.setSelection(dirIndex);

        gridView.setFastScrollEnabled(true);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int preindex = 0;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }});

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The caller's "from" extra chooses the hand-off. getface and the default
                        // case store the path in BitmapPort under different names and open the
                        // next screen. addpic copies the file into the external cache and passes
                        // it to the editor page. addface hands the path to EditImgActivity. A
                        // missing extra takes the default path.
                        String from = getIntent().getStringExtra("from");
                        if (from != null && from.equals("getface")) {
                            BmpPathInfo mInfo =new BmpPathInfo();
                            mInfo.Type=BitmapPort.PATH_TYPE_FILE;
                            // Grid position i indexes imgdatas directly, so the list in the field
                            // must be the one the current adapter counts.
                            mInfo.filepath=imgdatas.get(i).get("data");
                           BitmapPort.getInstance().setBmp(BitmapPort.bmpname_GETFACE_1,mInfo);
                            StaticMethod.JumpActivity(ChooseNativeAct.this, GetFaceActStep2.class,0,0,true);
                        }

                        else if (from != null && from.equals("addpic")) {

                            String cacheDir = getExternalCacheDir().getAbsolutePath()+File.separator;

                            String inFilePath = imgdatas.get(i).get("data");
                            final File inFile =new File(inFilePath);
                            String fileName = inFile.getName();
                            // The copy keeps the source file name, so two files with the same name
                            // from different folders end up at the same cache path.
                            File outFile =new File(cacheDir + fileName);
                            FileHelper.copyFile(inFile,outFile);

                           final String outname = outFile.getAbsolutePath();
                            // escaped for use inside a single-quoted JavaScript string
                            final String jsOutname = outname.replace("\\", "\\\\").replace("'", "\\'");
                            HtmlExpEditJsCallInterface jsCallInterface = new HtmlExpEditJsCallInterface(ChooseNativeAct.this);
                            if (jsCallInterface.editImgActivity != null && jsCallInterface.editImgActivity.mEditView != null) {
                                // post runs loadUrl on the edit view's thread; the call is skipped
                                // when the editor activity or its view is not available.
                                jsCallInterface.editImgActivity.mEditView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Backslashes are doubled before quotes are escaped, so
                                        // the backslash added for a quote is not doubled again; a
                                        // name O'k.png reaches the page as __addImg('…/O\'k.png').
                                        jsCallInterface.editImgActivity.mEditView.loadUrl("javascript:__addImg('" + jsOutname + "')");
                                    }
                                });
                            }

                            // finish is reached whether or not the page was updated.
                            finish();
                        }
                        else if(from != null && from.equals("addface")){

                            EditImgActivity.jumpToGetFace(imgdatas.get(i).get("data"),ChooseNativeAct.this);

                        }
                        else {
                            BmpPathInfo mInfo =new BmpPathInfo();
                            mInfo.Type=BitmapPort.PATH_TYPE_FILE;
                            mInfo.filepath=imgdatas.get(i).get("data");
                            BitmapPort.getInstance().setBmp(BitmapPort.bmpname_EDT_BMP_ORI,mInfo);
                            StaticMethod.JumpActivity(ChooseNativeAct.this, EditImgActivity.class,0,0,true);

                        }

                    }
                });

                // Any sender of MSGN_FINISH_ACTIVITY_CHOOSE_NATIVE through MessageCallbackManager
                // closes this screen.
                MessageCallbackManager.getInstance().bindMessage(MsgName.MSGN_FINISH_ACTIVITY_CHOOSE_NATIVE, new MessageCallbackManager.MessageListener() {

                    @Override
                    public void onMessageReceive(Bundle data) {
                        finish();
                    }
                });

                Bundle bundle = getIntent().getBundleExtra("intentbundle");
                if(bundle!=null)
                {
                    String type = bundle.getString("iswork");

                    // Only the exact string "true" under "iswork" takes this path; the spinner is
                    // hidden and imgdatas is loaded from the work directory instead of from a
                    // chosen folder.
                    if(type!=null &&type.equals("true"))
                    {
                        spinner_choosedir.setVisibility(View.GONE);

                        imgdatas = fileListHelperOri.getImagesByDir(FileListHelper.getWorkDir(this));
                        imgadapter = new MAdapter();
                    }
                }

    }

    /**
     * Shared-preferences key under which the path of the last shown folder is stored.
     */
    private final String CHOOSE_NATIVE_DIR="CHOOSE_NATIVE_DIR";
    private MAdapter imgadapter;
    private Spinner spinner_choosedir;
    private GridView gridView;
    private ArrayList<String> dirs;
    private ArrayList<String> dirsname;

    /**
     * Appends to dirsname without clearing it, so calling it twice would list each name twice;
     * with null dirs the name list stays empty and the spinner shows no entries.
     */
    private void makeDirName() {
        if (dirsname == null)
            dirsname = new ArrayList<String>();
        if(dirs == null)
        {
            return;
        }
        for (String dir : dirs) {
            dirsname.add(FileListHelper.getDirName(dir));
        }
    }

/* 消失动画. */
private boolean isSpinnerOnAnimDissmiss = false;
    private boolean isSpinnerOnAnimShow = false;
    private boolean isSpinnerOnAnim = false;

    /**
     * With these values each fade has 500/25 = 20 steps of 100/20 = 5 alpha points.
     */
    private int spinnerAnimTime=500;
    private int spinnerAnimInterval=25;

    /**
     * Fades the spinner out by sending alpha steps from a worker thread to a Handler created here
     * on the calling thread, which applies them with setAlpha; the values run 95, 90, … 0, and the
     * step that reaches 0 also hides the spinner.
     */
    private void dismissSpinner() {

        final Handler h = new Handler(){
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                spinner_choosedir.setAlpha(msg.what/(float)100);
                if (msg.what == 0) {
                    spinner_choosedir.setVisibility(View.GONE);
                }
            }
        };
        final Thread t = new Thread(new Runnable() {
            int alpha = 100;

            @Override
            public void run() {
                isSpinnerOnAnimDissmiss = true;
                isSpinnerOnAnim = true;
                for (int i = 0; i < spinnerAnimTime/spinnerAnimInterval; i++) {
                    // alpha is lowered before it is sent, so the first message is 95, not 100.
                    int msgid = alpha -= 100 / (spinnerAnimTime/spinnerAnimInterval);
                    h.sendEmptyMessage(msgid);
                }
                isSpinnerOnAnimDissmiss = false;
                isSpinnerOnAnim = false;

            }
        });

        // Skipped while either fade is running, as judged by the flags the worker sets.
        if (!(isSpinnerOnAnimDissmiss || isSpinnerOnAnim))  //正在动画时不启动
            t.start();

    }

/* 显示动画渐变. */

    private void showSpinnergradually() {

        // Same mechanism in reverse: the values run 5, 10, … 100, and the spinner is made visible
        // on the first step.
        final Handler h = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (spinner_choosedir.getVisibility() == View.GONE) {
                    spinner_choosedir.setVisibility(View.VISIBLE);

                }
                super.handleMessage(msg);
                spinner_choosedir.setAlpha(msg.what/(float)100);
            }
        };
        final Thread t = new Thread(new Runnable() {
            int alpha = 0;

            @Override
            public void run() {
                isSpinnerOnAnimShow = true;
                isSpinnerOnAnim = true;
                for (int i = 0; i < spinnerAnimTime/spinnerAnimInterval; i++) {
                    int msgid = alpha += 100 / (spinnerAnimTime/spinnerAnimInterval);
                    h.sendEmptyMessage(msgid);
                }

                isSpinnerOnAnimShow = false;
                isSpinnerOnAnim = false;

            }
        });

        // Starts only when the spinner is hidden and no fade is running, so a visible spinner is
        // never faded in again.
        if (!(isSpinnerOnAnimShow || isSpinnerOnAnim) && spinner_choosedir.getVisibility() == View.GONE) {
            t.start();
        }
    }

    static class ViewHolder {

        ImageView imageView;

    }

    /**
     * Grid adapter over the activity's imgdatas; each instance configures the shared ImageLoader
     * singleton in its constructor, so the loader is set up before any cell asks for an image.
     */
    private class MAdapter extends BaseAdapter {

         private LayoutInflater inflater;
        private DisplayImageOptions options;

        MAdapter() {

            inflater = LayoutInflater.from(getActivity());
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                    getActivity());
            // The loader config sets a lower thread priority, one cached size per image in memory,
            // MD5-named disk files, a 50 * 1024 * 1024 = 52,428,800 byte disk cache, and
            // last-in-first-out loading so the most recently requested cells load first.
            config.threadPriority(Thread.NORM_PRIORITY - 2);
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            config.diskCacheSize(50 * 1024 * 1024);//50M
            config.tasksProcessingOrder(QueueProcessingType.LIFO);

            config.writeDebugLogs();
            ImageLoader.getInstance().init(config.build());
            // Cells show placeholders while loading, for empty URIs and on failure; RGB_565 uses 2
            // bytes per pixel instead of the 4 that ARGB_8888 uses.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.empty)
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            Log.w("IMg", "initImageLoader");
        }

         @Override
        public int getCount() {
            return imgdatas.size();
        }

        /**
         * getItem returns null, so callers read imgdatas directly by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the ImageView that was found once and kept in the tag, which
            // avoids a findViewById on every bind.
            if (convertView == null) {

                convertView = inflater.inflate(
                        R.layout.choosenative_imggrid_imv, parent, false);
                holder = new ViewHolder();

                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView5);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String uri = "file://"
                    + imgdatas.get(position).get("data");
            ImageLoader.getInstance().displayImage(uri, holder.imageView, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view,
                                                     int current, int total) {
                        }
                    });
            return convertView;

        }

    }

    /**
     * Each entry maps the key "data" to the file path of one image.
     */
    private List<HashMap<String, String>> imgdatas = new ArrayList<HashMap<String,String>>();
    private boolean isPresent = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        t_gridscroll = null;
        isPresent = false;

        Log.i("log", "ChooseNative destroy");

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPresent = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPresent = false;
    }

    private Thread t_gridscroll;
    private boolean shouldLoagImg = false;
    private boolean isScrollFast = false;

    /**
     * Ignores null or empty paths so the stored folder is never blanked; commit writes
     * synchronously.
     */
    private void saveCurDirPrf(String in)
    {
        if (in !=null&&!in.equals(""))
        {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(CHOOSE_NATIVE_DIR, in).commit();
        }
    }
    /**
     * Returns an empty string when nothing was stored, which dirTodirIndex maps to index 0.
     */
    private String getCurDirPrf()
    {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(CHOOSE_NATIVE_DIR, "");
    }

    /**
     * Returns the position of the exact path in dirs, or 0 for a null or empty path, no folders,
     * or no match; for example, a saved path equal to dirs.get(3) gives 3.
     */
    private int dirTodirIndex(String in)
    {
        int retint=0;
        if (in==null ||in.equals("")||dirs==null || dirs.size()==0)
        {
            return retint;
        }
        for (int i=0;i<dirs.size();i++)
        {
            if (in.equals(dirs.get(i)))
            {
                return i;
            }
        }
        return retint;
    }





    /**
     * Spinner adapter over dirsname; getView inflates a new row on every call without reusing the
     * view passed in.
     */
    class MySPAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dirsname.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = getLayoutInflater().inflate(R.layout.choose_imgdir_spinner_adapter_simpletext, null);

            TextView tv = (TextView) view.findViewById(R.id.tv_pw_help);
            tv.setText(dirsname.get(i));
            return view;
        }
    }
}
