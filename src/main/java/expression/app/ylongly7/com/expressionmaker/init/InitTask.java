/*
 * Seeds the hot-keyword table once, and scans image directories to build one AlbumPage1Bean per
 * directory, holding its path, name, first image and image count. makeAlbumData stores that list
 * through DBTool. getAlbumData sorts the list by directory name, then publishes it into the static
 * albumdata and calls AlbumView.update. Both scans run through AsynkCall's
 * predo/background/afterdo hooks.
 */
package expression.app.ylongly7.com.expressionmaker.init;

import android.content.Context;

import expression.app.ylongly7.com.expressionmaker.bean.AlbumPage1Bean;
import expression.app.ylongly7.com.expressionmaker.bean.DBTool;
import expression.app.ylongly7.com.expressionmaker.db.bean.SearchHotKwd;
import expression.app.ylongly7.com.expressionmaker.file.FileListHelper;
import expression.app.ylongly7.com.expressionmaker.file.FileListHelperOri;
import expression.app.ylongly7.com.expressionmaker.utils.AsynkCall;
import expression.app.ylongly7.com.expressionmaker.view.AlbumView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class InitTask {
    /**
     * A comma-separated list, stored whole as the kwd of a single SearchHotKwd record rather than
     * one row per keyword.
     */
    public static final String DFT_SearchHotKwd = "\u6597\u56fe,\u88c5\u903c,\u54c8\u54c8,\u7fa4\u4e3b,\u8c22\u8c22,\u7ea2\u5305,\u6eda,\u6ed1\u7a3d,\u54c8\u54c8\u54c8,\u54ed,\u7761\u89c9,\u6c61,\u72d7,\u8611\u83c7\u5934,\u665a\u5b89,\u53ef\u7231,\u64a4\u56de,666,\u62b1\u62b1,\u8001\u53f8\u673a,\u641e\u4e8b,\u732b,\u91d1\u9986\u957f,\u9ec4\u56fe,\u738b\u8005\u8363\u8000,\u7231\u4f60,\u7b11,\u76d7\u56fe,\u8682\u8681,18cm,\u5237\u5c4f,\u5feb\u4e0a\u8f66,\u7f51\u53cb,\u6211\u8981\u662f,\u6211\u8981\u662f\u4e0d,\u53ef,\u6b22\u8fce,\u4e0d\u77e5\u6240\u63aa,\u4e0b\u73ed,\u76ae,\u54c8\u54c8\u54c8\u54c8,\u6b3a\u8d1f,\u5927\u5c4c\u840c\u59b9,\u4e0b\u73ed\u5566,\u767e\u5ea6,\u65e0\u5948,\u98ce\u597d\u5927";

    public static void addSearchHotKwd(Context cxt){
        FinalDb db = FinalDb.create(cxt);
        List<SearchHotKwd> items = db.findAll(SearchHotKwd.class);
        // Seeding happens only while the table is empty, so repeated startups neither duplicate
        // the record nor overwrite edited keywords.
        if(items.size() == 0){
            SearchHotKwd item = new SearchHotKwd();
            item.setKwd(DFT_SearchHotKwd);
            db.save(item);
        }
    }

    /**
     * Shared static list; getAlbumData replaces the reference rather than mutating the existing
     * list.
     */
    public static ArrayList<AlbumPage1Bean> albumdata = new ArrayList<>();
    public static void makeAlbumData(final Context context){
        AsynkCall.Execute(new AsynkCall.Call() {
            @Override
            public void predo() {

            }

            @Override
            public void background() {
                FileListHelperOri helperOri = new FileListHelperOri(context);
                ArrayList<AlbumPage1Bean> data = new ArrayList<>();

                // The cast requires getAllImgDirs to return an ArrayList at runtime; any other
                // List type throws ClassCastException.
                ArrayList<String> dirs = (ArrayList<String>) helperOri.getAllImgDirs();
                for(int i = 0;i < dirs.size();i++){
                    AlbumPage1Bean item = new AlbumPage1Bean();
                    item.dir = dirs.get(i);
                    item.dirname = FileListHelper.getDirName(dirs.get(i));
                    // A new FileListHelper is built for each directory, and it supplies both the
                    // preview path and the image count.
                    FileListHelper helper = new FileListHelper(context);
                    String firstfile = helper.getFirstImgFileBelowDir(dirs.get(i));
                    item.previewimgpath = firstfile;
                    int imgcount = helper.getAllImgFileSumBelowDir(dirs.get(i));
                    item.imgcount = imgcount;

                    data.add(item);
                }
                // This list is saved in scan order, unsorted, and is never assigned to albumdata.
                DBTool.saveAlbumPage1Bean(context,data);
            }

            @Override
            public void afterdo() {
            }
        });
    }

    public static void getAlbumData(final Context context){
        AsynkCall.Execute(new AsynkCall.Call() {
            // This field carries the scan from background to afterdo. It starts empty, so with no
            // directories albumdata becomes an empty list.
            ArrayList<AlbumPage1Bean> result = new ArrayList<>();
            @Override
            public void predo() {

            }

            @Override
            public void background() {
                FileListHelperOri helperOri = new FileListHelperOri(context);
                ArrayList<AlbumPage1Bean> data = new ArrayList<>();

                ArrayList<String> dirs = (ArrayList<String>) helperOri.getAllImgDirs();
                for(int i = 0;i < dirs.size();i++){
                    AlbumPage1Bean item = new AlbumPage1Bean();
                    item.dir = dirs.get(i);
                    item.dirname = FileListHelper.getDirName(dirs.get(i));
                    FileListHelper helper = new FileListHelper(context);
                    String firstfile = helper.getFirstImgFileBelowDir(dirs.get(i));
                    item.previewimgpath = firstfile;
                    int imgcount = helper.getAllImgFileSumBelowDir(dirs.get(i));
                    item.imgcount = imgcount;

                    data.add(item);

                    // The sort runs after every add, so the list is ordered by dirname after each
                    // step; String.compareTo orders it by UTF-16 code unit, which is
                    // case-sensitive.
                    Collections.sort(data,new Comparator<AlbumPage1Bean>() {
                        @Override
                        public int compare(AlbumPage1Bean o1, AlbumPage1Bean o2) {
                            return o1.getDirname().compareTo(o2.getDirname());
                        }
                    });

                    // result points to the same list on every iteration, so the last assignment
                    // holds every item.
                    result = data;
                }
            }

            @Override
            public void afterdo() {
                // afterdo publishes the new list before AlbumView.update, so the view reads the
                // fresh albumdata.
                albumdata = result;
                AlbumView.update();
            }
        });
    }
}
