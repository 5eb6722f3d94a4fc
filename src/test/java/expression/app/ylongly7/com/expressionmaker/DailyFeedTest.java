/*
 * Robolectric tests of the main activity's daily feed, its article detail page, the failed-fetch
 * path and the menu and back-button dialogs. The feed is the first child of the fragment layout.
 * CATS lists, in order, the five image URLs expected for the first article. The helpers find the
 * first ListView in a view tree, collect FrescoImageView source URIs depth-first and poll the main
 * looper for up to about 10 seconds.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import lib.lhh.fiv.library.FrescoImageView;

@RunWith(RobolectricTestRunner.class)
public class DailyFeedTest {
    static final String IMG = "https://www.pkdoutu.com/img/";
    /**
     * All five images of the first article; the feed card shows the first four and the detail page
     * shows all five.
     */
    static final List<String> CATS = Arrays.asList(IMG + "cat-box.png", IMG + "cat-stare.jpg", IMG + "cat-paw.png",
            IMG + "cat-hug.png", IMG + "cat-cool.jpg");

    @Test
    public void feedShowsArticlesWithImagesOpensThemAndLoadsTheNextPage() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final RecyclerView feed = (RecyclerView) ((ViewGroup) main.findViewById(R.id.fragmentlayout)).getChildAt(0);
        // Waits for a first page of five articles and for at least one card to be laid out.
        waitFor(() -> feed.getAdapter().getItemCount() == 5 && feed.getChildCount() > 0);
        View first = feed.getChildAt(0);
        assertEquals("今天也是被猫主子支配的一天", ((TextView) first.findViewById(R.id.t1)).getText().toString());
        int[] ims = {R.id.i1, R.id.i2, R.id.i3, R.id.i4};
        for (int i = 0; i < 4; i++)
            assertEquals(CATS.get(i), src((FrescoImageView) first.findViewById(ims[i])));

        // Tapping the second image must open the share dialog on page 1, over a set of images
        // drawn only from the card's four.
        first.findViewById(R.id.i2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ViewPager) share.findViewById(R.id.viewPager)).getCurrentItem());
        List<String> shown = srcs(share.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.contains(CATS.get(1)) && CATS.subList(0, 4).containsAll(shown));

        // The more button must start an activity whose url extra is the first article's detail
        // page. That intent is then used to build RecPicMoreActivity directly.
        first.findViewById(R.id.btnmore).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.pkdoutu.com/article/detail/1", more.getStringExtra("url"));
        RecPicMoreActivity page = Robolectric.buildActivity(RecPicMoreActivity.class, more).setup().get();
        assertEquals("今天也是被猫主子支配的一天", ((TextView) page.findViewById(R.id.act_base_title_tv)).getText().toString());
        final ViewGroup grid = (ViewGroup) page.findViewById(R.id.act_base_customlyt);
        waitFor(() -> srcs(grid, new ArrayList<String>()).size() == 5);
        assertEquals(CATS, srcs(grid, new ArrayList<String>()));
        ((RecyclerView) grid.getChildAt(0)).getChildAt(4).findViewById(R.id.image).performClick();
        // Tapping the fifth cell of the detail grid must open the share dialog on page 4.
        assertEquals(4, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.viewPager)).getCurrentItem());

        // Scrolling far past the end brings the last loaded card on screen and reaches the bottom,
        // which requests the next page.
        feed.scrollBy(0, 100000);
        View last = feed.getChildAt(feed.getChildCount() - 1); // 三张图的文章：第四格不留别篇的图，也点不到
        assertEquals("哭唧唧专用", ((TextView) last.findViewById(R.id.t1)).getText().toString());
        assertEquals(View.VISIBLE, last.findViewById(R.id.i3).getVisibility());
        // INVISIBLE instead of GONE keeps the fourth slot's space, and the card must not show an
        // image from another article there.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.i4).getVisibility());
        // Ten items means the second page of five was appended after the first.
        waitFor(() -> feed.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aFeedThatCannotBeFetchedClosesItsLoadingDialog() throws Exception {
        SSLSocketFactory trusting = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustsNothing = SSLContext.getInstance("TLS");
        // A context given an empty TrustManager array accepts no server certificate, so each HTTPS
        // handshake made through the default factory fails.
        trustsNothing.init(null, new TrustManager[0], null); // every https request fails
        HttpsURLConnection.setDefaultSSLSocketFactory(trustsNothing.getSocketFactory());
        try {
            Robolectric.buildActivity(MainActivity_.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog must close even though the feed request failed.
            waitFor(() -> !loading.isShowing());
        } finally {
            // Restores the previous default factory so later tests reach the network normally.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusting);
        }
    }

    @Test
    public void menuRatesOrShowsThePrivacyPolicyAndBackAsksBeforeExit() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.menu).performClick();
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Item 0 asks for a store app, and none is installed under Robolectric, so the
        // unavailable-app toast must show.
        menu.performItemClick(null, 0, 0);
        assertEquals(main.getString(R.string.noavailableapp), ShadowToast.getTextOfLatestToast());
        // Item 2 opens the privacy policy alert, and its positive button must dismiss it.
        menu.performItemClick(null, 2, 2);
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.privacy_policy), shadowOf(policy).getMessage().toString());
        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(policy.isShowing());

        // Back opens a confirm dialog. The right button must leave the activity running, and only
        // the left button finishes it.
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dlg_text_besureexit) + "?",
                ((TextView) ask.findViewById(R.id.twobtndlg_tv)).getText().toString());
        ask.findViewById(R.id.twobtndlg_btnright).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.twobtndlg_btnleft).performClick();
        assertTrue(main.isFinishing());
    }

    private static ListView find(View v) {
        // Depth-first search that returns the first ListView found, or null when the tree has
        // none.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    private static String src(FrescoImageView v) {
        return v.getImageRequest().getSourceUri().toString();
    }

    private static List<String> srcs(View v, List<String> out) {
        if (v instanceof FrescoImageView) out.add(src((FrescoImageView) v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            srcs(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Same polling as the catalog tests: up to 200 sleeps of 50ms, with the main looper
        // drained after each, then a final assertion.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
