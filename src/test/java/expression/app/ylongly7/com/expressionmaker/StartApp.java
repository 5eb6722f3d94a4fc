/*
 * Builds the main activity with setup and makes it visible, then lets queued main-thread work run
 * for about five seconds. It prints a text outline of the visible screen and renders the decor
 * view into a PNG under target. It has no assertions, so only an exception makes it fail.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app as Android would (the host's part only): prints what the main screen shows and draws it into target/main-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().visible().get();
        // Fifty rounds of a 100 ms real sleep followed by running due looper work give background
        // loads time to post their results.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = main.getWindow().getDecorView();
        print(root);
        // visible() attaches the window so the decor view is laid out with a non-zero size, which
        // createBitmap needs.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn into target/main-screen.png");
    }

    private static void print(View v) {
        // A hidden view ends the walk for its whole subtree, so only what is on screen is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText is tested first because it is also a TextView. Its hint is printed as the
        // search box, text views with empty text are skipped, and clickable image views are named
        // by their resource entry name.
        if (v instanceof EditText)
            System.out.println("[search box: " + ((EditText) v).getHint() + "]");
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        else if (v instanceof ImageView && v.isClickable())
            System.out.println("[icon " + v.getResources().getResourceEntryName(v.getId()) + "]");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }
}
