package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;
import expression.app.ylongly7.com.expressionmaker.edit.HtmlExpEditCallJavaInterface;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import lib.lhh.fiv.library.FrescoImageView;

@RunWith(RobolectricTestRunner.class)
public class WorkSpaceActTest {

    @Test
    public void editorSavesAreListedNewestFirstAndATapSharesThatFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<WorkSpaceAct> screen = Robolectric.buildActivity(WorkSpaceAct.class).setup();
        WorkSpaceAct work = screen.get();
        RecyclerView grid = (RecyclerView) work.findViewById(R.id.gridView);
        // nothing saved yet: an empty screen
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, work.findViewById(R.id.textView9).getVisibility());

        // the editor open on a picture; its page saves twice (__Save), a minute apart
        BmpPathInfo info = new BmpPathInfo();
        info.Type = BitmapPort.PATH_TYPE_FILE;
        info.filepath = png(new File(Environment.getExternalStorageDirectory(), "in.png"));
        BitmapPort.getInstance().setBmp(BitmapPort.bmpname_EDT_BMP_ORI, info);
        Robolectric.buildActivity(EditImgActivity.class).setup();
        HtmlExpEditCallJavaInterface page = (HtmlExpEditCallJavaInterface)
                shadowOf(EditImgActivity.mEditView).getJavascriptInterface("javaobject");
        File dir = new File(Environment.getExternalStorageDirectory(), "doutubiaoqing");
        page.onGetImgBase64_save(dataUrl());
        idle();
        File first = dir.listFiles()[0];
        first.setLastModified(System.currentTimeMillis() - 60000);
        page.onGetImgBase64_save(dataUrl());
        idle();
        File[] saved = dir.listFiles();
        assertEquals(2, saved.length);
        File second = saved[0].equals(first) ? saved[1] : saved[0];

        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(2, grid.getChildCount());
        assertEquals("file://" + second.getPath(), shown(grid.getChildAt(0)));
        assertEquals("file://" + first.getPath(), shown(grid.getChildAt(1)));

        grid.getChildAt(1).performClick();
        idle();
        assertEquals("file://" + first.getPath(),
                shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        // closed, the screen no longer follows the editor's saves
        screen.pause().stop().destroy();
        page.onGetImgBase64_save(dataUrl());
        idle();
        assertEquals(3, dir.listFiles().length);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPictureWithAnUpperCaseExtensionIsListed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        png(new File(Environment.getExternalStorageDirectory(), "doutubiaoqing/CAMERA.PNG"));
        WorkSpaceAct work = Robolectric.buildActivity(WorkSpaceAct.class).setup().get();
        assertEquals(1, ((RecyclerView) work.findViewById(R.id.gridView)).getAdapter().getItemCount());
    }

    private static String shown(View v) {
        return ((FrescoImageView) v.findViewById(R.id.imageView5)).getImageRequest().getSourceUri().toString();
    }

    private static String dataUrl() {
        return "data:image/png;base64," + StaticMethod.bitmaptoString(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    private static String png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
