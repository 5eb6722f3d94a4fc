// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator), not served by any registry: only the members this app calls.
// The mark an indicator draws on its current tab.
package com.shizhefei.view.indicator.slidebar;

public interface ScrollBar {

    /** Where the mark sits on the current tab; CENTENT_BACKGROUND fills the tab behind its content. */
    enum Gravity {
        TOP, BOTTOM, CENTENT_BACKGROUND
    }

    int getColor();

    /** Height of the mark in px for a tab of tabHeight px. */
    int getHeight(int tabHeight);

    Gravity getGravity();
}
