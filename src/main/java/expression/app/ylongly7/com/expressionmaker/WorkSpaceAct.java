/*
 * Shows the images found under the work directory in a four-column grid and opens the share
 * dialog, tagged "edit", for a tapped image. init rebuilds the list from disk. It runs once at
 * creation and again each time MSG_WORK_SPACE_UPDATE_TO_ACT arrives, and that listener is unbound
 * in onDestroy. The click handler relies on workpaths and the adapter's data staying
 * index-aligned.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;
import expression.app.ylongly7.com.expressionmaker.data.MsgName;
import expression.app.ylongly7.com.expressionmaker.file.FileListHelper;
import expression.app.ylongly7.com.expressionmaker.utils.MessageCallbackManager;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.adapter.GridImgAdapter;

import java.util.ArrayList;

//我的作品：工作目录下编辑器保存的图片，新的在前
public class WorkSpaceAct extends BaseTitledActivity {
    RecyclerView gridView;
    private GridImgAdapter adp;
    private ArrayList<String> workpaths = new ArrayList<>();   //作品的绝对路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setcustomLayout(R.layout.activity_mark);
        gridView = (RecyclerView) findViewById(R.id.gridView);
        findViewById(R.id.textView9).setVisibility(View.GONE);
        setTitle(R.string.act_title_work);
        // Starts with an empty list and gets the screen width and a column count of 4, which
        // matches the GridLayoutManager span set below; init fills it.
        adp = new GridImgAdapter(this, new ArrayList<String>(), StaticMethod.getScreenWidth(this), 4);
        gridView.setAdapter(adp);
        gridView.setLayoutManager(new GridLayoutManager(this, 4));
        adp.setOnItemClickListener(new GridImgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int Position) {
                StaticMethod.showShareImgDialog(WorkSpaceAct.this, "file:/" + workpaths.get(Position), true, null, 0, "edit");
            }
        });
        //编辑器保存后刷新
        MessageCallbackManager.getInstance().bindMessage(MsgName.MSG_WORK_SPACE_UPDATE_TO_ACT, new MessageCallbackManager.MessageListener() {
            @Override
            public void onMessageReceive(Bundle data) {
                init();
            }
        });
        init();
    }

    void init() {
        workpaths = new FileListHelper(this).getAllImgFileBelowDir(FileListHelper.getWorkDir(this));
        ArrayList<String> adpdatas = new ArrayList<>();
        for (String p : workpaths)
            adpdatas.add("file://" + p);
        adp.setData(adpdatas);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding here stops later update messages from running init on a destroyed activity.
        MessageCallbackManager.getInstance().removeMessage(MsgName.MSG_WORK_SPACE_UPDATE_TO_ACT);
    }
}
