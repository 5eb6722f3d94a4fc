/*
 * Builds a page showing recently used items in a four-column grid, with data read from DbHelper.
 * Each getView call inflates a new view and queries the data again, so calling it again picks up
 * the latest entries.
 */
package expression.app.ylongly7.com.expressionmaker.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.db.DbHelper;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.adapter.RecentAdapter;

public class RecentView {
    private final Activity context;
    private RecyclerView gridv1;
    public RecentView(Activity act) {
        context=act;
    }

    public View getView() {
        // With a null parent, the layout params on the XML root are not applied; the caller that
        // adds this view sets its size.
        View view = context.getLayoutInflater().inflate(R.layout.makepre_recent, null);
        gridv1 = (RecyclerView) view.findViewById(R.id.gridview);

        FullyGridLayoutManager gridlayoutmanager=new FullyGridLayoutManager(context, 4);
        gridv1.setLayoutManager(gridlayoutmanager);
        // The adapter gets the same column count as the layout manager, along with the screen
        // width, so both 4s should change together.
        RecentAdapter adp1 = new RecentAdapter(context, DbHelper.getRecentUseBean(context), StaticMethod.getScreenWidth(context), 4);
        gridv1.setAdapter(adp1);

        return view;
    }
}
