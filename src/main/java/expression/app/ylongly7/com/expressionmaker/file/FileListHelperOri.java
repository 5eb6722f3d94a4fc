/*
 * Older variant that works with names and paths as strings. Directory listings return element 0 as
 * the listed path, followed by the entry names in sorted order. Image lookup queries Android's
 * MediaStore for JPEG images: getAllImgDirs collects the distinct parent folders, and getImages
 * builds one map per image under the keys imageID, imageName, imageInfo and data. getImagesByDir
 * and getpartImagesByDir filter getImages by folder. The folder names they compare come from
 * getFileUpperDir, which lowercases them, so dirpath must be given in that lowercased form to
 * match.
 */
package expression.app.ylongly7.com.expressionmaker.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FileListHelperOri {
    public static String SDCARDROOT ="sdcardroot";
    private String _currentfilepath ="";
    private Context _context;
    public FileListHelperOri(Context cx)
    {
        _context =cx;
    }

    public  String getCurrentfilepath() {
        return _currentfilepath;
    }
    public  void setCurrentfilepath(String currentfilepath) {
       _currentfilepath = currentfilepath;
    }

    public String getRootDir(){

		return "/";
    }

    /**
     * Example: "/sdcard" holding b.png and A.jpg gives ["/sdcard", "A.jpg", "b.png"], since
     * uppercase sorts first. An unlistable path gives just [path], and the resolved path is stored
     * in _currentfilepath.
     */
    public ArrayList<String> getCurrentFileListArray(String filepath)
    {
        if (filepath.equals(SDCARDROOT))
        {
            filepath = getRootDir();
        }
        _currentfilepath =filepath;
        File f = new File(filepath);
        File[] files = f.listFiles();
        ArrayList<String> filelistfiles = new ArrayList<String>();
        filelistfiles.add(filepath);
        if(files ==null){
            return filelistfiles;
        }
        for (int i = 0; i < files.length; i++) {
            filelistfiles.add(files[i].getName());
        }
        return mSort(filelistfiles);
    }

    /**
     * Pairs with the getCurrentFileListArray layout: element 0 is the folder and index picks an
     * entry name.
     */
    public String makeAPath(ArrayList<String> pathlist,int index) {
        return pathlist.get(0) + "/" + pathlist.get(index);
    }
    /**
     * Goes up one level from pathlist[0]; at "/" the parent is null, so "/" is listed again.
     */
    public ArrayList<String>  getForeFileFileListArray(ArrayList<String> pathlist){
        String p = pathlist.get(0);
        _currentfilepath =p;
        File file =new File(p);
        String parent = file.getParent();
        // 根目录没有上级，留在根目录
        return getCurrentFileListArray(parent == null ? p : parent);
    }

	public String[]  arraylist2stringarray(ArrayList<String> arrlist){
		String[] ss = new String[arrlist.size()];
		for (int i = 0; i < arrlist.size(); i++) {
			ss[i] = arrlist.get(i);
		}
		return ss;
	}
    /**
     * Needs at least one element; getCurrentFileListArray always adds the path first, so its lists
     * have one.
     */
    private ArrayList<String> mSort(ArrayList<String> oristr) {
        String firts = oristr.get(0);
        ArrayList<String> copy = new ArrayList<String>();
        for (int i = 1; i < oristr.size(); ++i) {
            copy.add(oristr.get(i));
        }
        Collections.sort(copy);
        ArrayList<String> result = new ArrayList<String>();
        result.add(firts);
        result.addAll(copy);
        return result;
    }
    public static String getFileSubName(File file) {
        int pos = file.getName().lastIndexOf(".");
        return file.getName().substring(pos + 1);
    }
    public static String getFileSubName(String fname) {
        int pos = fname.lastIndexOf(".");
        return fname.substring(pos + 1);
    }
    /**
     * Trimmed, lowercased parent folder: "/sdcard/DCIM/A.jpg" gives "/sdcard/dcim".
     */
    public static String getFileUpperDir(String fname) {
        String absolutePlh =new File(fname).getParent();
        return absolutePlh.trim().toLowerCase();
    }

    /**
     * Only four extensions are accepted here; gif is not among them.
     */
    public static boolean isAFileImg(File file) {
        String subname = getFileSubName(file).toLowerCase();
        if (subname.equals("jpg") || subname.equals("png") || subname.equals("bmp") || subname.equals("jpeg")) {
            return true;
        } else
            return false;
    }

    public static boolean isAFileImg(String file) {
        String subname = getFileSubName(file).toLowerCase();
        if (subname.equals("jpg") || subname.equals("png") || subname.equals("bmp") || subname.equals("jpeg")) {
            return true;
        } else
            return false;
    }
    public static void reScanAllImagen(Context context) {
    }

    /**
     * Orders folders by the first appearance of each, and the query returns the oldest images
     * first. Each lowercased folder is added once, checked with a linear contains. A null cursor
     * gives an empty list.
     */
    public  List<String>  getAllImgDirs()
    {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

// 只查询jpeg的图片
        ContentResolver resolver = _context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE},
                MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{
                        "image/jpeg",
                        }, MediaStore.Images.Media.DATE_MODIFIED + " asc");
        List<String> imgdirs = new ArrayList<String>();
        if (null != cursor){
            while (cursor.moveToNext()){
                String absolutePlh = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                absolutePlh =getFileUpperDir(absolutePlh);
                if (!imgdirs.contains(absolutePlh))
                {
                    imgdirs.add(absolutePlh);
                    Log.i("dir",absolutePlh);
                }
            }
            cursor.close();
        }
        return imgdirs;
    }
    /**
     * Keeps getImages order, newest first, and matches on the lowercased parent from
     * getFileUpperDir.
     */
    public  List<HashMap<String,String>>  getImagesByDir(String dirpath)
    {
       List<String> dirlist= getAllImgDirs();
       List<HashMap<String,String>> allimgs =getImages();
       List<HashMap<String,String>> imgitems = new ArrayList<HashMap<String,String>>();
       for (HashMap<String,String>imgitem:allimgs)
       {
           String absolutePlh =imgitem.get("data");
           absolutePlh =getFileUpperDir(absolutePlh);
           if (absolutePlh.equals(dirpath))
           {
               imgitems.add(imgitem);
           }
       }
       return  imgitems;
    }


    public  List<HashMap<String,String>>  getpartImagesByDir(String dirpath)
    {
        List<String> dirlist= getAllImgDirs();
        List<HashMap<String,String>> allimgs =getImages();
        List<HashMap<String,String>> imgitems = new ArrayList<HashMap<String,String>>();
        for (HashMap<String,String>imgitem:allimgs)
        {
            String absolutePlh =imgitem.get("data");
            absolutePlh =getFileUpperDir(absolutePlh);
            if (absolutePlh.equals(dirpath))
            {
                imgitems.add(imgitem);
            }
            // The count is checked after every item, so at most 18 matching images are returned.
            if (imgitems.size()>=18)
            {
                break;
            }
        }
        return  imgitems;
    }
    /**
     * Returns newest-first JPEG entries from MediaStore; a null cursor gives an empty list.
     */
    public List<HashMap<String,String>> getImages(){
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

// 只查询jpeg的图片
        ContentResolver resolver = _context.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE},
                MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{
                        "image/jpeg",
                        }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
       List<HashMap<String,String>> items = new ArrayList<HashMap<String,String>>();
        if (null != cursor){
            while (cursor.moveToNext()){
                HashMap<String,String> imgitem = new HashMap<String,String>();
             //获取图片的ID
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                imgitem.put("imageID",id);
             //获取图片的名称
                imgitem.put("imageName",cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
             //获取图片的大小
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))/1024;
                // Size is in whole kilobytes by integer division: 1536 bytes gives "1kb" and 900
                // bytes gives "0kb".
                imgitem.put("imageInfo",size+"kb");

                String absolutePlh = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                imgitem.put("data",absolutePlh);

                items.add(imgitem);
            }
            cursor.close();
        }
        return items;
    }
}
