// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator), not served by any registry.
// Shared inner row of ScrollIndicatorView and FixedIndicatorView: builds the tabs, tracks the current one,
// gives tabs their look and draws the scroll bar on the current tab (plain, no animation).
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

class TabStrip extends LinearLayout {
    private final boolean fixed;
    private final Runnable observer = this::rebuild;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Indicator.IndicatorAdapter adapter;
    private int current;
    private Indicator.OnItemSelectedListener selectListener;
    private Indicator.OnIndicatorItemClickListener clickListener;
    private ScrollBar scrollBar;
    private Indicator.OnTransitionListener transition;
    Runnable onCurrentChanged;

    /** fixed: the tabs share the width equally; otherwise each keeps its own width. */
    TabStrip(Context context, boolean fixed) {
        super(context);
        this.fixed = fixed;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    void setAdapter(Indicator.IndicatorAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = adapter.getView(i, null, this);
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            ViewGroup.LayoutParams own = tab.getLayoutParams();
            LayoutParams lp = own instanceof LayoutParams ? (LayoutParams) own
                    : own != null ? new LayoutParams(own) : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (fixed) {
                lp.width = 0;
                lp.weight = 1;
            }
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            addView(tab, lp);
        }
        if (current >= count) {
            current = Math.max(0, count - 1);
        }
        updateLooks();
    }

    private void onTabClick(int position) {
        View tab = getChildAt(position);
        if (clickListener != null && clickListener.onItemClick(tab, position)) {
            return;
        }
        int pre = current;
        setCurrentItem(position);
        if (selectListener != null) {
            selectListener.onItemSelected(tab, position, pre);
        }
    }

    void setCurrentItem(int item) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        current = Math.max(0, Math.min(item, count - 1));
        updateLooks();
        if (onCurrentChanged != null) {
            onCurrentChanged.run();
        }
    }

    int getCurrentItem() {
        return current;
    }

    private void updateLooks() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == current);
            if (transition != null) {
                transition.onTransition(tab, i, i == current ? 1f : 0f);
            }
        }
        invalidate();
    }

    void setOnItemSelectListener(Indicator.OnItemSelectedListener listener) {
        selectListener = listener;
    }

    Indicator.OnItemSelectedListener getOnItemSelectListener() {
        return selectListener;
    }

    void setOnIndicatorItemClickListener(Indicator.OnIndicatorItemClickListener listener) {
        clickListener = listener;
    }

    void setScrollBar(ScrollBar bar) {
        scrollBar = bar;
        invalidate();
    }

    void setOnTransitionListener(Indicator.OnTransitionListener listener) {
        transition = listener;
        updateLooks();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View tab = current < getChildCount() ? getChildAt(current) : null;
        boolean behind = scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
        if (tab != null && behind) {
            drawBar(canvas, tab);
        }
        super.dispatchDraw(canvas);
        if (tab != null && scrollBar != null && !behind) {
            drawBar(canvas, tab);
        }
    }

    private void drawBar(Canvas canvas, View tab) {
        int h = scrollBar.getHeight(tab.getHeight());
        int top;
        switch (scrollBar.getGravity()) {
            case TOP:
                top = tab.getTop();
                break;
            case CENTENT_BACKGROUND:
                top = tab.getTop() + (tab.getHeight() - h) / 2;
                break;
            default:
                top = tab.getBottom() - h;
        }
        paint.setColor(scrollBar.getColor());
        canvas.drawRect(tab.getLeft(), top, tab.getRight(), top + h, paint);
    }
}
