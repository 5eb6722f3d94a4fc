/*
 * Drives the make screen, MakePreActivity_, and the quick picker, ChooseNativeAct, against Media.
 * Media is a content provider over three 8x8 JPEGs in two lower-case folders under a temporary
 * dir, registered as "media" before each test. Tests tap album folders, classic faces, the white
 * pad, templates and the system picker. assertEditor checks that the next started activity is
 * EditImgActivity and reads BitmapPort's private bmps map by reflection to see the picture it was
 * handed. waitFor drains the main looper and polls for up to ten seconds, because grids and the
 * recent-use database fill after a tap.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.db.DbHelper;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;
import expression.app.ylongly7.com.expressionmaker.init.InitTask;
import expression.app.ylongly7.com.expressionmaker.sorry.*;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.adapter.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeScreenTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The host's MediaStore over the test's photos: row id = index, ".../media" = all rows. */
    public static class Media extends ContentProvider {
        /**
         * Static and also used by FaceAndDisPrintTest, so every user clears it before filling it.
         */
        static final List<File> files = new ArrayList<>();
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "_size"});
            for (int i = 0; i < files.size(); i++)
                if (uri.getLastPathSegment().matches("media|" + i))
                    c.addRow(new Object[]{i, files.get(i).getName(), files.get(i).getPath(), files.get(i).length()});
            return c;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A documents provider: its rows name no file ("_data"). */
    public static class Docs extends Media {
        /**
         * Keeps the cursor it handed out so a test can check that it was closed.
         */
        static Cursor last;
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Rows with only an id and a name.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name"});
            c.addRow(new Object[]{1, "a.jpg"});
            return last = c;
        }
    }

    @Before
    public void photos() throws Exception {
        Media.files.clear();
        // the app lower-cases folder paths (Android's shared storage ignores case): lower-case names under /tmp
        for (String name : new String[]{"camera/a.jpg", "camera/b.jpg", "weixin/c.jpg"}) {
            File f = new File(tmp.getRoot(), name);
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Media.files.add(f);
        }
        Robolectric.setupContentProvider(Media.class, "media");
    }

    @Test
    public void albumListsTheFoldersAndOpensAPhotoInTheEditor() {
        MakePreActivity_ act = start();
        act.findViewById(R.id.button_native).performClick();
        // The album page is the pager child whose adapter is an AlbumPage1Adapter.
        RecyclerView grid = grid(act.viewPager, AlbumPage1Adapter.class);
        // this test's folders (not an earlier test's, kept in InitTask's static list)
        waitFor(() -> grid.getChildCount() == 2 && InitTask.albumdata.get(0).dir.startsWith(tmp.getRoot().getPath()));
        assertEquals("camera", text(grid.getChildAt(0), R.id.tv_dirname) + "");
        // The weixin folder holds one photo, c.jpg.
        assertEquals("weixin 1", text(grid.getChildAt(1), R.id.tv_dirname) + " " + text(grid.getChildAt(1), R.id.tv_imgcount));
        grid.getChildAt(1).performClick();
        waitFor(() -> grid.getChildCount() == 2);   // back + c.jpg
        grid.getChildAt(1).performClick();
        // Index 2 is weixin/c.jpg, passed to the editor as a file path.
        assertEditor(act, BitmapPort.PATH_TYPE_FILE, Media.files.get(2).getPath());
        // Back inside a folder returns the grid to the folder list rather than closing the screen.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(grid.getAdapter() instanceof AlbumPage1Adapter && !act.isFinishing());
    }

    @Test
    public void classicFaceOpensInTheEditorAndIsRecordedAsRecentlyUsed() {
        MakePreActivity_ act = start();
        RecyclerView grid = (RecyclerView) act.findViewById(R.id.gridview);
        // The classic page shows 40 faces.
        assertEquals(40, grid.getAdapter().getItemCount());
        waitFor(() -> grid.getChildCount() > 3);
        grid.getChildAt(3).performClick();
        // Position 3 reaches the editor as the asset path dftex/e3.jpg, not a file, and the asset
        // must load.
        BmpPathInfo info = assertEditor(act, BitmapPort.PATH_ASSET_IMG, null);
        assertEquals("dftex/e3.jpg", info.assetImgPath);
        assertNotNull(StaticMethod.assetsFtoBmp(info.assetImgPath, act));
        // The recent-use row is written after the tap, so the count is awaited.
        waitFor(() -> DbHelper.getRecentUseBean(act).size() == 1);
        assertEquals("dftex/e3.jpg", DbHelper.getRecentUseBean(act).get(0).getUrl());
    }

    @Test
    public void reusedClassicFaceComesFirstAndAFullRecentListLosesNothing() {
        MakePreActivity_ act = start();
        RecyclerView grid = (RecyclerView) act.findViewById(R.id.gridview);
        // Taps faces 0 to MAX_RecentUseBean - 1 to fill the recent list with distinct entries.
        for (int i = 0; i < DbHelper.MAX_RecentUseBean; i++) tapFace(grid, i);
        waitFor(() -> DbHelper.getRecentUseBean(act).size() == DbHelper.MAX_RecentUseBean);
        // Face 3 is already listed; tapping it again must move it to the front while the size
        // stays at the maximum.
        tapFace(grid, 3);
        waitFor(() -> DbHelper.getRecentUseBean(act).get(0).getUrl().equals("dftex/e3.jpg"));
        assertEquals(DbHelper.MAX_RecentUseBean, DbHelper.getRecentUseBean(act).size());
    }

    private static void tapFace(RecyclerView grid, int pos) {
        // Scrolling first makes the position bind, and waiting lets the view holder be laid out
        // before it is clicked.
        grid.scrollToPosition(pos);
        waitFor(() -> grid.findViewHolderForAdapterPosition(pos) != null);
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    @Test
    public void whitePadMakesABlankImageOfTheChosenColourAndSize() {
        MakePreActivity_ act = start();
        act.findViewById(R.id.button_whitepad).performClick();
        tab(act, R.id.indi_color, 2).performClick();   // red
        tab(act, R.id.indi_size, 1).performClick();    // upright
        act.findViewById(R.id.btn_wp).performClick();
        // The white pad picture is handed over in memory as base64 and decoded back here.
        Bitmap bmp = StaticMethod.stringtoBitmap(assertEditor(act, BitmapPort.PATH_TYPE_MEMORY, null).bmpbase64);
        int w = StaticMethod.dip2px(act, 300);
        // Width is (int)(w * 0.67) and height is w, where w is 300 dp in pixels.
        assertEquals((int) (w * 0.67) + "x" + w, bmp.getWidth() + "x" + bmp.getHeight());
        assertEquals(Color.RED, bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2));
    }

    @Test
    public void templateShowsItsPreviewAndOpensTheMakerWithItsBundle() {
        MakePreActivity_ act = start();
        act.findViewById(R.id.button_textmovie).performClick();
        RecyclerView grid = grid(act.viewPager, SorryTemplateAdapter.class);
        SorryTemplateModel model = DataConnect_Sorry.getSorryTemplateList().get(1);
        assertEquals(DataConnect_Sorry.getSorryTemplateList().size(), grid.getAdapter().getItemCount());
        // Waits until the second item's preview image has loaded.
        waitFor(() -> grid.getChildCount() > 1 && ((ImageView) grid.getChildAt(1).findViewById(R.id.imageView5)).getDrawable() != null);
        assertEquals(model.title, text(grid.getChildAt(1), R.id.title) + "");
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(SorryMakeActivity_.class.getName(), started.getComponent().getClassName());
        Bundle b = started.getBundleExtra("intentbundle");
        // Joining id, title and preview URL checks all three bundle values in one assertion.
        assertEquals(model.id + model.title + model.previewurl, b.getInt("template_id") + b.getString("template_name") + b.getString("preview_image"));
        assertEquals(Arrays.asList(model.defaultSentence), b.getStringArrayList("input_placeholder"));
    }

    @Test
    public void systemPickersImageOpensInTheEditor() {
        MakePreActivity_ act = start();
        act.findViewById(R.id.button_sys).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
        // media/1 selects Media's row 1, camera/b.jpg, whose _data path the editor must receive.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEditor(act, BitmapPort.PATH_TYPE_FILE, Media.files.get(1).getPath());
    }

    @Test
    public void aPickedDocumentWithoutAFilePathLeavesNoCursorOpen() {
        // Registers Docs under "docs" so the picked document URI below is answered by it.
        Robolectric.setupContentProvider(Docs.class, "docs");
        MakePreActivity_ act = start();
        act.findViewById(R.id.button_sys).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/document/1")));
        // Even with no _data column to read, the cursor must be closed afterwards.
        assertTrue(Docs.last.isClosed());
    }

    @Test
    public void quickPickerShowsAFoldersImagesAndDoesWhatFromSays() {
        ChooseNativeAct act = Robolectric.buildActivity(ChooseNativeAct.class, new Intent().putExtra("from", "addface")).setup().get();
        Spinner spinner = (Spinner) act.findViewById(R.id.spinner);
        GridView grid = (GridView) act.findViewById(R.id.act_choosenative_gridView);
        // Two folders, camera and weixin; camera shows first with a.jpg and b.jpg.
        assertEquals(2, spinner.getCount());
        waitFor(() -> grid.getAdapter().getCount() == 2);   // camera
        spinner.setSelection(1);
        waitFor(() -> grid.getAdapter().getCount() == 1);   // weixin
        grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(GetFaceActStep2.class.getName(), started.getComponent().getClassName());
        // The face step receives the picked image's file path as the filepath extra.
        assertEquals(Media.files.get(2).getPath(), started.getStringExtra("filepath"));
        // "getface": only the face step opens, not the editor too
        ChooseNativeAct face = Robolectric.buildActivity(ChooseNativeAct.class, new Intent().putExtra("from", "getface")).setup().get();
        GridView grid1 = (GridView) face.findViewById(R.id.act_choosenative_gridView);
        waitFor(() -> grid1.getAdapter().getCount() == 1);
        grid1.performItemClick(null, 0, 0);
        assertEquals(GetFaceActStep2.class.getName(), shadowOf(face).getNextStartedActivity().getComponent().getClassName());
        // No second activity was started after the face step.
        assertNull(shadowOf(face).getNextStartedActivity());
        // "addpic": copies the image for the editor and closes; it reopens on the last folder
        ChooseNativeAct add = Robolectric.buildActivity(ChooseNativeAct.class, new Intent().putExtra("from", "addpic")).setup().get();
        GridView grid2 = (GridView) add.findViewById(R.id.act_choosenative_gridView);
        waitFor(() -> grid2.getAdapter().getCount() == 1);
        grid2.performItemClick(null, 0, 0);
        // The picked image is copied into the external cache dir under its own name.
        assertTrue(new File(add.getExternalCacheDir(), "c.jpg").exists() && add.isFinishing());
    }

    private static MakePreActivity_ start() { return Robolectric.buildActivity(MakePreActivity_.class).setup().get(); }

    private static CharSequence text(View item, int id) { return ((TextView) item.findViewById(id)).getText(); }

    private static View tab(Activity act, int indicator, int i) {
        // The indicator's first child holds the tabs, and child i is tab i.
        return ((ViewGroup) ((ViewGroup) act.findViewById(indicator)).getChildAt(0)).getChildAt(i);
    }

    private static RecyclerView grid(ViewGroup pager, Class<?> adapter) {   // the album and template pages are RecyclerViews
        // Only the pager's direct children are searched; null is returned if none has that adapter
        // type.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof RecyclerView && adapter.isInstance(((RecyclerView) pager.getChildAt(i)).getAdapter()))
                return (RecyclerView) pager.getChildAt(i);
        return null;
    }

    /** The editor was started with BitmapPort's bmpname_EDT_BMP_ORI set to (type, path). */
    @SuppressWarnings("unchecked")
    private static BmpPathInfo assertEditor(Activity act, int type, String path) {
        assertEquals(EditImgActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        BmpPathInfo info;
        try {
            // bmps is private, so it is read by reflection.
            java.lang.reflect.Field f = BitmapPort.class.getDeclaredField("bmps");
            f.setAccessible(true);
            info = ((Map<String, BmpPathInfo>) f.get(BitmapPort.getInstance())).get(BitmapPort.bmpname_EDT_BMP_ORI);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertEquals(type, info.Type);
        // A null path skips the file check; the asset and memory cases pass null.
        if (path != null) assertEquals(path, info.filepath);
        return info;
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // One drain before the first check lets already-posted work count at once.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
