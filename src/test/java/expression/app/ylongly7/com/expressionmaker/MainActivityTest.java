package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import expression.app.ylongly7.com.expressionmaker.myfavourite.MarkActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherButtonsOpenTheScreensTheyName() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        int[] buttons = {R.id.editText, R.id.it_catagory, R.id.it_edit, R.id.it_star, R.id.it_work};
        Class<?>[] screens = {SearchOnlineActivity_.class, CatalogActivity_.class, MakePreActivity_.class,
                MarkActivity.class, WorkSpaceAct.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertEquals(false, screen.isFinishing());
        }
    }
}
