/*
 * Robolectric tests of the online meme search screen: hot-word tags, a keyword search whose second
 * page loads on scrolling, searching from the keyboard's search key, a keyword containing an
 * ampersand, a blocked word, and a tapped result opening the share dialog. Results arrive
 * asynchronously, so tests poll with waitFor and idle, which alternate real sleeps with advancing
 * the paused main looper. Image cells are identified by the source URIs of their FrescoImageViews,
 * gathered by collect.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import lib.lhh.fiv.library.FrescoImageView;
import me.next.tagview.TagCloudView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchOnlineActivityTest {
    /**
     * Prefix that every cat result's image URL must start with, followed by "cat-".
     */
    static final String IMG = "https://www.pkdoutu.com/img/";

    /**
     * JUnit creates one test instance per test method, so these fields give every test its own
     * activity, tag view and result grid.
     */
    SearchOnlineActivity_ act = Robolectric.buildActivity(SearchOnlineActivity_.class).setup().get();
    TagCloudView tags = act.findViewById(R.id.tagCloudView);
    RecyclerView grid = act.findViewById(R.id.gridView);

    @Test
    public void hotWordsOfTheServerAppear() {
        waitFor(() -> tags.getChildCount() > 0);
        assertEquals(new HashSet<>(Arrays.asList("耍帅", "可爱", "无语", "困", "震惊", "惊讶", "猫", "狗", "斗图",
                "开心", "问候", "睡觉", "生气", "流泪")), new HashSet<>(tagTexts()));
    }

    @Test
    public void searchShowsCatMemesAndTheBottomAddsTheNextPage() {
        search("猫");
        // Eight cells make the first page; scrolling down 500 pixels must bring in the next page
        // for at least 13 cells.
        waitFor(() -> grid.getChildCount() == 8);
        assertEquals(View.GONE, tags.getVisibility());
        grid.smoothScrollBy(0, 500);
        waitFor(() -> grid.getChildCount() >= 13);
        // The extra half second lets any further page land, so the exact count of 13 below also
        // shows that no third page was added.
        idle(500);
        List<String> shown = new ArrayList<>();
        collect(grid, shown);
        assertEquals(13, shown.size());
        // Matching the list size with the size of its set proves the 13 URLs are distinct, so the
        // second page does not repeat the first.
        assertEquals(13, new HashSet<>(shown).size());
        for (String url : shown) assertTrue(url, url.startsWith(IMG + "cat-"));
    }

    @Test
    public void theKeyboardsSearchKeySearchesTheTypedWord() {
        EditText edit = act.findViewById(R.id.editText);
        edit.setText("猫");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> grid.getChildCount() == 8);
    }

    @Test
    public void keywordWithAnAmpersandIsSearchedWhole() {
        search("猫&狗");   // no meme names or keys both: not the cat memes of "猫"
        // Hidden tags mark that the search has started; the grid must then stay empty.
        waitFor(() -> tags.getVisibility() == View.GONE);
        idle(500);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void blockedWordShowsTheTipAndFetchesNothing() {
        search("买毒品");
        // The blocked word must give the sensitivewordtip toast at once with no dialog shown, and
        // a second of idling must leave the grid empty.
        assertEquals(act.getString(R.string.sensitivewordtip), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        idle(1000);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void tappedHotWordSearchesAndTappedResultOpensTheShareDialogOnIt() {
        waitFor(() -> tags.getChildCount() > 0);
        EditText edit = act.findViewById(R.id.editText);
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
        // The tag to tap is found by its text; the click must hide the soft keyboard shown above
        // and copy the word into the search box.
        tags.getChildAt(tagTexts().indexOf("猫")).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals("猫", ((EditText) act.findViewById(R.id.editText)).getText().toString());
        waitFor(() -> grid.getChildCount() == 8);
        List<String> tapped = new ArrayList<>();
        // The fourth cell's URLs are gathered before the click so they can be compared, in order,
        // with every image URL in the dialog's view tree.
        collect(grid.getChildAt(3), tapped);
        grid.getChildAt(3).performClick();
        idle(100);
        List<String> pages = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pages);
        assertEquals(tapped, pages);
    }

    List<String> tagTexts() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++)
            shown.add(((TextView) tags.getChildAt(i)).getText().toString());
        return shown;
    }

    void search(String kwd) {
        ((EditText) act.findViewById(R.id.editText)).setText(kwd);
        act.findViewById(R.id.searchbutton).performClick();
    }

    /**
     * Depth-first walk that appends the source URI of each FrescoImageView it meets, in child
     * order; any other leaf adds nothing.
     */
    static void collect(View v, List<String> out) {
        if (v instanceof FrescoImageView)
            out.add(((FrescoImageView) v).getImageRequest().getSourceUri().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Repeats sleepIdle until the wall clock passes ms, advancing the looper by roughly ms in 50
     * ms steps.
     */
    static void idle(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) sleepIdle();
    }

    /**
     * Checks cond before each step and fails with "timed out" once 15 seconds of wall-clock time
     * pass without it holding; a condition that already holds returns at once.
     */
    static void waitFor(BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 15000; !cond.getAsBoolean(); sleepIdle())
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    /**
     * Sleeps 50 ms of real time for background threads, then advances the main looper by the same
     * 50 ms so due messages and delayed posts run; an interrupt is rethrown unchecked.
     */
    static void sleepIdle() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
