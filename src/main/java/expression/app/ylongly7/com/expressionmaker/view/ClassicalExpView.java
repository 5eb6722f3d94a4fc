package expression.app.ylongly7.com.expressionmaker.view;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import expression.app.ylongly7.com.expressionmaker.EditImgActivity;
import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.bean.RecentUseBean;
import expression.app.ylongly7.com.expressionmaker.db.DbHelper;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.adapter.GridImgAdapter_IML;

import java.util.ArrayList;
import java.util.List;

public class ClassicalExpView {
    private GridImgAdapter_IML adp1;
    private RecyclerView gridv1;
    private final Activity context;

    public ClassicalExpView(Activity act) {
        context = act;
    }

    public View getView() {
        View view_classical = context.getLayoutInflater().inflate(R.layout.view_classicalexp, null);
        gridv1 = (RecyclerView) view_classical.findViewById(R.id.gridview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridv1.setLayoutManager(gridLayoutManager);
        List<String> data1 = new ArrayList<String>();
        // The loop bound fixes the list at forty entries, e0.jpg through e39.jpg, all under dftex.
        for (int i = 0; i < 40; i++) {
            data1.add("assets://dftex/e" + i + ".jpg");
        }
        // The final argument 4 matches the column count given to the GridLayoutManager above.
        adp1 = new GridImgAdapter_IML(context, data1, StaticMethod.getScreenWidth(context), 4);
        gridv1.setAdapter(adp1);
        adp1.setOnItemClickListener(new GridImgAdapter_IML.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int Position) {
                BmpPathInfo bmpPathInfo = new BmpPathInfo();
                bmpPathInfo.Type = BitmapPort.PATH_ASSET_IMG;
                String tmpstr = data1.get(Position).replaceAll("assets://", "");
                bmpPathInfo.assetImgPath = tmpstr;
                // The bitmap source is stored under bmpname_EDT_BMP_ORI before the jump to
                // EditImgActivity.
                BitmapPort.getInstance().setBmp(BitmapPort.bmpname_EDT_BMP_ORI, bmpPathInfo);
                StaticMethod.JumpActivity(context, EditImgActivity.class, 0, 0, true);
                RecentUseBean bean = new RecentUseBean();
                // The record stores the date string from getCurentDateAsFileName and the enum
                // constant's name "TP_ASSET" as its type, with the stripped asset path as its URL.
                bean.setDate(StaticMethod.getCurentDateAsFileName());
                bean.setType(RecentUseBean.UseType.TP_ASSET.name());
                bean.setUrl(tmpstr);
                DbHelper.saveRecentUse(context, bean);
            }
        });
        return view_classical;
    }


}
