/*
 * Lets the user paint over the background image with the magic-brush mode of MBitMapView. On
 * confirm, it saves the result as a new PNG next to the source and passes that path to the static
 * editImgActivity, which replaces the editor background. Cancel just closes the page and leaves
 * the editor untouched.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;
import expression.app.ylongly7.com.expressionmaker.view.MBitMapView;

import java.io.File;

//魔术笔涂去背景图上的文字
public class DisPrintAct extends BaseTitledActivity {
    /**
     * Must be set by whoever opens this activity, before it starts, because the confirm handler
     * calls it without a null check.
     */
    public static EditImgActivity editImgActivity;
    private MBitMapView mBitMapView;
    private String filepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setcustomLayout(R.layout.act_mbitmap);
        setTitle(R.string.title_activity_dis_print);
        //filepath 不带 "file:///"，也不带开头的 "/"
        filepath = getIntent().getStringExtra("filepath");
        mBitMapView = (MBitMapView) findViewById(R.id.act_mbitmap_view);
        // The extra has no leading slash, so one is added here to make the path absolute for
        // decoding; saving below follows the same rule.
        mBitMapView.initWithBitmap(BitmapFactory.decodeFile(File.separator + filepath));
        mBitMapView.setEdittype(MBitMapView.EditType.MAGIC_BRUSH);
        findViewById(R.id.act_mbitmap_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.act_mbitmap_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //另存为新文件，替换编辑页面的背景
                String path = new File(filepath).getParent() + File.separator + EditImgActivity.getImgFileName() + ".png";
                // A null from saveFile means the save failed, so the page stays open and
                // replaceBgImg is not called.
                if(mBitMapView.saveFile(File.separator + path)==null) return;
                editImgActivity.replaceBgImg(path);
                finish();
            }
        });
    }
}
