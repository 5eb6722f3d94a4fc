/*
 * Runs an image editor whose canvas is a web view: a base picture received by intent is fitted to
 * the screen and loaded, and later additions are injected by javascript: URLs whose arguments pass
 * through jsString. checkEditIntent stores the incoming picture in the BitmapPort registry before
 * initView reads it back, and message-bus listeners bound in onCreate let other screens feed
 * faces, ads and share requests back here. Saving writes either a snapshot of the view or a bitmap
 * handed in by a caller to PNG files, then broadcasts workspace-update messages. onDestroy empties
 * the top level of the external cache, where working copies are kept.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;

import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;
import expression.app.ylongly7.com.expressionmaker.ad.AD;
import expression.app.ylongly7.com.expressionmaker.additionimg.AdditionImg;
import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.data.MsgName;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;
import expression.app.ylongly7.com.expressionmaker.edit.HtmlExpEditCallJavaInterface;
import expression.app.ylongly7.com.expressionmaker.edit.HtmlExpEditJsCallInterface;
import expression.app.ylongly7.com.expressionmaker.edit.HtmlExpEditMenu;
import expression.app.ylongly7.com.expressionmaker.edit.HtmlExpEditView;
import expression.app.ylongly7.com.expressionmaker.file.FileHelper;
import expression.app.ylongly7.com.expressionmaker.file.FileListHelper;
import expression.app.ylongly7.com.expressionmaker.utils.MessageCallbackManager;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.CustomDialog;
import expression.app.ylongly7.com.expressionmaker.view.DecorationDialog;
import expression.app.ylongly7.com.expressionmaker.view.MDialog;
import expression.app.ylongly7.com.expressionmaker.view.RGBColorView;
import expression.app.ylongly7.com.expressionmaker.view.adapter.GridImgAdapter_IML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EditImgActivity extends BaseTitledActivity {
    /**
     * Static so the message listeners and other classes can reach the canvas without an instance;
     * each initView overwrites it with the newest activity's view.
     */
    public static HtmlExpEditView mEditView;
    /**
     * Request codes for the two pickers; onActivityResult sends GET_PIC_REQ_ADDPIC_SYS results
     * straight into the canvas, while the literal 5005 routes a picked photo to face cropping
     * instead.
     */
    public static final int GET_PIC_REQ_ADDPIC_SYS = 5001;
    public static final int GET_PIC_REQ_ADDPIC_QUICK = 5002;
    RelativeLayout view_erase;
    private AlertDialog rgbbrushcolordlg;
    private RGBColorView rgbColorView;
    private boolean isdlgsizeshowed = false;
    TextView helptext;
    MDialog helpdlg;
    public HtmlExpEditMenu mEditMenuView;
    private CustomDialog decorationDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setcustomLayout(R.layout.act_edtexp_h5);
        setTitle(R.string.title_activity_edit_img);
        // Must run before initView, which reads the bmpname_EDT_BMP_ORI entry that this call
        // stores for ACTION_EDIT and ACTION_SEND intents.
        checkEditIntent();
        initView();
        //贴纸分类
        AdditionImg.getAll(this);
        //baner广告
        AD.getInstance(this).showgdtbannerInAct(R.id.make_adcont, R.string.gtdbannerid_hw);
        // Creates the interstitial helper up front; the SHOW_CP_AD listener below calls the same
        // factory each time an ad is requested.
        AD.newInstanceForIntersialAD(EditImgActivity.this);
        // When the face-crop result is ready, its name is looked up under bmpname_GETFACE_DONE,
        // resolved against the external cache and added as a new layer; post queues the loadUrl on
        // the view's UI thread, whatever thread delivered the message.
        MessageCallbackManager.getInstance().
                bindMessage(MsgName.MSGN_UPDATE_CLIP_FACE_RENDER, new MessageCallbackManager.MessageListener() {
                    @Override
                    public void onMessageReceive(Bundle bundle) {
                        final String facepath = getExternalCacheDir().getAbsolutePath() + File.separator +
                                BitmapPort.getInstance().getBmpName(BitmapPort.bmpname_GETFACE_DONE, EditImgActivity.this);
                        mEditView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The path is escaped by jsString because it is placed inside a
                                // single-quoted JavaScript string literal.
                                mEditView.loadUrl("javascript:__addImg('" +
                                        jsString(facepath) +
                                        "')");
                            }
                        });
                    }
                });
        MessageCallbackManager.getInstance().
                bindMessage(MsgName.SHOW_CP_AD, new MessageCallbackManager.MessageListener() {
                    @Override
                    public void onMessageReceive(Bundle bundle) {
                        AD.newInstanceForIntersialAD(EditImgActivity.this).showCPADasync(null);
                    }
                });
        // Receives the "fname" value that sendBmp(Bitmap) broadcasts and opens the share dialog
        // for that file.
        MessageCallbackManager.getInstance().
                bindMessage(MsgName.MSG_NAME_EDT_SEND, new MessageCallbackManager.MessageListener() {
            @Override
            public void onMessageReceive(Bundle bundle) {
                StaticMethod.showShareImgDialog(EditImgActivity.this, bundle.getString("fname"), true, null, 0, "edit");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // The fitting box is the screen width minus a 16dp margin and 60% of the screen height;
        // e.g. a 1080x1920 screen at density 3 gives 1032x1152.
        int width = StaticMethod.getScreenWidth(this) - StaticMethod.dip2px(this, 16);
        int height = (int) (StaticMethod.getScreenHeight(this) * 0.6f);
        mEditView = (HtmlExpEditView) findViewById(R.id.act_edit_img);

        //图层数据项
        mEditMenuView = new HtmlExpEditMenu(this);
        //获取整体内容区域
        int h = (int) (StaticMethod.getScreenHeight(this) * 0.88);
        int w = StaticMethod.getScreenWidth(this);
        Log.i("ContWH",
                w + " " + h
        );
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, (int) ((double) h * 1 / 4));
        LinearLayout menuContainer = (LinearLayout) findViewById(R.id.edit_menu_cont);

        mEditMenuView.setLayoutParams(layoutParams);
        menuContainer.addView(mEditMenuView);

        // Without a registered base image the canvas is neither sized nor initialised with a
        // bitmap.
        String tmppath = BitmapPort.getInstance().getBmpName(BitmapPort.bmpname_EDT_BMP_ORI, this);
        if (tmppath != null) {
            Log.i("bitmap4", " " + tmppath);
            //读原图尺寸
            int size[] = BitmapPort.getBmpSize(getExternalCacheDir().getAbsolutePath() + File.separator + tmppath);
            int bmpwidth = size[0];
            int bmpheight = size[1];
            float realbmpw, realbmph;
            float ratio = ((float) bmpwidth * 1f) / (float) bmpheight;
            // Fits by aspect ratio: with the 1032x1152 box, a 1000x500 image (ratio 2.0 ≥ 0.896)
            // gets width 1032 and height 516, while a 500x1000 image (ratio 0.5) gets height 1152
            // and width 576. A zero height makes the float ratio infinite rather than throwing,
            // which takes the first branch.
            if (((float) (bmpwidth) * 1f / (float) bmpheight) >= ((float) width * 1.0f / (float) height)) {
                realbmpw = width * 1.0f;
                //保持宽度比例缩放
                realbmph = realbmpw / ratio;
            } else {
                realbmph = height * 1.0f;
                realbmpw = realbmph * ratio;
            }

            // The fitted size goes to the view before initWithBitmap loads the image.
            mEditView.sendScreenWH(realbmpw, realbmph);

            mEditView.setSize(realbmpw, realbmph);
            mEditView.initWithBitmap(tmppath);
        }
        // Gives the bridge classes and DisPrintAct a static handle to this activity so their
        // callbacks can reach it.
        HtmlExpEditJsCallInterface.editImgActivity = this;
        DisPrintAct.editImgActivity = this;
        HtmlExpEditCallJavaInterface.editImgActivity = this;
    }

    /**
     * Reads the image size on the calling thread, then posts a setBgImg call with a leading "/"
     * before the escaped path and the width and height as numeric arguments.
     */
    public void replaceBgImg(final String fpath) {
        final int[] wh = BitmapPort.getBmpSize(fpath);
        mEditView.post(new Runnable() {
            @Override
            public void run() {
                mEditView.loadUrl("javascript:setBgImg('/" + jsString(fpath) + "' , " + wh[0] + ", " + wh[1] + ")");
            }
        });
    }

    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "/:._-?=&".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private void showBurshRgbColorDlg() {
        rgbbrushcolordlg.show();
    }

    private void showSclaeSizeDlg() {
    }

    /**
     * Builds the dialog once and reuses it; on the first call it is shown before setCumstomLayout
     * so its window exists when the layout is attached.
     */
    private void showHelpDlg(int stringarrid) {
        if (helpdlg == null) {
            helpdlg = new MDialog(this, R.style.selectorDialognodim);
            helpdlg.show();
            RelativeLayout helpview = (RelativeLayout) getLayoutInflater().inflate(R.layout.tv_help_lyt, null);
            helptext = (TextView) helpview.findViewById(R.id.tv_help);
            helpdlg.setCumstomLayout(helpview);
        }
        // Joins the string-array resource with a newline after each entry, so {"a", "b"} shows as
        // "a\nb\n"; an empty array shows empty text.
        String[] helps = getResources().getStringArray(stringarrid);
        String p = "";
        for (String str : helps) {
            p = p + str + "\n";
        }
        helptext.setText(p);
        helpdlg.show();
    }


    /**
     * File names come from the current date, so the on-disk name depends on StaticMethod's date
     * format.
     */
    public static String getImgFileName() {
        return StaticMethod.getCurentDateAsFileName();
    }

    @Override
    protected void onDestroy() {
        // Deletes only plain files directly in the external cache; subfolders such as imagespath,
        // used by temp saves, are left in place, and the bitmap registry is cleared afterwards.
        super.onDestroy();
        //清空缓存目录
        Log.i("edit", "editimgact destroy");
        File fd = getExternalCacheDir();
        if (fd.isDirectory()) {
            for (File f : fd.listFiles()) {
                if (f.isFile())
                    f.delete();
            }
        }
        BitmapPort.getInstance().clear();
    }

    @Override
    public void onBackPressed() {
        // Key presses, back included, go to the edit menu in onKeyDown.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu's return value decides whether the system treats the key as handled.
        return mEditMenuView.onKeyDown(keyCode, event);
    }

    public void confirmExit() {
        PreferenceManager.getDefaultSharedPreferences(EditImgActivity.this).getBoolean("showad", true);

        // The left button finishes the activity; the right button only closes the dialog.
        Dialog dlg = CustomDialog.TwoBtnDlgBuilder(EditImgActivity.this, new String[]{getResources()
                .getString(R.string.btn_text_sure),
                getResources().getString(R.string.btn_text_cancel),
                getResources().getString(R.string.dlg_text_besureexit_edit) + "?"},
                new CustomDialog.TwoBtnDlgBuilderCallback() {
                    @Override
                    public void left() {
                        finish();
                    }

                    @Override
                    public void right() {

                    }
                });
        dlg.show();

    }


    /**
     * ACTION_EDIT takes the image from the intent data and ACTION_SEND from EXTRA_STREAM; other
     * actions and a missing URI leave the registry untouched, so initView then loads no base
     * image.
     */
    private void checkEditIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && (action.equals(Intent.ACTION_EDIT) || action.equals(Intent.ACTION_SEND))) {
                Uri url = null;
                if (action.equals(Intent.ACTION_EDIT))
                    url = intent.getData();
                if (action.equals(Intent.ACTION_SEND)) {
                    url = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                }
                if (url == null) {
                    Log.i("checkEditIntent", action + " null uri");
                    return;
                }
                Log.i("checkEditIntent", action + " " + url.toString());
                // The URI is turned into a filesystem path and registered as a file-type entry
                // under bmpname_EDT_BMP_ORI.
                String filepath = StaticMethod.uri2FilePath(this, url);
                //存取
                BmpPathInfo pathInfo = new BmpPathInfo();
                pathInfo.Type = BitmapPort.PATH_TYPE_FILE;
                pathInfo.filepath = filepath;
                BitmapPort.getInstance().setBmp(BitmapPort.bmpname_EDT_BMP_ORI, pathInfo);
            }
        }
    }

    private void chooseToolItemErase() {
    }

    private void chooseToolItemText() {
    }

    private void chooseToolItemFace() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored; any exception while resolving or copying is
        // logged, and the super call still runs.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Log.i("uri", uri.toString());
            try {
                final String path = StaticMethod.uri2FilePath(this, uri);
                Log.i("onActivityResult", "path " + path + "   code: " + requestCode);
                // The picked file is copied into the external cache under its own name, so picking
                // a file with the same name again overwrites the earlier copy.
                final String dstpath = getExternalCacheDir().getAbsolutePath() + File.separator;
                File f = new File(path);
                String fname = f.getName();
                File targetfile = new File(dstpath + fname);
                FileHelper.copyFile(f, targetfile);
                final String outPath = targetfile.getAbsolutePath();
                // The cached copy is what gets added to the canvas, so it stays available even if
                // the source file changes.
                if (requestCode == GET_PIC_REQ_ADDPIC_SYS) {
                    mEditView.post(new Runnable() {
                        @Override
                        public void run() {
                            mEditView.loadUrl("javascript:__addImg('" +
                                    jsString(outPath) +
                                    "')");
                        }
                    });
                } else if (requestCode == 5005) {
                    // Face cropping gets the original path, not the cached copy.
                    jumpToGetFace(path, this);
                }
            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the system content picker for images; the chosen URI comes back to onActivityResult
     * with reqcode.
     */
    public void toChoosePic(int reqcode) {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, reqcode);
    }

    /**
     * Starts the in-app chooser without waiting for a result; its "from" extra picks the
     * add-picture or add-face flow, and any other code starts nothing.
     */
    public void toChoosePicQuick(int req) {
        Intent it = new Intent(this, ChooseNativeAct.class);
        if (req == GET_PIC_REQ_ADDPIC_SYS) {
            it.putExtra("from", "addpic");
            startActivity(it);
            overridePendingTransition(0, 0);
        } else if (req == 5005) {
            it.putExtra("from", "addface");
            startActivity(it);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Registers the photo under bmpname_GETFACE_1 and also passes its path as an extra; the face
     * listener in onCreate later reads bmpname_GETFACE_DONE from the same registry.
     */
    public static void jumpToGetFace(String path, Activity ac) {
        BmpPathInfo pathInfo = new BmpPathInfo();
        pathInfo.Type = BitmapPort.PATH_TYPE_FILE;
        pathInfo.filepath = path;
        BitmapPort.getInstance().setBmp(BitmapPort.bmpname_GETFACE_1, pathInfo);
        Intent intent = new Intent();
        intent.setClass(ac, GetFaceActStep2.class);
        intent.putExtra("from", "addface");
        intent.putExtra("filepath", path);
        ac.startActivity(intent);
        ac.overridePendingTransition(0, 0);
    }

    /**
     * Snapshots the edit view and always writes to the public save folder; istemp only suppresses
     * the success toast. Returns the full path, or "" when writing fails.
     */
    public String saveFile(boolean istemp) {
        Bitmap bitmap = getViewBitmap(mEditView);
        String fileName = "";
        String listPath = "";
        FileListHelper mHelper = new FileListHelper(this);
        listPath = mHelper.getSDRootDir() + File.separator + getResources().getString(R.string.savedir) + File.separator;
        File targetDir = new File(listPath);
        // mkdir creates only the last folder level, so the SD root returned by FileListHelper must
        // already exist.
        if (!targetDir.exists()) {
            targetDir.mkdir();
        }

        fileName = listPath + getImgFileName() + ".png";
        try (OutputStream outstr = new FileOutputStream(fileName)) {
            // PNG is lossless, so the quality value 60 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, outstr);
        } catch (Exception e) {
            Toast.makeText(EditImgActivity.this, getString(R.string.error_emerge), Toast.LENGTH_LONG).show();
            fileName = "";//没有保存成功
        } finally {
            if (!istemp && !fileName.equals(""))
                Toast.makeText(EditImgActivity.this, getString(R.string.save_success) + fileName, Toast.LENGTH_LONG).show();
        }
        //更新工作空间
        MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_WORK_SPACE_UPDATE_TO_ACT, null);
        MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_WORK_SPACE_UPDATE_TO_MAIN_PAGE, null);
        return fileName;
    }

    /**
     * Temp saves go to an imagespath folder in the external cache, and others go to the public
     * save folder. Only a successful non-temp save shows the toast and requests an ad. Every path
     * ends with MSG_NAME_HIDE_WAIT, which dismisses a wait indicator a caller may have shown.
     */
    public String saveFile(Bitmap bitmap, boolean istemp) {

        String fileName = "";
        String listPath = "";
        FileListHelper mHelper = new FileListHelper(this);

        // Temp files sit in a cache subfolder, so the top-level wipe in onDestroy does not remove
        // them.
        if (istemp) {
            listPath = getExternalCacheDir().getAbsolutePath() + File.separator;
            File targetDir = new File(listPath + "imagespath");
            if (!targetDir.exists()) {
                targetDir.mkdir();
            }
            fileName = listPath + "imagespath" + File.separator + getImgFileName() + ".png";
        } else {
            listPath = mHelper.getSDRootDir() + File.separator + getResources().getString(R.string.savedir) + File.separator;
            File targetDir = new File(listPath);
            if (!targetDir.exists()) {
                targetDir.mkdir();
            }
            fileName = listPath + getImgFileName() + ".png";

        }
        try (OutputStream outstr = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, outstr);
        } catch (Exception e) {
            Toast.makeText(EditImgActivity.this, getString(R.string.error_emerge), Toast.LENGTH_LONG).show();
            fileName = "";//没有保存成功
        } finally {
            if (!istemp && !fileName.equals("")) {
                Toast.makeText(EditImgActivity.this, getString(R.string.save_success), Toast.LENGTH_LONG).show();
                MessageCallbackManager.getInstance().sendMessage(MsgName.SHOW_CP_AD, null);

            }
        }


        if (!istemp) {
            MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_WORK_SPACE_UPDATE_TO_ACT, null);
            MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_WORK_SPACE_UPDATE_TO_MAIN_PAGE, null);

        }
        MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_NAME_HIDE_WAIT,null);
        return fileName;
    }

    public void saveFileFromWebView() {
        // loadUrl returns nothing, so any image the page produces has to come back through its
        // bridge callbacks.
        mEditView.loadUrl("javascript:convertCanvasToImage_save()");
    }

    /**
     * save from web view.
     */
    public void saveFiletoAlbumFromWebView() {
        mEditView.loadUrl("javascript:convertCanvasToImage_save_toAlbum()");
    }

    /**
     * Temp saves go to the external storage root with a timed name, and others go to a download
     * folder under the SD root. Unlike saveFile, every successful write, temp or not, shows the
     * path, requests an ad and asks the media scanner to index the file.
     */
    public String saveFileToAlbum(Bitmap bitmap, boolean istemp) {

        String fileName = "";
        String listPath = "";
        FileListHelper mHelper = new FileListHelper(this);

        if (istemp) {
            listPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            File targetDir = new File(listPath);
            if (!targetDir.exists()) {
                targetDir.mkdir();
            }
            fileName = listPath + FileHelper.genTimedFileName() + ".png";
        } else {
            listPath = mHelper.getSDRootDir() + File.separator + "download" + File.separator;
            File targetDir = new File(listPath);
            if (!targetDir.exists()) {
                targetDir.mkdir();
            }
            fileName = listPath + getImgFileName() + ".png";

        }
        try (OutputStream outstr = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, outstr);
        } catch (Exception e) {
            Toast.makeText(EditImgActivity.this, getString(R.string.error_emerge), Toast.LENGTH_LONG).show();
            fileName = "";//没有保存成功
        } finally {
            if (!fileName.equals("")) {
                Toast.makeText(EditImgActivity.this, getResources().getString(R.string.hassaveto) + fileName, Toast.LENGTH_SHORT).show();
                MessageCallbackManager.getInstance().sendMessage(MsgName.SHOW_CP_AD, null);
                // The media scan makes the new file appear in gallery apps without waiting for a
                // rescan.
                FileHelper.notifyscanFile(EditImgActivity.this, fileName);
            }
        }

        if (!istemp) {
            MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_WORK_SPACE_UPDATE_TO_ACT, null);
            MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_WORK_SPACE_UPDATE_TO_MAIN_PAGE, null);

        }
        MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_NAME_HIDE_WAIT,null);
        return fileName;
    }

    /**
     * Removes any stale temp.png from the cache, saves the bitmap as a temp file and broadcasts
     * its path with a "file:/" prefix; the listener bound in onCreate then opens the share dialog.
     * An empty result sends nothing.
     */
    public void sendBmp(Bitmap bmp) {
        String filepath;
        File fd = new File(getExternalCacheDir().getAbsolutePath() + File.separator + "temp.png");
        if (fd.exists())
            fd.delete();
        String filename = saveFile(bmp, true);

        if (filename == null || filename.equals("")) {
        } else {
            filepath = "file:/" + filename;
            Bundle bundle = new Bundle();
            bundle.putString("fname", filepath);
            MessageCallbackManager.getInstance().sendMessage(MsgName.MSG_NAME_EDT_SEND, bundle);
        }

    }

    /**
     * Shares a fresh snapshot of the view through the system chooser. If the save fails the intent
     * falls back to text/plain with no stream, and if the saved path is not an existing file no
     * type is set.
     */
    public void sendBmp() {
        String fileName = saveFile(true);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (fileName == null || fileName.equals("")) {
            shareIntent.setType("text/plain");
        } else {
            File file = new File(fileName);
            if (file.exists() && file.isFile()) {
                shareIntent.setType("image/png");
                Uri u = Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.chooseapp));
        // FLAG_ACTIVITY_NEW_TASK starts the share target in its own task.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(shareIntent);
        MessageCallbackManager.getInstance().sendMessage(MsgName.SHOW_CP_AD, null);
    }

    private Bitmap getViewBitmap(View addViewContent) {

        int width = addViewContent.getWidth();

        int height = addViewContent.getHeight();


        // createBitmap throws IllegalArgumentException when the view has not been laid out yet and
        // its width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes transparent parts of the page come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        // Re-lays the view at the origin with its current size, so drawing starts at 0,0 on the
        // canvas.
        addViewContent.layout(0, 0, width, height);

        addViewContent.draw(canvas);


        return bitmap;

    }

    /**
     * Builds the picker once and keeps the dialog it returns in the field; the local
     * DecorationDialog only creates it. A chosen image is added as a layer and the kept dialog is
     * dismissed inside the same posted runnable.
     */
    public void showDecorationDialog() {
        if (decorationDialog != null) {
            decorationDialog.show();
        } else {
            DecorationDialog decorationDialog = new DecorationDialog();
            this.decorationDialog = decorationDialog.show(getActivity(), new DecorationDialog.OnDecorationChoose() {
                @Override
                public void onchoose(final String imgurl) {
                    mEditView.post(new Runnable() {
                        @Override
                        public void run() {
                            mEditView.loadUrl("javascript:__addImg('" +
                                    jsString(imgurl) +
                                    "')");
                            EditImgActivity.this.decorationDialog.dismiss();
                        }
                    });
                }
            });
        }

    }

    /**
     * Bottom sheet with category tabs, a subcategory list and a three-column image grid. It spans
     * the screen width, and its height comes from measure(0, 0), which measures the layout with an
     * unspecified size.
     */
    public void showDecorationDlg() {
        // 需要显示的dialog
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        // 填充对话框的布局
        View frmView = LayoutInflater.from(this).inflate(
                R.layout.decorationdoalog, null);
        // 将布局设置给Dialog
        dialog.setContentView(frmView);
// 获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
// 设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
// 获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 设置x坐标
        lp.y = 0;// 设置y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels;
        frmView.measure(0, 0);
        lp.height = frmView.getMeasuredHeight();
        lp.alpha = 9f; // 透明度背景不透明
// 将属性设置给窗体
        dialogWindow.setAttributes(lp);
// 显示对话框
        dialog.show();

        ScrollIndicatorView catalogScrollIndicatorView = (ScrollIndicatorView) frmView.findViewById(R.id.catalog1_scrollIndicatorView);
        catalogScrollIndicatorView.setAdapter(new DecorationTextAdapter(AdditionImg.addimgCata1));
        catalogScrollIndicatorView.setScrollBar(new ColorBar(getApplicationContext(), getResources().getColor(R.color.common_orange), 0, ScrollBar.Gravity.CENTENT_BACKGROUND));

        ListView listView = (ListView) frmView.findViewById(R.id.act_main_listview);
        RecyclerView gridView = (RecyclerView) frmView.findViewById(R.id.act_main_gridView);
        // Requires at least one subcategory list; the list starts with the first tab's entries
        // before any tab is selected.
        ArrayList<String> mode = AdditionImg.addimgCata2.get(0);
        String[] all = mode.toArray(new String[mode.size()]);

        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, all));
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        ___showDecoDlg__setupIndicator(listView, all, catalogScrollIndicatorView, gridView, dialog);
        // Calls the tab listener by hand for tab 0, so the first category's images load without a
        // tap; this only works after the listener above has been installed.
        catalogScrollIndicatorView.getOnItemSelectListener().onItemSelected(null, 0, 0);
    }

    /**
     * On each tab change the list is rebuilt from that tab's subcategories, and a click on row 0
     * is simulated to fetch its images. A null entry keeps the previous list, and an empty one
     * makes the simulated click fail when it reads position 0.
     */
    private void ___showDecoDlg__setupIndicator(final ListView listView, String[] all, final ScrollIndicatorView catalogScrollIndicatorView, final RecyclerView gridview, final Dialog dialog) {
        catalogScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                Log.i("decaView", select + "  ");
                ArrayList<String> mode = AdditionImg.addimgCata2.get(select);
                if (mode == null) return;
                String[] all = mode.toArray(new String[mode.size()]);
                ___showDecoDlg__setupList(listView, all, catalogScrollIndicatorView, gridview, dialog);

                listView.getOnItemClickListener().onItemClick(null, null, 0, 0);
            }
        });
    }

    /**
     * Cleared by each completion callback of the material request.
     */
    boolean fetchLock = false;

    private void ___showDecoDlg__setupList(ListView listView, String[] all, final ScrollIndicatorView catalogScrollIndicatorView, final RecyclerView gridview, final Dialog dialog) {
        // Each call installs a new adapter and click listener, replacing the previous ones.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, all));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int currentItem = catalogScrollIndicatorView.getCurrentItem();
                // The category pair comes from the selected tab and the clicked row, URL-encoded;
                // a null encoding falls back to a fixed default pair.
                String cate1 = StaticMethod.urlEncoder(AdditionImg.addimgCata1.get(currentItem));
                String cate2 = StaticMethod.urlEncoder(AdditionImg.addimgCata2.get(currentItem).get(position));
                String url = "https://www.pkdoutu.com/maker/material?cate1=" + (cate1 == null || cate1 == "" ? "身体" : cate1) + "&cate2=" + (cate2 == null || cate2 == "" ? "熊猫人" : cate2);
                Log.w("edt", url);
                Map<String, Object> paras = new HashMap<>();
                Map<String, String> headers = new HashMap<>();
                headers.put("user-agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2.15)");
                // A new Novate client with caching and a fixed user-agent header is built for
                // every row click.
                Novate novate = new Novate.Builder(EditImgActivity.this)
                        .baseUrl("https://www.pkdoutu.com")
                        .addCache(true)
                        .addHeader(headers)
                        .skipSSLSocketFactory(false)
                        .build();

                novate.rxGet(url, paras, new RxStringCallback() {
                    // Collects the image URLs for this one request; grid clicks index into it by
                    // position.
                    ArrayList<String> imgurldata = new ArrayList<>();

                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        fetchLock = false;
                        Log.w("edt", e.toString());
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                        fetchLock = false;
                    }

                    @Override
                    public void onNext(Object tag, String response) {
                        // Expects a JSON object with a "materials" array of objects that each have
                        // a "path"; each path starting with // is made absolute by adding
                        // "https:". A parse error is only logged, so the grid keeps its previous
                        // images.
                        try {
                            JSONObject jsonObject = ((JSONObject) JSONObject.parse(response));
                            JSONArray data = jsonObject.getJSONArray("materials");
                            for (int i = 0; i < data.size(); i++) {
                                String path = data.getJSONObject(i).getString("path");
                                Log.w("edt", path);
                                String imgurl = "https:" + path;
                                imgurldata.add(imgurl);
                            }
                            // A new three-column adapter sized to the screen width replaces the
                            // grid's contents for each response.
                            GridImgAdapter_IML adapter = new GridImgAdapter_IML(EditImgActivity.this, imgurldata, StaticMethod.getScreenWidth(EditImgActivity.this), 3);
                            gridview.setAdapter(adapter);
                            adapter.setOnItemClickListener(new GridImgAdapter_IML.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    final int filecurpot = position;
                                    mEditView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Adds the tapped image as a layer, then closes the
                                            // whole bottom sheet.
                                            mEditView.loadUrl("javascript:__addImg('" +
                                                    jsString(imgurldata.get(filecurpot)) +
                                                    "')");
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });

                            fetchLock = false;
                        } catch (Exception e) {
                            Log.e("edt", "startSearch " + e.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Supplies tab labels from the category list. getCount stays at the size seen at construction,
     * while getView reads the same list object.
     */
    private class DecorationTextAdapter extends Indicator.IndicatorAdapter {

        private final int count;
        private List<String> texts;


        public DecorationTextAdapter(ArrayList<String> addimgCata1) {
            count = addimgCata1.size();
            texts = addimgCata1;
        }

        @Override
        public int getCount() {
            return count;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses convertView when possible; the cast requires the root of tab_top to be a
                // TextView.
                convertView = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(texts.get(position));

            return convertView;
        }
    }

}
