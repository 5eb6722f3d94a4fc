/*
 * Shows the device's image albums as a three-column grid, and when an album is tapped, switches
 * the same RecyclerView to a grid of that album's images. back() or onKeyBack() returns to the
 * album grid. Album entries come from the static InitTask.albumdata list. update() pushes a
 * refreshed list into the shared static adapter. pageindex (1 for albums, 2 for images) and
 * hasback record which page is showing. Picking an image on page two reports its path through
 * OnPhotoSelect with the type "native".
 */
package expression.app.ylongly7.com.expressionmaker.view;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.bean.AlbumPage1Bean;
import expression.app.ylongly7.com.expressionmaker.file.FileListHelper;
import expression.app.ylongly7.com.expressionmaker.file.FileListHelperOri;
import expression.app.ylongly7.com.expressionmaker.init.InitTask;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.adapter.AlbumPage1Adapter;
import expression.app.ylongly7.com.expressionmaker.view.adapter.AlbumPage2Adapter_IML;

import java.util.ArrayList;
import java.util.List;

public class AlbumView {
    private RecyclerView gridv1;

    /**
     * Static and shared by every instance; only prepareDirContent replaces it, and the constructor
     * merely logs its size.
     */
    public static ArrayList<String> dirs=new ArrayList<>();
    /**
     * Static so that update() can reach the adapter without an instance; each getView() call
     * replaces it, so update() feeds the most recently built album grid.
     */
    private static AlbumPage1Adapter adp1;
    Activity context;
   private static  List<AlbumPage1Bean> data1;
   OnPhotoSelect onPhotoSelect;
    /**
     * 1 means the album grid is shown, 2 means an album's image grid is shown; back() and
     * onKeyBack() act only on these two values.
     */
    int pageindex=1;
    boolean hasback=false;

  public   static interface  OnPhotoSelect {
      void onPhotoselect(String type,String url);
   }

    public AlbumView(Activity act){
        context=act;
        Log.i("tag", " "+dirs.size());
        // Read before getAlbumData runs, so data1 holds whatever list InitTask.albumdata
        // referenced at this moment; update() re-reads the field later.
        data1=InitTask.albumdata;
        InitTask.getAlbumData(act);
        // An adapter with an empty list, so update() finds adp1 non-null even before getView() has
        // run.
        adp1 = new AlbumPage1Adapter(context,new ArrayList<AlbumPage1Bean>(), StaticMethod.getScreenWidth(context));
    }
    public static void prepareDirContent(Activity act){
        // The cast requires getAllImgDirs to return an ArrayList; any other List type throws
        // ClassCastException here.
        dirs=  (ArrayList<String>) new FileListHelperOri(act).getAllImgDirs();
    }

    /**
     * When no AlbumView has been constructed yet, adp1 is null and this only logs a warning.
     */
    public static void   update(){
        if(adp1!=null){
            data1=InitTask.albumdata;
        adp1.setData(data1);}
        else
            Log.w("albumdata","null");
    }
    public  void setOnPhotoSelect(OnPhotoSelect lis){
        onPhotoSelect=lis;
    }
    public View getView(){
        // Inflates a new RecyclerView on every call; gridv1 keeps the latest one, which is the
        // grid that back() restores.
        gridv1=(RecyclerView)context.getLayoutInflater().inflate(R.layout.album,null);
        GridLayoutManager gridLayoutManager= new GridLayoutManager(context,3) ;
        gridv1.setLayoutManager(gridLayoutManager);
         adp1  = new AlbumPage1Adapter(context,data1, StaticMethod.getScreenWidth(context));
        gridv1.setAdapter(adp1);
        adp1.setOnItemClickListener(new AlbumPage1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int Position) {

              // Indexes data1 as it is at click time, so after update() the position refers to the
              // refreshed list that the adapter shows.
              ArrayList<String>  tmpdata2 = new FileListHelper(context).getAllImgFileBelowDir(data1.get(Position).dir);
                // A fresh image adapter is built for each album tap; it is not kept, so going back
                // simply restores adp1.
                AlbumPage2Adapter_IML adp2  = new AlbumPage2Adapter_IML(context,tmpdata2, StaticMethod.getScreenWidth(context));
                gridv1.setAdapter(adp2);
                pageindex=2;
                hasback=true;
                adp2.setOnItemClickListener(new AlbumPage2Adapter_IML.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int Position) {
                        // Position 0 of the image grid acts as the back entry, so real images
                        // start at position 1 and their paths come from adp2.getImgPath.
                        if(Position==0)
                            back();
                        else{
                            if(onPhotoSelect!=null)
                                onPhotoSelect.onPhotoselect("native",adp2.getImgPath(Position));
                        }
                    }
                });
            }
        });
        return gridv1;
    }
    public boolean getHasback() {

        return hasback;
    }

    /**
     * Returns true only when it moved from the image page to the album page; on the album page it
     * returns false and changes nothing.
     */
    public boolean back(){

        if(pageindex==1){
            return false;
        }else if(pageindex==2){
            gridv1.setAdapter(adp1);
            pageindex=1;
            hasback=false;
            return true;
        }
        return false;
    }
/**
 * Performs the same steps and returns the same results as back().
 */
public boolean onKeyBack(){

        if(pageindex==1){
            return false;
        }else if(pageindex==2){
            gridv1.setAdapter(adp1);
            pageindex=1;
            hasback=false;
            return true;
        }
        return false;
    }
}
