/*
 * Robolectric tests of the share dialog, opened from search results and from the favourites
 * screen. They cover marking a result as a favourite and deleting it by long press, showing a web
 * URL whose path contains the word file, saving into the work folder, sending the saved file
 * through a content URI, and saving a favourite whose URL has a query. Native graphics let
 * BitmapFactory decode saved images. Saved paths are recovered from the hassaveto toast, whose
 * text is that string followed by the path.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import expression.app.ylongly7.com.expressionmaker.myfavourite.model.MarkBean;
import expression.app.ylongly7.com.expressionmaker.db.DbHelper;
import expression.app.ylongly7.com.expressionmaker.myfavourite.MarkActivity;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import lib.lhh.fiv.library.FrescoImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static cache, but each Robolectric test has its own storage folder
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is static, so get(null) reads it; clearing it before each test makes FileProvider
        // rebuild its roots from this test's storage folder.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Polls at most 200 times, 50 ms apart (about ten seconds), running due main-looper work each
     * time; the final assertTrue is what fails when the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Searches 猫 and taps the first result: the share dialog on it. */
    private static Dialog shareFirstSearchResult(SearchOnlineActivity_ search) throws InterruptedException {
        ((EditText) search.findViewById(R.id.editText)).setText("猫");
        search.findViewById(R.id.searchbutton).performClick();
        // Relies on the first cell's click opening the share dialog synchronously, so the latest
        // dialog is the one returned.
        final RecyclerView grid = search.findViewById(R.id.gridView);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void favouriteFromSearchIsListedThenDeletedByLongPress() throws Exception {
        SearchOnlineActivity_ search = Robolectric.buildActivity(SearchOnlineActivity_.class).setup().get();
        Dialog share = shareFirstSearchResult(search);
        share.findViewById(R.id.btn_share_mark).performClick();
        waitFor(() -> search.getString(R.string.hasmark).equals(ShadowToast.getTextOfLatestToast()));
        String url = DbHelper.getMarkBean(search).get(0).getUrlorpath();
        assertTrue(url.startsWith("https://www.pkdoutu.com/"));

        MarkActivity mark = Robolectric.buildActivity(MarkActivity.class).setup().get();
        RecyclerView grid = mark.findViewById(R.id.gridView);
        // The grid is measured and laid out by hand at 480 by 800 so the RecyclerView creates its
        // child views; otherwise getChildAt(0) would find no cell.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        assertEquals(1, grid.getAdapter().getItemCount());
        View cell = grid.getChildAt(0); // 按住不放：只问删不删，松手不再打开分享框
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling a full second after the down event passes the long-press timeout, so the delete
        // question opens while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog ask = ShadowDialog.getLatestDialog();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After release the latest dialog must still be the question, so no share dialog opened;
        // its left button confirms, which must empty both the adapter and the database.
        assertSame(ask, ShadowDialog.getLatestDialog());
        ask.findViewById(R.id.twobtndlg_btnleft).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 0);
        assertEquals(0, DbHelper.getMarkBean(mark).size());
    }

    @Test
    public void aWebImageWhosePathHoldsTheWordFileIsLoadedFromTheWeb() {
        MarkActivity act = Robolectric.buildActivity(MarkActivity.class).setup().get();
        String url = "https://www.pkdoutu.com/img/profile.png";
        // The segment "profile" contains the word file, yet the image must be requested from the
        // exact web URL rather than treated as a local path.
        Dialog share = StaticMethod.showShareImgDialog(act, url, true, null, 0, "web");
        shadowOf(Looper.getMainLooper()).idle();
        FrescoImageView shown = share.findViewById(R.id.imageView5);
        assertEquals(url, shown.getImageRequest().getSourceUri().toString());
    }

    @Test
    public void saveWritesIntoTheWorkFolderAndShareSendsTheFile() throws Exception {
        SearchOnlineActivity_ search = Robolectric.buildActivity(SearchOnlineActivity_.class).setup().get();
        Dialog share = shareFirstSearchResult(search);
        share.findViewById(R.id.btn_share_save).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(search.getString(R.string.hassaveto)));
        // Stripping the hassaveto prefix from the toast leaves the saved file's path, whose parent
        // must be the doutubiaoqing folder in external storage.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(search.getString(R.string.hassaveto).length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "doutubiaoqing"), saved.getParentFile());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));

        share.findViewById(R.id.btn_share_send).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser does;
        // its EXTRA_STREAM URI must open through the content resolver and decode as an image.
        Intent send = shadowOf(search).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(BitmapFactory.decodeStream(search.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void savingAFavouriteWhoseUrlHasAQueryKeepsItsExtensionAndScansThatFile() throws Exception {
        MarkBean bean = new MarkBean();
        bean.setUrlorpath("https://www.pkdoutu.com/img/cat-box.png?w=200");
        // A one-element array lets the callback lambda set the flag that waitFor polls.
        final boolean[] marked = {false};
        DbHelper.saveMark(RuntimeEnvironment.getApplication(), bean, v -> marked[0] = true);
        waitFor(() -> marked[0]);
        MarkActivity mark = Robolectric.buildActivity(MarkActivity.class).setup().get();
        RecyclerView grid = mark.findViewById(R.id.gridView);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_save).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(mark.getString(R.string.hassaveto)));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring(mark.getString(R.string.hassaveto).length()));
        // The query "?w=200" must not reach the file name: the saved name must end with the .png
        // taken from the URL's path.
        assertTrue(saved.getName(), saved.getName().endsWith(".png"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast's data must be the file URI of the saved file, so the scan names
        // the file actually written.
        assertEquals(Uri.fromFile(saved), sent.get(sent.size() - 1).getData());
    }
}
