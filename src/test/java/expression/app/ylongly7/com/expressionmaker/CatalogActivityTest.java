/*
 * Robolectric tests of CatalogActivity_, built fresh for each test, covering its pager of tag
 * pages. The tests run against the live search API. api fetches the expected thumb or pic list for
 * a tag id, grid finds the RecyclerView of the page the pager shows, and shown and collect gather
 * the source URIs of every FrescoImageView depth-first. waitFor polls the main looper until a
 * condition holds, and loading treats any dialog still showing as a load in progress.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import lib.lhh.fiv.library.FrescoImageView;
import me.next.tagview.TagCloudView;

@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {
    private CatalogActivity_ act;
    private ViewPager pager;

    @Before
    public void start() {
        // setup runs the activity through create, start and resume, so the first tag page begins
        // loading before each test body.
        act = Robolectric.buildActivity(CatalogActivity_.class).setup().get();
        pager = act.findViewById(R.id.viewPager);
    }

    @Test
    public void firstTagPageShowsTheStandInsImagesForItsTagId() throws Exception {
        List<String> thumbs = api("99", "thumb"); // 热门 → 微笑
        waitFor(() -> shown(grid()).equals(thumbs) && !loading());
        // The grid must use four columns, matching the four-column image grid used elsewhere in
        // the app.
        assertEquals(4, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        grid().smoothScrollBy(0, 10); // 滑到底部取下一页：没有更多，第一页不重复
        waitFor(() -> !loading());
        assertEquals(thumbs, shown(grid()));
    }

    @Test
    public void aPageViewReusedWhileItsOldTagIsLoadingShowsItsOwnTag() throws Exception {
        for (int page = 6; page <= 8; page++) // 第1、2页还在取图时，它们的视图被回收给后面的页
            pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the pages out
        List<String> thumbs = api("158", "thumb"); // 喜欢/迷恋
        waitFor(() -> shown(grid()).equals(thumbs) && !loading());
        // The pause and the extra idle let any late responses for the earlier tags arrive. If one
        // of them wrote into the recycled view, the following assertion would see the wrong
        // images.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(thumbs, shown(grid()));
    }

    @Test
    public void choosingACategoryFromTheImv1PopUpSwitchesTheTags() throws Exception {
        act.findViewById(R.id.imv1).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        // Child 3 of the tag cloud is the fourth category, and choosing it must close the pop-up
        // and move the first indicator to index 3.
        TextView tag = (TextView) ((TagCloudView) pop.findViewById(R.id.tagpop)).getChildAt(3);
        assertEquals("男女", tag.getText().toString());
        tag.performClick();
        assertFalse(pop.isShowing());
        assertEquals(3, ((ScrollIndicatorView) act.findViewById(R.id.catalog1_scrollIndicatorView)).getCurrentItem());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.catalog2_scrollIndicatorView)).getChildAt(0);
        // That category fills the second indicator with 12 tabs, starting at "想你", and the grid
        // then loads tag 157.
        assertEquals(12, tabs.getChildCount());
        assertEquals("想你", ((TextView) tabs.getChildAt(0)).getText().toString());
        List<String> thumbs = api("157", "thumb");
        waitFor(() -> shown(grid()).equals(thumbs));
    }

    @Test
    public void tappingAnImageOpensTheShareDialogOnItsPic() throws Exception {
        List<String> pics = api("99", "pic");
        // Waits until one cell exists for each image, so child 1 is guaranteed to be there to tap.
        waitFor(() -> grid().getChildCount() == pics.size());
        grid().getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        List<String> shown = new ArrayList<>();
        collect(share.getWindow().getDecorView(), shown);
        // The dialog must hold exactly the tapped image's full pic URL, not its thumb, which means
        // it opens in single mode.
        assertEquals(Collections.singletonList(pics.get(1)), shown);
    }

    /** The stand-in's answer to /api/search for a tag id: each image's field (thumbs without "!dtb"). */
    private static List<String> api(String tagId, String field) throws Exception {
        // Queries the search endpoint with the tag id and reads data.list. The "!dtb" suffix is
        // removed from each value because the grid shows URLs without it.
        try (InputStream in = new URL("https://www.pkdoutu.com/api/search?keyword=" + tagId).openStream()) {
            JSONArray list = JSONObject.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getJSONArray("list");
            List<String> out = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) out.add(list.getJSONObject(i).getString(field).replace("!dtb", ""));
            return out;
        }
    }

    /** The grid of the page the pager shows. */
    private RecyclerView grid() {
        // A page is shown when its left edge equals the pager's scroll offset, so page 2 of a
        // 1080px-wide pager sits at left 2160.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i).findViewById(R.id.gridview);
        // Also thrown while the pager is between pages, when no child is aligned.
        throw new AssertionError("no page shown");
    }

    private static List<String> shown(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof FrescoImageView) out.add(((FrescoImageView) v).getImageRequest().getSourceUri().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static boolean loading() {
        // Any showing dialog counts as a load in progress, so a test that opens another dialog
        // cannot use this.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    private static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Up to 200 rounds of 50ms, about 10 seconds, each followed by draining the main looper so
        // posted callbacks run. The final check fails the test if the condition never held.
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok.getAsBoolean());
    }
}
