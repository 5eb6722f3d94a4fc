/*
 * Groups stateless helpers: screen metrics, dp conversion, activity navigation, dialogs,
 * RecyclerView measuring, URI-to-path lookup, Base64 and bitmap conversion, timestamp file names,
 * file reading, the clipboard and the market intent. The largest is showShareImgDialog. It builds
 * a pager over one or many image URLs and wires save, mark and send buttons to whichever page is
 * visible. Save and send go through getShareImgFile. That helper copies a local file or downloads
 * a remote one into a new timestamp-named file on an AsynkCall task, then calls back only on
 * success and shows a toast otherwise.
 */
package expression.app.ylongly7.com.expressionmaker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.db.DbHelper;
import expression.app.ylongly7.com.expressionmaker.file.FileHelper;
import expression.app.ylongly7.com.expressionmaker.myfavourite.model.MarkBean;
import expression.app.ylongly7.com.expressionmaker.view.adapter.ShareImgViewpagerAdaper;

public class StaticMethod {

    /**
     * Reads the metrics of the activity window's default display, in pixels. getScreenSize uses
     * the resource metrics instead, so it works from any Context.
     */
    public static int getScreenWidth(Activity ac) {
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity ac) {
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int[] getScreenSize(Context cxt) {
        DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
     * 0.5 = 5.0, so 5 instead of the truncated 4.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 打开页面，当前页面保留
     */
    public static void JumpActivity(Activity ac, Class<?> cls, int enterAnim, int exitAnim, boolean anim) {
        JumpActivity(ac, cls, enterAnim, exitAnim, anim, null);
    }

    /**
     * The bundle is nested under the key "intentbundle" rather than merged into the extras, so the
     * target must read it with getBundleExtra("intentbundle").
     */
    public static void JumpActivity(Activity ac, Class<?> cls, int enterAnim, int exitAnim, boolean anim, Bundle bundle) {
        Intent intent = new Intent(ac, cls);
        if (bundle != null)
            intent.putExtra("intentbundle", bundle);
        ac.startActivity(intent);
        // overridePendingTransition applies to the transition just started, so it must come after
        // startActivity.
        if (anim)
            ac.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void finish(Activity ac) {
        ac.finish();
        // Passing zero for both animations, right after finish, removes the exit animation for
        // this close.
        ac.overridePendingTransition(0, 0);
    }

    /**
     * Form-encodes s as UTF-8, so spaces become "+" and Chinese characters become %XX sequences.
     * Any exception, including one from a null s, yields "".
     */
    public static String urlEncoder(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 显示图片分享对话框
     *
     * @param url    单张图片地址，本地文件为 file:/...
     * @param single true 只显示url；false 显示urls，从index开始
     * @param from   web/edit/mark/sorry
     */
    public static Dialog showShareImgDialog(final Activity ac, String url, boolean single, ArrayList<String> urls, int index, String from) {
        // Copies the URLs so the buttons read a stable list. In single mode the list holds only
        // url and index is forced to 0, so urls may be null. Otherwise urls must be non-null and
        // index should be within its bounds.
        final ArrayList<String> data = new ArrayList<>();
        if (single) {
            data.add(url);
            index = 0;
        } else {
            data.addAll(urls);
        }
        Dialog dialog = new Dialog(ac, R.style.BottomDialog);
        View view = ac.getLayoutInflater().inflate(R.layout.sharedlg, null);
        dialog.setContentView(view);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The indicator and the ViewPager are bound together, then the pager jumps without
        // animation to the requested page.
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager((FixedIndicatorView) view.findViewById(R.id.indicator), viewPager);
        indicatorViewPager.setAdapter(new ShareImgViewpagerAdaper(ac, data));
        indicatorViewPager.setCurrentItem(index, false);
        //保存到手机：存入作品目录并通知媒体库
        view.findViewById(R.id.btn_share_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button reads viewPager.getCurrentItem() at click time, so it acts on
                // whichever image is visible then, not the one shown first.
                getShareImgFile(ac, data.get(viewPager.getCurrentItem()), FileHelper.getFileSavedDir(), new OnGetShareImgFile() {
                    @Override
                    public void onGet(File file) {
                        // The media scan makes the saved copy appear in gallery apps, and the
                        // toast shows its absolute path.
                        FileHelper.notifyscanFile(ac, file.getAbsolutePath());
                        Toast.makeText(ac, ac.getString(R.string.hassaveto) + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        //收藏
        view.findViewById(R.id.btn_share_mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkBean bean = new MarkBean();
                // Stores the trimmed URL or path with the current timestamp string as the mark's
                // date; DbHelper calls the listener, which shows the toast.
                bean.setUrlorpath(data.get(viewPager.getCurrentItem()).trim());
                bean.setDate(getCurentDateAsFileName());
                DbHelper.saveMark(ac, bean, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(ac, ac.getString(R.string.hasmark), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        //分享图片文件
        view.findViewById(R.id.btn_share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy goes into an "imagespath" folder under the external cache. The
                // FileProvider authority "<package>.fileprovider" must match a declared provider
                // whose paths cover this folder, or getUriForFile throws.
                String dir = ac.getExternalCacheDir().getAbsolutePath() + File.separator + "imagespath";
                new File(dir).mkdirs();
                getShareImgFile(ac, data.get(viewPager.getCurrentItem()), dir, new OnGetShareImgFile() {
                    @Override
                    public void onGet(File file) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ac, ac.getPackageName() + ".fileprovider", file));
                        // Without this flag the receiving app could not open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ac.startActivity(Intent.createChooser(intent, ac.getString(R.string.chooseapp)));
                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Called only after the target file was produced successfully; failures end in a toast
     * instead.
     */
    private interface OnGetShareImgFile {
        void onGet(File file);
    }

    /**
     * 把分享框的图片（网络图片先下载）存成 dir 下的新文件
     */
    private static void getShareImgFile(final Activity ac, String url, String dir, final OnGetShareImgFile onGet) {
        // Trims the URL once, so the scheme check and the copy source agree. The target name is a
        // timestamp plus an extension derived from the URL, so two calls in the same millisecond
        // with the same extension would share a name.
        final String src = url.trim();
        final File target = new File(dir, getCurentDateAsFileName() + FileHelper.getExtentionNameFromUrl(src));
        AsynkCall.Execute(new AsynkCall.Call() {
            // Written in background and read in afterdo; it stays false unless the copy produced
            // bytes or the download reported success.
            boolean succ = false;

            @Override
            public void predo() {
            }

            @Override
            public void background() {
                if (src.startsWith("file:")) {
                    FileHelper.copyFile(new File(src.replaceAll("file:/", "")), target);
                    // An empty or missing target counts as failure, so copying a zero-byte file
                    // also ends in the error toast.
                    succ = target.length() > 0;
                } else {
                    FileHelper.write2SDFromInput(target.getAbsolutePath(), src, new FileHelper.DownListener() {
                        @Override
                        public void onSuccess() {
                            succ = true;
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                }
            }

            @Override
            public void afterdo() {
                if (succ)
                    onGet.onGet(target);
                else
                    Toast.makeText(ac, ac.getString(R.string.error_emerge), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static Dialog showLoading_noblock(Activity ac) {
        Dialog dialog = new Dialog(ac, R.style.selectorDialognodim);
        dialog.setContentView(R.layout.loading_noblock);
        // Back can dismiss this one. The caller keeps the returned dialog to dismiss it when
        // loading ends.
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    public static Dialog showLoadingBlockWithText(Activity ac, String text) {
        Dialog dialog = new Dialog(ac, R.style.selectorDialognodim);
        dialog.setContentView(R.layout.loading_block);
        ((TextView) dialog.findViewById(R.id.loadingtext)).setText(text);
        // Not cancelable, so only a dismiss on the returned dialog closes it; a caller that
        // forgets leaves the screen blocked.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * The title is entry 2 of the menustr array, so that array needs at least three items. The
     * listener runs for the positive button.
     */
    public static Dialog showPrivacyPolicyDialog(Activity ac, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(ac)
                .setTitle(ac.getResources().getStringArray(R.array.menustr)[2])
                .setMessage(R.string.privacy_policy)
                .setPositiveButton(R.string.btn_text_sure, listener)
                .show();
    }

    /**
     * 列表是否已滑到底部
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // True when the visible extent plus the scroll offset reaches the total range: extent 800
        // + offset 1200 >= range 2000. It is also true when the content is shorter than the view,
        // where the offset is 0.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * 按所有子项的高度设置列表高度
     */
    public static void setListViewHeightBasedOnChildren(RecyclerView recyclerView) {
        // Builds and binds a fresh holder for every item and measures it with spec 0, which means
        // UNSPECIFIED, so each item reports its natural height. The heights are summed, for
        // example three 120px rows give 360. Item decorations and the list's padding are not
        // counted, and the list must already have layout params.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) return;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            holder.itemView.measure(0, 0);
            totalHeight += holder.itemView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = totalHeight;
        recyclerView.setLayoutParams(params);
    }

    public static String uri2FilePath(Activity ac, Uri uri) {
        // file URIs carry the path directly. Any other URI is resolved through the MediaStore DATA
        // column of the first row, giving null when there is no cursor or no row.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = ac.getContentResolver().query(uri, proj, null, null, null);
        String path = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * js传来的 dataURL (data:image/png;base64,....) 转图片
     */
    public static Bitmap stringtoBitmapFromjs(String dataURL) {
        // Keeps only what follows the first comma: "data:image/png;base64,iVBO..." gives
        // "iVBO...". With no comma, indexOf returns -1 and the whole string is decoded.
        return stringtoBitmap(dataURL.substring(dataURL.indexOf(",") + 1));
    }

    public static Bitmap stringtoBitmap(String string) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a decodable image.
        byte[] bytes = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored. The DEFAULT flag wraps the text in
        // lines, which stringtoBitmap's DEFAULT decoding accepts, so the two methods round-trip.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap assetsFtoBmp(String path, Context cxt) {
        // try-with-resources closes the asset stream, and a missing asset or a decode error yields
        // null.
        try (InputStream is = cxt.getAssets().open(path)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap zipBitmapISofEntry(String zipfilepath, ZipEntry entry, boolean mutable, int inSampleSize) {
        // Opens the archive on every call, and the entry must come from the same zip file. Errors,
        // including an unreadable archive, give null.
        try (ZipFile zipFile = new ZipFile(zipfilepath); InputStream is = zipFile.getInputStream(entry)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = mutable;
            // An inSampleSize of 2 halves the width and the height, so a 1000x800 image decodes to
            // 500x400. inMutable lets the caller draw on the result.
            options.inSampleSize = inSampleSize;
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap drawableToBitamp(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap. Other drawables are rendered into a new
        // ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        // Drawables with no intrinsic size report -1, so each side is clamped to 1 and such a
        // drawable renders to a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String getCurentDateAsFileName() {
        // Millisecond resolution separates names made a few milliseconds apart, and the fixed
        // locale keeps the output independent of the device's locale settings.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
    }

    public static String readStringFromFile(String path) throws Exception {
        File f = new File(path);
        // The buffer is sized from the file length up front. The loop is needed because read may
        // return fewer bytes than asked. If the file shrinks meanwhile, the rest of the buffer
        // stays zero bytes and those bytes end up in the string.
        byte[] bytes = new byte[(int) f.length()];
        try (FileInputStream fis = new FileInputStream(f)) {
            int off = 0;
            while (off < bytes.length) {
                int n = fis.read(bytes, off, bytes.length - off);
                if (n < 0) break;
                off += n;
            }
        }
        return new String(bytes, "UTF-8");
    }

    public static String getIMEI(Activity ac) {
        TelephonyManager tm = (TelephonyManager) ac.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs the phone-state permission at runtime; getDeviceId may return null on devices
        // without telephony.
        return tm.getDeviceId();
    }

    public static void copyToClipBoard(Context cxt, String text) {
        ClipboardManager cm = (ClipboardManager) cxt.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with plain text under the label "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static Intent getMarketIntent(Context cxt) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + cxt.getPackageName()));
        // NEW_TASK lets the intent be started from a non-activity Context. Check it with judge
        // first, since a device without a store app has no handler.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * @return true 没有应用能处理该intent
     */
    public static boolean judge(Context cxt, Intent intent) {
        // The result is inverted: true means no activity matches. A market intent on a device
        // without a store returns true, so the caller can show a message instead of crashing in
        // startActivity.
        return cxt.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0;
    }
}
