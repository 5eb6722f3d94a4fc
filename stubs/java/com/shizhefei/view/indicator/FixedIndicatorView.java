// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator), not served by any registry: only the members this app calls.
// A row of tabs sharing the width equally (used in XML layouts).
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

public class FixedIndicatorView extends ScrollIndicatorView {

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
