// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator), not served by any registry: the app only
// declares a field of this type, so it is just a ScrollIndicatorView under that name.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerIndicatorView extends ScrollIndicatorView {

    public RecyclerIndicatorView(Context context) {
        super(context);
    }

    public RecyclerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
