/*
 * Checks two editor tools with real pixel data under native graphics: cutting a brushed face out
 * of a photo, and brushing over text so it takes the colour around it. Setup draws a 200x200
 * picture: PAPER background, a FACE disk of radius 40 centred at (100, 60), and dark bars over
 * rows 147 to 152 and 185 to 189. It saves this as a PNG and makes it the editor's source. page
 * delivers console messages to the canvas view's chrome client, brush plays a finger drag on a
 * view, and idle sleeps 50 ms then drains the main looper.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.GridView;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.*;

import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceAndDisPrintTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Both colours are compared with pixels decoded from the tools' output.
     */
    static final int FACE = Color.rgb(200, 100, 50), PAPER = Color.rgb(230, 220, 160);
    File pic;
    EditImgActivity editor;

    @Before
    public void editorWithAPicture() throws Exception {
        // a light picture: a coloured "face" disk in the middle and a dark "text" stroke across it
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(PAPER);
        Paint p = new Paint();
        p.setColor(FACE);
        c.drawCircle(100, 60, 40, p);
        p.setColor(Color.rgb(20, 20, 20));
        // The bar the DisPrint brush at y 150 crosses.
        c.drawRect(50, 147, 150, 153, p);
        c.drawRect(50, 185, 150, 190, p);   // a second line near the bottom edge
        pic = new File(tmp.newFolder("camera"), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        BmpPathInfo info = new BmpPathInfo();
        info.Type = BitmapPort.PATH_TYPE_FILE;
        info.filepath = pic.getPath();
        BitmapPort.getInstance().setBmp(BitmapPort.bmpname_EDT_BMP_ORI, info);
        editor = Robolectric.buildActivity(EditImgActivity.class).setup().get();
    }

    @Test
    public void paintedFaceComesBackToTheCanvasSmallerAndGrey() {
        // Reuses MakeScreenTest's provider with only this picture, so the quick picker lists one
        // image.
        MakeScreenTest.Media.files.clear();
        MakeScreenTest.Media.files.add(pic);
        Robolectric.setupContentProvider(MakeScreenTest.Media.class, "media");
        // Window index '5005' is the one the editor answers by opening the quick picker with from
        // set to addface, as asserted next.
        page("[\"CallAndroid\",\"__selectPicQuick\",\"'5005'\"]");
        Intent quick = shadowOf(editor).getNextStartedActivity();
        assertEquals("addface", quick.getStringExtra("from"));
        ChooseNativeAct chooser = Robolectric.buildActivity(ChooseNativeAct.class, quick).setup().get();
        GridView grid = (GridView) chooser.findViewById(R.id.act_choosenative_gridView);
        long end = System.currentTimeMillis() + 10000;
        while (grid.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) idle();
        grid.performItemClick(null, 0, 0);
        Intent step2 = shadowOf(chooser).getNextStartedActivity();
        GetFaceActStep2 face = Robolectric.buildActivity(GetFaceActStep2.class, step2).setup().get();
        // A single-point stroke on the disk's centre.
        brush(face.findViewById(R.id.act_mbitmap_view), 100, 60, 100, 60);
        face.findViewById(R.id.act_mbitmap_sure).performClick();
        idle();
        assertTrue(face.isFinishing() && chooser.isFinishing());   // FCN closes the quick picker
        String url = shadowOf(EditImgActivity.mEditView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:__addImg('/"));
        // 21 characters is the length of "javascript:__addImg('" (11 plus 10); cutting the last
        // two drops "')" and leaves the file path.
        Bitmap got = BitmapFactory.decodeFile(url.substring(21, url.length() - 2));
        assertTrue(got.getWidth() + "x" + got.getHeight(), got.getWidth() < 70 && got.getHeight() < 70);
        // Grey is a 3:6:1 weighted mean of the FACE channels: (600 + 600 + 50) / 10 = 125.
        int grey = (200 * 3 + 100 * 6 + 50) / 10;
        assertEquals(Color.rgb(grey, grey, grey), got.getPixel(got.getWidth() / 2, got.getHeight() / 2));
        assertEquals(0, Color.alpha(got.getPixel(0, 0)));   // outside the painted circle
        assertEquals("60x60", got.getWidth() + "x" + got.getHeight());   // the whole brush circle, first to last column and row

        // confirmed with nothing painted: the screen closes without a crash
        GetFaceActStep2 unpainted = Robolectric.buildActivity(GetFaceActStep2.class, step2).setup().get();
        unpainted.findViewById(R.id.act_mbitmap_sure).performClick();
        idle();
        assertTrue(unpainted.isFinishing());
    }

    @Test
    public void brushedTextTakesTheColourAroundItAndCancelKeepsTheBackground() {
        page("[\"CallAndroid\",\"__CallBgDisPrint\"]");
        assertEquals("javascript:bgDisprint()", shadowOf(EditImgActivity.mEditView).getLastLoadedUrl());
        String bg = new File(editor.getExternalCacheDir(), "pic.png").getPath();
        page("[\"CallAndroid\",\"__DisPrint\",\"some text\",\"'file://" + bg + "'\"]");
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(DisPrintAct.class.getName(), intent.getComponent().getClassName());
        DisPrintAct cancelled = Robolectric.buildActivity(DisPrintAct.class, intent).setup().get();
        // Runs along y 150 from x 45 to 155, past both ends of the bar at x 50 to 150.
        brush(cancelled.findViewById(R.id.act_mbitmap_view), 45, 150, 155, 150);
        cancelled.findViewById(R.id.act_mbitmap_cancel).performClick();
        idle();
        assertTrue(cancelled.isFinishing());
        // Cancel leaves the canvas as it was: the last URL is still bgDisprint.
        assertEquals("javascript:bgDisprint()", shadowOf(EditImgActivity.mEditView).getLastLoadedUrl());

        DisPrintAct act = Robolectric.buildActivity(DisPrintAct.class, intent).setup().get();
        brush(act.findViewById(R.id.act_mbitmap_view), 45, 150, 155, 150);
        act.findViewById(R.id.act_mbitmap_sure).performClick();
        idle();
        assertTrue(act.isFinishing());
        String url = shadowOf(EditImgActivity.mEditView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:setBgImg('/"));
        // "javascript:setBgImg('" is also 21 characters; the path ends where "' ," begins.
        Bitmap got = BitmapFactory.decodeFile(url.substring(21, url.indexOf("' ,")));
        // The source file itself is unchanged; only the new background differs.
        assertEquals(Color.rgb(20, 20, 20), BitmapFactory.decodeFile(bg).getPixel(100, 150));
        int px = got.getPixel(100, 150);   // the paper's colour, give or take the brush's rounding
        // The summed channel difference from PAPER must stay under 8.
        assertTrue(Integer.toHexString(px), Math.abs(Color.red(px) - 230) + Math.abs(Color.green(px) - 220) + Math.abs(Color.blue(px) - 160) < 8);
        // The disk's centre lies away from the stroke and keeps its exact colour.
        assertEquals(FACE, got.getPixel(100, 60));   // away from the brush

        // by the bottom edge the brush samples an odd number of pixels
        DisPrintAct edge = Robolectric.buildActivity(DisPrintAct.class, intent).setup().get();
        brush(edge.findViewById(R.id.act_mbitmap_view), 45, 187, 155, 187);
        edge.findViewById(R.id.act_mbitmap_sure).performClick();
        idle();
        url = shadowOf(EditImgActivity.mEditView).getLastLoadedUrl();
        px = BitmapFactory.decodeFile(url.substring(21, url.indexOf("' ,"))).getPixel(100, 187);
        assertTrue(Integer.toHexString(px), Math.abs(Color.red(px) - 230) + Math.abs(Color.green(px) - 220) + Math.abs(Color.blue(px) - 160) < 8);

        // the picture's folder is gone: saving fails, says so, and the background stays
        DisPrintAct failing = Robolectric.buildActivity(DisPrintAct.class, intent).setup().get();
        // Removing the cache folder and its contents makes writing the result fail.
        for (File f : editor.getExternalCacheDir().listFiles()) f.delete();
        editor.getExternalCacheDir().delete();
        failing.findViewById(R.id.act_mbitmap_sure).performClick();
        idle();
        assertEquals(editor.getString(R.string.error_emerge), ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open and the canvas URL is unchanged.
        assertFalse(failing.isFinishing());
        assertEquals(url, shadowOf(EditImgActivity.mEditView).getLastLoadedUrl());
    }

    private void page(String message) {
        shadowOf(EditImgActivity.mEditView).getWebChromeClient()
                .onConsoleMessage(new ConsoleMessage(message, "exp.html", 1, ConsoleMessage.MessageLevel.LOG));
        idle();
    }

    /** A finger put down at (x0, y0), moved in steps of 5 to (x1, y1), lifted. */
    private static void brush(View v, int x0, int y0, int x1, int y1) {
        // Every event shares one timestamp.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Sends max(|dx|, |dy|) / 5 + 1 moves, each 5 px on from the last along each axis; 45 to
        // 155 gives 23 moves at x 45, 50 and so on to 155, and a zero-length stroke gives one move
        // at the start.
        for (int i = 0; i <= Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + Integer.signum(x1 - x0) * 5 * i, y0 + Integer.signum(y1 - y0) * 5 * i, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void idle() {
        // The sleep gives other threads time to post their results before the looper is drained.
        try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
