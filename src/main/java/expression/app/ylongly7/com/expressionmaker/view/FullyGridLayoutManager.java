/*
 * Grid layout manager that measures itself as tall as all of its rows together, rather than only
 * the visible area.
 */
package expression.app.ylongly7.com.expressionmaker.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//测量并布局所有行的GridLayoutManager
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // Turning auto-measure off makes RecyclerView call the onMeasure override below.
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = 0;
        // Measures only the first item of each row and takes its height as the row height. With
        // spanCount 3 and 7 items, items 0, 3 and 6 are measured and their heights summed. The
        // width is taken from the spec size, whatever its mode.
        for (int i = 0; i < getItemCount(); i += getSpanCount()) {
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            height += getDecoratedMeasuredHeight(view);
            recycler.recycleView(view);
        }
        setMeasuredDimension(width, height);
    }
}
