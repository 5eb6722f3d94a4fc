/*
 * Keeps a registry of named image sources and turns them into Bitmaps on demand, copying each
 * decoded image into the external cache directory. Callers register a BmpPathInfo under a key with
 * setBmp and later fetch it with getBmp or getBmpName. Both decode according to the info's Type
 * and record the written cache path in a static list that delectCacheDFiles walks to remove the
 * copies. The registry map is static but created in the private constructor, so getInstance must
 * run before any lookup. Static helpers also read image dimensions, scale a bitmap to an exact
 * size, and hand a URI to Universal Image Loader for display.
 */
package expression.app.ylongly7.com.expressionmaker.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.file.FileHelper;
import expression.app.ylongly7.com.expressionmaker.file.ReadBmpHelper;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BitmapPort {

    /**
     * Registry keys shared with callers; setBmp mirrors any entry stored under the original-edit
     * key onto the to-scale key.
     */
    public static String bmpname_EDT_BMP_ORI = "1";
    public static String bmpname_GETFACE_1 = "2";
    public static String bmpname_GETFACE_2 = "3";
    public static String bmpname_GETFACE_DONE = "4";
    public static String bmpname_EDT_BMP_ORI_TO_SCALE = "5";
    private static BitmapPort instance;
    private  static Map<String,BmpPathInfo> bmps;

    /**
     * Paths of the cache copies written by getBmp and getBmpName, kept so delectCacheDFiles can
     * remove them; the list is static and is not touched by clear().
     */
    private  static ArrayList<String> cachedImgFile = new ArrayList<String>();



    /**
     * Lazily creates the single instance; the log line reads bmps, which exists only once the
     * constructor has run.
     */
    public static BitmapPort getInstance(){
        if(instance == null)
            instance = new BitmapPort();
        Log.i("bmp port "," size " + bmps.size());
        return instance;
    }

    public interface OnBitmapGet{
         void onbmpget(Bitmap bmp) ;
    }

    private BitmapPort(){
        bmps = new HashMap<String ,BmpPathInfo>();

    }

    /**
     * Tags compared against BmpPathInfo.Type in getBmp and getBmpName; they must stay distinct
     * because each if block is tested in turn.
     */
    public static int PATH_TYPE_FILE = 1;
    public static int PATH_TYPE_ZIP = 2;
    public static int PATH_TYPE_MEMORY = 3;

    public static int PATH_ASSET_IMG = 4;

    /**
     * Returns null for an unregistered name. For a file source the context is cast to Activity to
     * read the screen size, and the image is decoded near screen width by 70% of screen height,
     * e.g. 1080 by 1344 on a 1080x1920 screen. Cache file names come from the file name, the zip
     * entry name, or the hashCode of the base64 text or asset path.
     */
    public Bitmap getBmp(String name,Context cxt){
        Bitmap result = null;
        BmpPathInfo bmpinfo = bmps.get(name);
        if(bmpinfo == null)
            return null;
        String outDir = cxt.getExternalCacheDir().getAbsolutePath()+ File.separator;
        String imgname = "";
        if(bmpinfo.Type == PATH_TYPE_FILE){
            Activity ac = (Activity)cxt;
            int scw = StaticMethod.getScreenWidth(ac);
            int sch = (int) ( StaticMethod.getScreenHeight(ac)*0.7);
            result = ReadBmpHelper.decodeSampledBitmapFromResource(cxt,
                    bmpinfo.filepath, scw, sch);
            File f = new File(bmpinfo.filepath);
            imgname = FileHelper.saveBitmapToDir(result,f.getName(),outDir);

        }
        if(bmpinfo.Type == PATH_TYPE_ZIP){
            result = StaticMethod.zipBitmapISofEntry(bmpinfo.zipfilepath,bmpinfo.zipEntry,false,1 );
            imgname = FileHelper.saveBitmapToDir(result,bmpinfo.zipEntry.getName(),outDir);

        }
        if(bmpinfo.Type == PATH_TYPE_MEMORY){
             result = StaticMethod.stringtoBitmap(bmpinfo.bmpbase64);

            imgname = FileHelper.saveBitmapToDir(result,bmpinfo.bmpbase64.hashCode()+"",outDir);
        }
        if(bmpinfo.Type == PATH_ASSET_IMG){
             result = StaticMethod.assetsFtoBmp(bmpinfo.assetImgPath,cxt);

            imgname = FileHelper.saveBitmapToDir(result,bmpinfo.assetImgPath.hashCode()+"",outDir);
        }
        cachedImgFile.add(imgname);
        return result;
    }



    /**
     * Runs the same decode-and-cache steps as getBmp but returns only the last path segment of the
     * cached copy, or an empty string for an unregistered key.
     */
    public String getBmpName(String bmptype,Context cxt){
        Bitmap result = null;
        BmpPathInfo bmpinfo = bmps.get(bmptype);
        if(bmpinfo == null)
            return "";
        String outDir = cxt.getExternalCacheDir().getAbsolutePath()+File.separator;
        String imgname = "";
        if(bmpinfo.Type == PATH_TYPE_FILE){
            Activity ac = (Activity)cxt;
            int scw = StaticMethod.getScreenWidth(ac);
            int sch = (int) ( StaticMethod.getScreenHeight(ac)*0.7);
            result = ReadBmpHelper.decodeSampledBitmapFromResource(cxt,
                    bmpinfo.filepath, scw, sch);
            File f = new File(bmpinfo.filepath);
            imgname = FileHelper.saveBitmapToDir(result,f.getName(),outDir);

        }
        if(bmpinfo.Type == PATH_TYPE_ZIP){
            result = StaticMethod.zipBitmapISofEntry(bmpinfo.zipfilepath,bmpinfo.zipEntry,false,1 );
            imgname = FileHelper.saveBitmapToDir(result,bmpinfo.zipEntry.getName(),outDir);

        }
        if(bmpinfo.Type == PATH_TYPE_MEMORY){
            result = StaticMethod.stringtoBitmap(bmpinfo.bmpbase64);

            imgname = FileHelper.saveBitmapToDir(result,bmpinfo.bmpbase64.hashCode()+"",outDir);
        }
        if(bmpinfo.Type == PATH_ASSET_IMG){
            result = StaticMethod.assetsFtoBmp(bmpinfo.assetImgPath,cxt);

            imgname = FileHelper.saveBitmapToDir(result,bmpinfo.assetImgPath.hashCode()+"",outDir);
        }
        cachedImgFile.add(imgname);
        return new File(imgname).getName();
    }

    public static void delectCacheDFiles(){

        for (String filepath :cachedImgFile) {
            File f = new File(filepath);
            if(f.exists())
                f.delete();
        }
    }


    /**
     * Storing under the original-edit key also stores the same info under the to-scale key; the
     * recursive call ends at once because that key matches neither branch.
     */
    public void setBmp(String name,BmpPathInfo bmpinfo){
        bmps.put(name,bmpinfo);
        //sync
        if(name.equals(bmpname_EDT_BMP_ORI)){
            setBmp(bmpname_EDT_BMP_ORI_TO_SCALE,bmpinfo);
        }
        if(name.equals(bmpname_GETFACE_DONE)){
            Log.i("BBBB","bmpname_GETFACE_DONE set ");

        }
    }

    /**
     * Removes registrations only; cached files stay on disk until delectCacheDFiles runs.
     */
    public void clear(){
        bmps.clear();
    }

    /**
     * Returns {width, height} read from the Options object passed to the second decodeFile call,
     * which fills outWidth and outHeight for the file at path.
     */
    public static int[] getBmpSize(String path){
        int[] result1  = new int[2];

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        Bitmap btresult = BitmapFactory.decodeFile(path);

        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;

      btresult = BitmapFactory.decodeFile( path,options);

        int oriw = options.outWidth;

        int orih = options.outHeight;

        result1[0] = oriw;
        result1[1] = orih;
        return result1;
    }

    public void setBmpIfBmpType(String bmpkey, Bitmap eidt_bmp) {

    }





    /**
     * Passes bmpnameornull to ImageLoader as the image URI; a null or empty value shows the empty
     * drawable, as do loading and failure. Images are cached in memory and on disk and decoded as
     * RGB_565, two bytes per pixel.
     */
    public static void loadBitmap(Context cxt, final ImageView imv, String bmpnameornull){


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)

                .considerExifParams(true)

                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoader.getInstance().displayImage(bmpnameornull,
                imv, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(
                            String imageUri, View view, final Bitmap loadedImage) {

                        super.onLoadingComplete(imageUri, view, loadedImage);


                    }});
    }



    interface BitmapLoadedCallback{
        void loaded(Bitmap bmp);
    }

    /**
     * Stretches the bitmap to exactly w by h, so its aspect ratio is not kept: a 200x100 bitmap
     * scaled to 100x100 uses factors 0.5 and 1.0. The final true enables filtering while
     * resampling.
     */
    public static Bitmap scaleBitmap(Bitmap bm,int w,int h){
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return newbm;
    }


}
