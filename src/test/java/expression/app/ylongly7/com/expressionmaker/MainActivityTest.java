/*
 * Checks the generated main screen class, MainActivity_. Each of five buttons must start the
 * screen paired with it by index and that screen must build without finishing, and a fully denied
 * permission answer must show the storage warning toast.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import expression.app.ylongly7.com.expressionmaker.myfavourite.MarkActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherButtonsOpenTheScreensTheyName() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // buttons[i] pairs with screens[i], so the two arrays must stay the same length and in the
        // same order.
        int[] buttons = {R.id.editText, R.id.it_catagory, R.id.it_edit, R.id.it_star, R.id.it_work};
        Class<?>[] screens = {SearchOnlineActivity_.class, CatalogActivity_.class, MakePreActivity_.class,
                MarkActivity.class, WorkSpaceAct.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // asSubclass throws at once if a listed class is not an Activity.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertEquals(false, screen.isFinishing());
        }
    }

    @Test
    public void deniedPermissionsAreWarnedAbout() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        MainActivity.checkAndRequestPermission(main);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // Every requested permission is reported denied.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(1024, asked, denied);
        assertEquals("应用未获得存储权限，部分功能将无法正常使用！", ShadowToast.getTextOfLatestToast());
    }
}
