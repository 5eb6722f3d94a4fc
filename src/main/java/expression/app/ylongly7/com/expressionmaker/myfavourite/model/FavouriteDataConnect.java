/*
 * Loads the favourites list from a JSON file named favourite in the work directory. The load runs
 * through AsynkCall, and the result is passed to the listener in afterdo. A missing file is first
 * created holding an empty JSON array, so a first run yields an empty list.
 */
package expression.app.ylongly7.com.expressionmaker.myfavourite.model;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import expression.app.ylongly7.com.expressionmaker.file.FileListHelper;
import expression.app.ylongly7.com.expressionmaker.utils.AsynkCall;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FavouriteDataConnect {
    final static String datafilename = "favourite";
    private List<FavouriteModel> list = new ArrayList<>();
    private HashSet<String> folders = new HashSet<>();

    private Activity activity;
    private FavouriteDataConnectRefreshListener listener;

    public FavouriteDataConnect(Activity act, FavouriteDataConnectRefreshListener lis) {
        activity = act;
        this.listener = lis;
        AsynkCall.Execute(new AsynkCall.Call() {
            // Once this is non-null the read is skipped, so a Call instance loads the file at most
            // once.
            String data = null;

            @Override
            public void background() {
                if (data == null) {
                    try {

                        //读取已保存的数据
                        String str = FileListHelper.getWorkDir(activity) + datafilename;
                        File file = new File(str);

                        // Writing "[]" lets the parse below return an empty list instead of
                        // failing on an empty file.
                        if (!file.exists()) {
                            file.createNewFile();
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            fileOutputStream.write("[]".getBytes());
                            fileOutputStream.close();
                        }
                        data = StaticMethod.readStringFromFile(str);
                        list = JSON.parseArray(data, FavouriteModel.class);
                    } catch (Exception ex) {
                        Log.e("Favourite", ex.toString());
                    }
                }
            }

            @Override
            public void predo() {

            }

            @Override
            public void afterdo() {
                // The listener receives the list object itself, so the caller and this class share
                // one instance.
                listener.onGetAllList(list);
            }
        });
    }




    public interface FavouriteDataConnectRefreshListener {
        void onGetAllList(List<FavouriteModel> list);
    }

}
