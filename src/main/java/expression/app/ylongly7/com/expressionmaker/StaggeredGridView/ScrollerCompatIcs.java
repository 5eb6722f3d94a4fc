/*
 * Forwards a velocity query to the platform Scroller's own getCurrVelocity method.
 */
package expression.app.ylongly7.com.expressionmaker.StaggeredGridView;

import android.widget.Scroller;

class ScrollerCompatIcs {
    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
