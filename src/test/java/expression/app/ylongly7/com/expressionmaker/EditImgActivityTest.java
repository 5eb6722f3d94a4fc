/*
 * Drives EditImgActivity under Robolectric by sending it the console messages its menu page would
 * log. Each test then checks the javascript: URLs loaded into the canvas web view, the files
 * written and the dialogs and toasts shown. openEditor puts a 40x30 PNG on mounted external
 * storage, registers it with BitmapPort as the editor's source picture, builds the activity and
 * reports the canvas page as fully loaded, so every test starts after the background has been
 * pushed. say wraps a command in the page's JSON array form, idle drains the main looper so posted
 * work finishes before assertions, and waitFor polls for work that finishes later.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import expression.app.ylongly7.com.expressionmaker.additionimg.AdditionImg;
import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;
import expression.app.ylongly7.com.expressionmaker.edit.HtmlExpEditCallJavaInterface;
import expression.app.ylongly7.com.expressionmaker.utils.MessageCallbackManager;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import lib.lhh.fiv.library.FrescoImageView;

@RunWith(RobolectricTestRunner.class)
public class EditImgActivityTest {
    /**
     * Gives each test a fresh folder; the quick-picker photo is written under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EditImgActivity act;
    /**
     * canvas wraps the static EditImgActivity.mEditView that receives drawing commands; menu is
     * the view whose chrome client gets the console messages from say, and it also gets the Escape
     * key on back.
     */
    private ShadowWebView canvas, menu;
    /**
     * Tests call this object's onGetImgBase64 methods directly to play the page's replies to save
     * and send.
     */
    private HtmlExpEditCallJavaInterface page;   // the canvas page's `javaobject`

    @Before
    public void openEditor() throws Exception {
        // Must come before any write, because the source picture and the save folder are both
        // placed under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These category lists are static and outlive a test, so they are emptied to keep an
        // earlier test's entries from satisfying later checks.
        AdditionImg.addimgCata1.clear();
        AdditionImg.addimgCata2.clear();
        // The source picture is registered as a file path before the activity is built, since the
        // first test expects this exact file as the background.
        BmpPathInfo info = new BmpPathInfo();
        info.Type = BitmapPort.PATH_TYPE_FILE;
        info.filepath = png(Environment.getExternalStorageDirectory(), "in.png").getPath();
        BitmapPort.getInstance().setBmp(BitmapPort.bmpname_EDT_BMP_ORI, info);
        act = Robolectric.buildActivity(EditImgActivity.class).setup().get();
        canvas = shadowOf(EditImgActivity.mEditView);
        menu = shadowOf(act.mEditMenuView);
        // The interface is looked up under the name the page uses, javaobject.
        page = (HtmlExpEditCallJavaInterface) canvas.getJavascriptInterface("javaobject");
        // Reporting 100 percent progress marks the canvas page as loaded; the setBgImg URL checked
        // in the first test is only expected after this.
        canvas.getWebChromeClient().onProgressChanged(EditImgActivity.mEditView, 100);
        idle();
    }

    @Test
    public void backgroundShowsOnceReadyAndTextIsAdded() {
        File bg = new File(act.getExternalCacheDir(), "in.png");
        // The background is a copy of in.png in the external cache dir, and 40 and 30 are that
        // PNG's width and height.
        assertEquals("javascript:setBgImg('" + bg + "' , 40, 30)", canvas.getLastLoadedUrl());
        assertTrue(bg.exists());
        // Arguments carry their own JS quotes, so they reach the addText call unchanged.
        say("__addText", "'hi'", "'#ff0000'", "'#000000'");
        assertEquals("javascript:addText('hi','#ff0000','#000000')", canvas.getLastLoadedUrl());
    }

    @Test
    public void picturesFromTheSystemPickerAndTheQuickPickerAreAdded() throws Exception {
        say("__selectPicSys", 5001);
        // The system picker is started for a result; its answer is played back below with
        // receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File sys = png(Environment.getExternalStorageDirectory(), "sys.png");
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sys)));
        idle();
        // The picked file is copied into the external cache dir under the same name, and that copy
        // is what gets added.
        assertEquals("javascript:__addImg('" + new File(act.getExternalCacheDir(), "sys.png") + "')", canvas.getLastLoadedUrl());

        // the picker lower-cases folder paths: the photo sits in a lower-case folder under the temp dir
        Images.file = png(tmp.newFolder("photos"), "quick.png").getPath();
        // Registers Images under the "media" authority so the quick picker's picture queries reach
        // it.
        Robolectric.setupContentProvider(Images.class, "media");
        say("__selectPicQuick", "'5001'");
        // The quick picker is built from the intent the editor just started, so it carries the
        // editor's extras.
        ChooseNativeAct chooser = Robolectric.buildActivity(ChooseNativeAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) chooser.findViewById(R.id.act_choosenative_gridView);
        // The grid may fill after setup, so this polls until Images' single row shows up.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        idle();
        assertEquals("javascript:__addImg('" + new File(act.getExternalCacheDir(), "quick.png") + "')", canvas.getLastLoadedUrl());
        assertTrue(chooser.isFinishing());

        say("__selectPicQuick");   // no window index: the fault is logged
        // A command that fails to parse is logged at ERROR level under the tag parseAndCallConsole
        // rather than thrown.
        assertTrue(ShadowLog.getLogsForTag("parseAndCallConsole").stream().anyMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void stickerFromTheServerIsAdded() throws Exception {
        // Sticker categories are filled after the editor opens; the dialog is opened only once
        // category 2 has a first entry.
        waitFor(() -> AdditionImg.addimgCata2.get(0) != null);
        say("__Decoration");
        Dialog dlg = ShadowDialog.getLatestDialog();
        RecyclerView grid = (RecyclerView) dlg.findViewById(R.id.act_main_gridView);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        idle();
        // A sticker is added by its remote https PNG address, not a local copy.
        assertTrue(canvas.getLastLoadedUrl(), canvas.getLastLoadedUrl().matches("javascript:__addImg\\('https://www\\.pkdoutu\\.com/\\S+\\.png'\\)"));
        assertFalse(dlg.isShowing());
    }

    @Test
    public void saveWritesAPngIntoTheWorkFolder() throws Exception {
        boolean[] told = {false};
        // The flag proves that saving notifies listeners bound to WORK_SPACE_UPDATE_TO_ACT.
        MessageCallbackManager.getInstance().bindMessage("WORK_SPACE_UPDATE_TO_ACT", b -> told[0] = true);
        say("__Save");
        assertEquals("javascript:convertCanvasToImage_save()", canvas.getLastLoadedUrl());
        // Plays the page's reply: a data URL of a blank 40x30 bitmap.
        page.onGetImgBase64_save(dataUrl());
        idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "doutubiaoqing").listFiles();
        assertEquals(1, saved.length);
        // A width of 40 shows the saved file decodes back to the canvas image.
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertEquals(act.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(told[0]);
    }

    @Test
    public void sendOpensTheShareDialogOnTheImage() throws Exception {
        say("__Send");
        assertEquals("javascript:convertCanvasToImage()", canvas.getLastLoadedUrl());
        page.onGetImgBase64(dataUrl());
        idle();
        File[] sent = new File(act.getExternalCacheDir(), "imagespath").listFiles();
        assertEquals(1, sent.length);
        FrescoImageView shown = (FrescoImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView5);
        assertEquals("file://" + sent[0].getPath(), shown.getImageRequest().getSourceUri().toString());
    }

    @Test
    public void saveAndSendThatCannotWriteSayErrorAndShareNothing() throws Exception {
        // files where the work, album and send folders go
        File sd = Environment.getExternalStorageDirectory();
        // Plain files take the folder names, so the folders cannot be created and writing into
        // them fails.
        assertTrue(new File(sd, "doutubiaoqing").createNewFile() && new File(sd, "download").createNewFile());
        assertTrue(new File(act.getExternalCacheDir(), "imagespath").createNewFile());
        page.onGetImgBase64_save(dataUrl());
        idle();
        assertEquals(act.getString(R.string.error_emerge), ShadowToast.getTextOfLatestToast());
        // Resetting keeps the album check from passing on the toast left by the save check.
        ShadowToast.reset();
        page.onGetImgBase64_savetoAlbum(dataUrl());
        idle();
        assertEquals(act.getString(R.string.error_emerge), ShadowToast.getTextOfLatestToast());
        // Counting first means any share dialog opened after the failed write would show as an
        // increase.
        int dialogs = ShadowDialog.getShownDialogs().size();
        page.onGetImgBase64(dataUrl());
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backAsksAndThenLeaves() {
        // Back does not leave at once; it forwards an Escape keydown, code 27, to the menu page.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("javascript:document.onkeydown({keyCode:27})", menu.getLastLoadedUrl());
        // The page's reply to Escape, spelled exitEditActiviy as the activity expects, opens the
        // confirm dialog.
        say("exitEditActiviy");
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.dlg_text_besureexit_edit) + "?",
                ((TextView) dlg.findViewById(R.id.twobtndlg_tv)).getText().toString());
        assertFalse(act.isFinishing());
        // The left button confirms leaving.
        dlg.findViewById(R.id.twobtndlg_btnleft).performClick();
        assertTrue(act.isFinishing());
    }

    /** A page's message: console.log(JSON.stringify(["CallAndroid", name, p...])). */
    private void say(Object... msg) {
        // JSONArray turns ("__addText", "'hi'") into ["__addText","'hi'"]; cutting its leading
        // bracket and prefixing ["CallAndroid", gives ["CallAndroid","__addText","'hi'"].
        String json = "[\"CallAndroid\"," + new JSONArray(Arrays.asList(msg)).toString().substring(1);
        // Delivered as a LOG-level console message through menu's chrome client.
        menu.getWebChromeClient().onConsoleMessage(new ConsoleMessage(json, "", 0, ConsoleMessage.MessageLevel.LOG));
        idle();
    }

    private static String dataUrl() {
        // A blank 40x30 ARGB bitmap encoded with the app's own base64 helper, in the form the page
        // sends.
        return "data:image/png;base64," + StaticMethod.bitmaptoString(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    private static File png(File dir, String name) throws Exception {
        // Creates the folder first, since FileOutputStream will not make missing parents.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about ten seconds), draining the looper each time so
        // posted results land.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // The final check makes a timeout fail the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** The device's picture index (MediaStore) over one file. */
    public static class Images extends ContentProvider {
        /**
         * Static so the test can set the path before Robolectric creates the provider.
         */
        static String file;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // Every query returns one row of id 1, name, file path and 1 under the caller's column
            // names, so the projection must list exactly four columns or addRow throws.
            return new MatrixCursor(cols) {{ addRow(new Object[]{1, "quick.png", file, 1}); }};
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
    }
}
