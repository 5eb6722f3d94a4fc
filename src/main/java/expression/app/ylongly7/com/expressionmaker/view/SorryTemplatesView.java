/*
 * Shows the template list in a two-column grid and opens the maker screen when an item is tapped.
 * The clicked template's sentences, preview URL, title and id go into a Bundle for that screen.
 * The fields pageindex and hasback track which page the grid shows; back and onKeyBack restore the
 * template adapter when the grid is on page 2.
 */
package expression.app.ylongly7.com.expressionmaker.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.SorryMakeActivity_;
import expression.app.ylongly7.com.expressionmaker.sorry.DataConnect_Sorry;
import expression.app.ylongly7.com.expressionmaker.sorry.SorryTemplateModel;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.adapter.SorryTemplateAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SorryTemplatesView {

    private RecyclerView gridv1;
    private List<SorryTemplateModel> data1 = new ArrayList<>();
    private SorryTemplateAdapter adp1;
    Activity context;
    int pageindex = 1;
    boolean hasback = false;

    public SorryTemplatesView(Activity act) {
        context = act;
        // The list is fetched once here, and the click handler indexes this same list, so adapter
        // positions and lookups stay aligned.
        data1 = DataConnect_Sorry.getSorryTemplateList();
    }

    public View getView() {
        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned
        // directly.
        gridv1 = (RecyclerView) context.getLayoutInflater().inflate(R.layout.sorry, null);

        GridLayoutManager gridlayoutmanager = new GridLayoutManager(context, 2);
        gridv1.setLayoutManager(gridlayoutmanager);
        adp1 = new SorryTemplateAdapter(context, data1, StaticMethod.getScreenWidth(context));
        gridv1.setAdapter(adp1);
        adp1.setOnItemClickListener(new SorryTemplateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int Position) {
                SorryTemplateModel model = data1.get(Position);
                Bundle bundle = new Bundle();
                // The String array is wrapped in an ArrayList because Bundle stores string lists
                // through putStringArrayList.
                bundle.putStringArrayList("input_placeholder", new ArrayList<String>(Arrays.asList(model.defaultSentence)));
                bundle.putString("preview_image",model.previewurl);
                bundle.putString("template_name", model.title);
                bundle.putInt("template_id", model.id);
                StaticMethod.JumpActivity(context, SorryMakeActivity_.class, 0, 0, true, bundle);
            }
        });

        return gridv1;
    }

    public boolean getHasback() {
        return hasback;
    }

    /**
     * Returns true only when it handled the back step by going from page 2 to page 1, resetting
     * hasback too; false tells the caller to handle back itself.
     */
    public boolean back() {
        if (pageindex == 1) return false;
        if (pageindex == 2) {
            gridv1.setAdapter(adp1);
            pageindex = 1;
            hasback = false;
            return true;
        }
        return false;
    }

    /**
     * Works like back() but leaves hasback unchanged.
     */
    public boolean onKeyBack() {
        if (pageindex == 1) return false;
        if (pageindex == 2) {
            gridv1.setAdapter(adp1);
            pageindex = 1;
            return true;
        }
        return false;
    }
}
