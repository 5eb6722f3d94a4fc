/*
 * Lists the user's marked images from DbHelper in a four-column grid, with a hint text shown only
 * when there are none. A tap opens the share dialog for that image. A long press asks for
 * confirmation, then deletes the mark from the database and from both in-memory lists. imgurldata
 * and adpdatas are built in the same order and must stay index-aligned, because every adapter
 * position is used to index both.
 */
package expression.app.ylongly7.com.expressionmaker.myfavourite;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;
import expression.app.ylongly7.com.expressionmaker.db.DbHelper;
import expression.app.ylongly7.com.expressionmaker.myfavourite.model.MarkBean;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.CustomDialog;
import expression.app.ylongly7.com.expressionmaker.view.adapter.GridImgAdapter;

import java.util.ArrayList;
import java.util.List;

public class MarkActivity extends BaseTitledActivity {

    public static final String Tag = "MarkActivity";
    RecyclerView gridView;
    TextView textView9;
    /**
     * Beans read from the database; index i here is the bean behind adapter position i.
     */
    List<MarkBean> imgurldata = new ArrayList<>();
    private GridImgAdapter adp;
    private ArrayList<String> adpdatas = new ArrayList<>();   //适配器所需要的值
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setcustomLayout(R.layout.activity_mark);
        gridView = (RecyclerView) findViewById(R.id.gridView);
        textView9 = (TextView)findViewById(R.id.textView9);
        setTitle(R.string.act_title_star);
        init();
    }

    /**
     * Rebuilds both lists from the database and creates a new adapter, so calling it again
     * discards any earlier in-memory state.
     */
    void init() {
        imgurldata = DbHelper.getMarkBean(this);
        // The empty hint is visible only for a list of size 0 and is not updated after later
        // deletions.
        textView9.setVisibility(imgurldata.size() == 0 ? View.VISIBLE : View.GONE);
        // Paths are copied in bean order, so a list of three beans gives paths 0, 1 and 2 matching
        // bean indexes 0, 1 and 2.
        adpdatas = new ArrayList<>();
        for (int i = 0; i < imgurldata.size(); i++)
            adpdatas.add(imgurldata.get(i).getUrlorpath());
        // The last argument 4 matches the span count of the GridLayoutManager below; changing one
        // without the other would size cells for a different column count.
        adp = new GridImgAdapter(this, adpdatas, StaticMethod.getScreenWidth(this),4);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridView.setAdapter(adp);
        gridView.setLayoutManager(gridLayoutManager);

        adp.setOnItemClickListener(new GridImgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int Position) {
                // Position comes from the adapter, and it is valid for imgurldata only because
                // both lists hold the same order and length.
                StaticMethod.showShareImgDialog(MarkActivity.this,imgurldata.get(Position).getUrlorpath(),true,null,0,"mark");
            }
        });

        adp.setOnItemLongClickListener(new GridImgAdapter.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, int Position) {
                confirmDelect(Position);
            }
        });
    }

    /**
     * Deletes only after the user confirms; i is the adapter position captured when the long press
     * happened.
     */
    public void confirmDelect(final int i) {
        boolean showad = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showad", true);
        String[] str = new String[]{
                getResources().getString(R.string.btn_text_sure),
                getResources().getString(R.string.btn_text_cancel),
                "" + getResources().getString(R.string.dlg_text_besuredelectmark)
        };
        CustomDialog.TwoBtnDlgBuilder(MarkActivity.this, str, new CustomDialog.TwoBtnDlgBuilderCallback() {
            @Override
            public void left() {
                // Reads the bean id before removing the bean, since removing first would shift
                // index i to the next entry.
                DbHelper.delectMark(MarkActivity.this, imgurldata.get(i).getId());
                // keep the bean list aligned with the adapter list
                imgurldata.remove(i);
                adpdatas.remove(i);
                // The refresh is posted 100 ms later on a Handler created on the UI thread, so
                // notifyDataSetChanged runs on that thread after the lists have already shrunk.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adp.notifyDataSetChanged();
                    }

                }, 100);
            }

            @Override
            public void right() {

            }
        }).show();
    }

}
