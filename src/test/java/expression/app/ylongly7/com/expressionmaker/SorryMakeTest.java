/*
 * Robolectric tests of the template GIF maker. The screen shows the template's preview and one
 * input row per placeholder. Making writes a GIF under the external cache and opens the share
 * dialog on it, while a refused template or a failed download shows the makefailed toast. start
 * passes the template in a Bundle under the intentbundle extra, and waitFor polls for up to 20
 * seconds while running main-looper work.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import lib.lhh.fiv.library.FrescoImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SorryMakeTest {
    static final String PREVIEW = "https://upload-images.jianshu.io/upload_images/4822696-208b9b887ea044ef.gif";

    /**
     * Each placeholder becomes one input row; the tests vary only the id, using 1 for a template
     * that is made and -1 for one that is refused.
     */
    static SorryMakeActivity_ start(int id, String... placeholders) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("input_placeholder", new ArrayList<>(Arrays.asList(placeholders)));
        bundle.putString("preview_image", PREVIEW);
        bundle.putString("template_name", "王境泽");
        bundle.putInt("template_id", id);
        Intent intent = new Intent().putExtra("intentbundle", bundle);
        return Robolectric.buildActivity(SorryMakeActivity_.class, intent).setup().get();
    }

    /**
     * Checks done before each round and fails with "timed out" after 20 seconds; otherwise it runs
     * due main-looper work, then sleeps 50 ms for background threads.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search that returns the first FrescoImageView in child order, or null when the
     * tree has none.
     */
    static FrescoImageView findImage(View v) {
        if (v instanceof FrescoImageView) return (FrescoImageView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FrescoImageView f = findImage(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void makesTheGifOneFramePerSentenceAndOpensTheShareDialogOnIt() throws Exception {
        SorryMakeActivity_ act = start(1, "我就是饿死", "死外边");
        assertEquals(PREVIEW, ((FrescoImageView) act.findViewById(R.id.image)).getImageRequest().getSourceUri().toString());
        RecyclerView list = act.findViewById(R.id.listView);
        // Two placeholders give two rows; the second row's hint is the second placeholder, and
        // only the first row gets typed text.
        assertEquals(2, list.getChildCount());
        EditText second = list.getChildAt(1).findViewById(R.id.editText1);
        assertEquals("死外边", second.getHint().toString());
        ((EditText) list.getChildAt(0).findViewById(R.id.editText1)).setText("我不饿");

        act.findViewById(R.id.btn_sorry_make).performClick();
        // The share dialog is recognised by its viewPager, since a loading or progress dialog may
        // be the latest one before it appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.viewPager) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        File gif = new File(findImage(share.getWindow().getDecorView()).getImageRequest().getSourceUri().getPath());
        // The GIF's path comes from the dialog image's source URI and must lie in the imagespath
        // folder of the external cache.
        assertEquals(new File(act.getExternalCacheDir(), "imagespath"), gif.getParentFile());
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            // getNumImages(true) scans the whole stream to count frames; two frames match the two
            // sentences.
            assertEquals(2, reader.getNumImages(true));
        }
        boolean shown100 = false;
        // Every dialog shown during the make is checked, because the progress dialog may already
        // be closed; one of them must have shown 100% in its progress label.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView progress = d.findViewById(R.id.progress);
            shown100 |= progress != null && "100%".contentEquals(progress.getText());
        }
        assertTrue("download percentage shown", shown100);
    }

    @Test
    public void aRefusedMakeSaysMakeFailed() throws Exception {
        SorryMakeActivity_ act = start(-1, "真香");
        act.findViewById(R.id.btn_sorry_make).performClick();
        String failed = act.getString(R.string.makefailed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGifThatCannotBeDownloadedSaysMakeFailedAndClosesTheLoading() throws Exception {
        SorryMakeActivity_ act = start(1, "真香");
        // A plain file named imagespath blocks creating that folder, so the download cannot be
        // written; the makefailed toast must follow and the loading dialog must no longer be
        // showing.
        assertTrue(new File(act.getExternalCacheDir(), "imagespath").createNewFile()); // a file where the folder goes
        act.findViewById(R.id.btn_sorry_make).performClick();
        String failed = act.getString(R.string.makefailed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
