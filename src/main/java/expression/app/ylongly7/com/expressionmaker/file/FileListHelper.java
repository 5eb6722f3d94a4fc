/*
 * Filesystem helpers that list directories, pick out image files by extension, scan a tree for
 * folders holding images, build display labels, load asset bitmaps and copy files. Most queries go
 * through getCurrentFileListArray: it maps the SDCARDROOT marker to "/", stores the listed path in
 * _currentfilepath and returns the entries unsorted. The image queries then keep only entries that
 * are regular files with an image extension. Any listing call therefore changes what
 * getCurrentfilepath returns afterwards. The scan recursion reports each folder that holds images
 * by sending a message through MessageCallbackManager rather than returning a list.
 */
package expression.app.ylongly7.com.expressionmaker.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.data.MsgName;
import expression.app.ylongly7.com.expressionmaker.data.StaticData;
import expression.app.ylongly7.com.expressionmaker.utils.MessageCallbackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileListHelper {
    /**
     * Marker value, not a real path: getCurrentFileListArray lists "/" when it receives this
     * string.
     */
    public static String SDCARDROOT ="sdcardroot";
    /**
     * Last path listed; getCurrentFileListArray, getForeFileFileListArray and setCurrentfilepath
     * all overwrite it.
     */
    private String _currentfilepath ="";
    private  Context _context;
    public FileListHelper(Context cx)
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
     * Returns an empty string when external storage is not mounted, so getWorkDir then builds a
     * path that starts at the separator.
     */
    public static String getSDRootDir()
    {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                return "";
            return Environment.getExternalStorageDirectory().toString();
    }
    /**
     * Result has the form root + separator + SaveDir + separator, with a trailing separator. mkdir
     * creates only that last folder, and its result is not checked, so the path is returned even
     * when creation fails.
     */
    public static String getWorkDir(Context cx)
    {
        String p = getSDRootDir()+ File.separator+ StaticData.SaveDir+File.separator;
        File file = new File(p);
        if (!file.exists()) {
            file.mkdir();
        }
        return p;
    }
    /**
     * Returns null for a null path and an empty list when listFiles gives null, for example when
     * the path is not a listable directory. Entries keep listFiles order, and the resolved path is
     * stored in _currentfilepath.
     */
    public ArrayList<File> getCurrentFileListArray(String filepath)
    {
        if(filepath ==null){
            return null;
        }
        String path = filepath;
        if (path.equals(SDCARDROOT))
        {
            path = getRootDir();
        }
        _currentfilepath =path;
        File f = new File(path);
        File[] files = f.listFiles();
        ArrayList<File> filelistfiles = new ArrayList<File>();
        if(files !=null){
            for (int i = 0; i < files.length; i++) {
                filelistfiles.add(files[i]);
            }
        }
        return  filelistfiles;
    }

    /**
     * Joins element 0, taken as the directory, with the entry at index: ["/sdcard", "a.png"] with
     * index 1 gives "/sdcard/a.png".
     */
    public String makeAPath(ArrayList<String> pathlist,int index) {
        return pathlist.get(0) + "/" + pathlist.get(index);
    }
    /**
     * Lists the parent of pathlist[0]. For "/", File.getParent is null, so getCurrentFileListArray
     * returns null and _currentfilepath keeps p.
     */
    public ArrayList<File>  getForeFileFileListArray(ArrayList<String> pathlist){
        String p = pathlist.get(0);
        _currentfilepath =p;
        File file =new File(p);
        String parent = file.getParent();
        return getCurrentFileListArray(parent);
    }

	public String[]  arraylist2stringarray(ArrayList<String> arrlist){
		String[] ss = new String[arrlist.size()];
		for (int i = 0; i < arrlist.size(); i++) {
			ss[i] = arrlist.get(i);
		}
		return ss;
	}
    /**
     * Keeps element 0 at the head and sorts the rest in natural String order, which is
     * case-sensitive; an empty list comes back unchanged.
     */
    private ArrayList<String> mSort(ArrayList<String> oristr) {
		if(oristr.size()<=0){
			return oristr;
		}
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
    /**
     * Text after the last dot: "a.tar.gz" gives "gz". With no dot, pos is -1, so the whole name is
     * returned.
     */
    public static String getFileSubName(File file) {
        int pos = file.getName().lastIndexOf(".");
        return file.getName().substring(pos + 1);
    }
    public static String getFileSubName(String fname) {
        int pos = fname.lastIndexOf(".");
        return fname.substring(pos + 1);
    }
    /**
     * Text before the last dot: "photo.png" gives "photo".
     */
    public static String getFilePreName(String fname) {
        int pos = fname.lastIndexOf(".");
        return fname.substring(0, pos);
    }

    /**
     * Last name segment of the path: "/sdcard/DCIM" gives "DCIM".
     */
    public static String getDirName(String dirname)
    {
        String s =new File(dirname).getName();
        s = (s==null?"":s);
        return s;
    }
    /**
     * Case-insensitive extension match against jpg, png, bmp, jpeg and gif; "A.JPG" counts as an
     * image.
     */
    public static boolean isAFileImg(File file) {
        String subname = getFileSubName(file).toLowerCase();
        if (subname.equals("jpg") || subname.equals("png") || subname.equals("bmp") || subname.equals("jpeg") || subname.equals("gif")) {
            return true;
        } else
            return false;
    }

    public static boolean isAFileImg(String filename) {
        String subname = getFileSubName(filename);
        subname=subname.toLowerCase();
        if (subname.equals("jpg") || subname.equals("png") || subname.equals("bmp") || subname.equals("jpeg") || subname.equals("gif")) {
            return true;
        } else
            return false;
    }

    public boolean isFile(String fname)
    {
       return new  File(fname).isFile();
    }

    public boolean isFile(File fname)
    {
        return fname.isFile();
    }

    /**
     * Takes the first image in listFiles order, not the newest; returns "" when the folder has no
     * image file.
     */
    public  String getFirstImgFileBelowDir(String fileDirPath)
    {
        ArrayList<File> filelist = getCurrentFileListArray(fileDirPath);
        for (File file:filelist)
        {
            if(isFile(file)){
               if(isAFileImg(file)){
                   return file.getAbsolutePath();
               }
            }
        }
        return "";
    }

    /**
     * Gives absolute paths of the image files, newest lastModified first, since the comparator
     * returns 1 when o2 is newer.
     */
    public  ArrayList<String> getAllImgFileBelowDir(String fileDirPath)
    {
        ArrayList<String> alist = new ArrayList<>();
        ArrayList<File> filelist = getCurrentFileListArray(fileDirPath);
        // newest first
        Collections.sort(filelist, new Comparator<File>(){

            @Override
            public int compare(File o1, File o2) {
                // The sign of the long difference is mapped to -1/0/1 rather than cast to int, so
                // large time gaps cannot overflow the result.
                long diff = o2.lastModified() - o1.lastModified();
                if(diff > 0) {
                    return 1;
                } else if(diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        if(filelist ==null)
        {return  null;}
        for (File file:filelist)
        {
            if(isFile(file)){
                if(isAFileImg(file)){
                    alist.add(file.getAbsolutePath());
                }
            }
        }
        return alist;
    }
    /**
     * Takes at most PART_WORK_SPACE_PIC_SHOW_SUM of the newest images; with 3 images and a larger
     * limit, all 3 are returned.
     */
    public  ArrayList<String> getPartImgFileBelowDir(String fileDirPath)
    {
        ArrayList<String> forshow= new ArrayList<>();
        ArrayList<String> alist= getAllImgFileBelowDir(fileDirPath);
        if(alist.size()>0) {
            for (int i = 0; i < StaticData.PART_WORK_SPACE_PIC_SHOW_SUM; ++i) {
                if(i <alist.size()) {
                    forshow.add(alist.get(i));
                }
            }
        }
        return  forshow;
    }
    /**
     * Uses the same file-and-extension filter as getAllImgFileBelowDir but only counts matches,
     * without sorting.
     */
    public  int getAllImgFileSumBelowDir(String fileDirPath)
    {
        int sum=0;
        ArrayList<File> filelist = getCurrentFileListArray(fileDirPath);
        for (File file:filelist)
        {
            if(isFile(file)){
                if(isAFileImg(file)){
                    sum++;
                }
            }
        }
        return sum;
    }
    public  String getFileName(String fileplh)
    {
        return new File(fileplh).getName();
    }
    /**
     * Keeps every entry that is not a regular file, which includes subfolders.
     */
    public  ArrayList<String> getAllDirFileBelowDir(String fileDirPath)
    {
        ArrayList<String> alist = new ArrayList<>();
        ArrayList<File> filelist = getCurrentFileListArray(fileDirPath);
        for (File file:filelist)
        {
            if(!isFile(file)){
                alist.add(file.getAbsolutePath());
            }
        }
        return alist;
    }
    /**
     * Returns a new empty list for any input; rootDir is not read.
     */
    public  ArrayList<String> getScanImgFileList(String rootDir)
    {
        ArrayList<String> imgdirslist = new ArrayList<>();
        return  imgdirslist;
    }
    /**
     * Recurses into each child before testing it, so deeper folders are reported before their
     * parents. Starting at depth 0, children run at 1, grandchildren at 2 and great-grandchildren
     * at 3, which return at once but are still tested by the depth-2 call. Folders up to three
     * levels below rootDir can therefore be reported.
     */
    public void getScanImgFileListInteractor(String rootDir,int depth) {
        Log.i("FILEHP","inta "+depth);
        // limit the recursion depth
        if(depth>2)
        {
            return;
        }
        File rootDirplh = new File(rootDir);
        // Regular files reached through the recursion end here.
        if ((!rootDirplh.isDirectory())) {
            return;
        }

        File[] files = rootDirplh.listFiles();
        if (files == null) {
            return;
        }
        for(int i =0;i<files.length;++i)
        {
            File file = files[i];
            Log.i("FILEHELPER","  dir "+file.getAbsolutePath());
            getScanImgFileListInteractor(file.getAbsolutePath(),depth+1);
            if (isFileDirContainImg(file.getAbsolutePath())){
                Bundle bundle = new Bundle();
                bundle.putString("filepath",file.getAbsolutePath());
                // Each folder with images is sent separately, with its absolute path under the
                // "filepath" key.
                MessageCallbackManager.getInstance().sendMessage(MsgName.MSGN_ON_SUICK_PIC_LIST_UPDATE,bundle);
                Log.i("FILEHELPER","add img dir"+file.getAbsolutePath());
            }
        }

    }
    /**
     * Looks only at direct children and stops at the first image file; a regular file or an
     * unlistable path gives false.
     */
    public boolean isFileDirContainImg(String filedirpath){
        File file =new File(filedirpath);
        if(file.isFile())
        {return false;}
        File[] subfiles =file.listFiles();
        if (subfiles == null)
        {return false;}
        for(File f :subfiles){
            if(f.isFile()&&isAFileImg(f)){
               return  true;
            }
        }
        return false;
    }
    /**
     * Example: "/sdcard/DCIM/Camera" holding 12 images gives "(12" + the pcs string + ")Camera".
     */
    public  String getShowNameOfScanImgFileItem(String fileDirPath)
    {
        return "(" + getAllImgFileSumBelowDir(fileDirPath) + _context.getString(R.string.pcs)+")" + getFileName(fileDirPath);
    }
    public  String getShowNameOfImgDirImgsum(String fileDirPath)
    {
        return "(" + getAllImgFileSumBelowDir(fileDirPath) + _context.getString(R.string.pcs)+")" ;
    }

    /**
     * Returns null when the asset cannot be opened; decodeStream can also return null for data it
     * cannot decode.
     */
    public static Bitmap getImageFromAssetsFile(String fileName,Context cx)
    {
        Bitmap image = null;
        AssetManager am = cx.getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;

    }


    // 复制成功返回 true；目标已存在且 rewrite 为 false 时不复制
    public  static boolean copyfile(File fromFile,File toFile,Boolean rewrite){

        // Returns false without copying when the source is missing, not a regular file or
        // unreadable.
        if(!fromFile.exists()){
            return false;
        }
        if(!fromFile.isFile()){
            return false;
        }
        if(!fromFile.canRead()){
            return false;
        }
        // Creates the whole missing folder chain of the target before writing.
        if(!toFile.getParentFile().exists()){
            toFile.getParentFile().mkdirs();
        }
        if(toFile.exists()&&!rewrite){
            return false;
        }
        // With rewrite true, the old target is deleted first so the copy starts from an empty
        // file.
        if(toFile.exists()&&rewrite){
            toFile.delete();
        }

        try (java.io.FileInputStream fosfrom = new java.io.FileInputStream(fromFile);
             java.io.FileOutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            // Writes only the c bytes read each time, so a final short chunk is not padded with
            // stale buffer data.
            while((c=fosfrom.read(bt))>0){
                fosto.write(bt,0,c);
            }

        } catch (Exception ex) {
            // An open, read or write failure is logged and reported as false instead of thrown.
            Log.e("readfile", ex.toString());
            return false;
        }
        return true;
    }
    public static boolean isExistFile(String filepath)
    {
        return  new File(filepath).exists();
    }
    /**
     * Orders files oldest first, the reverse of the comparator in getAllImgFileBelowDir.
     */
    public static class CompratorByLastModified implements Comparator<File> {

        @Override
        public int compare(final File lhs, final File rhs) {
            long diff = lhs.lastModified() - rhs.lastModified();
            if(diff > 0) {
                return 1;
            } else if(diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }

        @Override
        public boolean equals(final Object object) {
            return true;
        }
    };
    /**
     * Unlike copyfile, this does not check the source or create folders; it lets IOException reach
     * the caller and truncates an existing target.
     */
    public void copyFile(File sourceFile, File targetFile) throws IOException {
        try (FileInputStream input = new FileInputStream(sourceFile);
             FileOutputStream output = new FileOutputStream(targetFile)) {
            byte[] b = new byte[1024];
            int len; while ((len = input.read(b)) != -1) {
                output.write (b, 0, len);
            }
        }
    }
    public void copyFile(String sourceFile, String targetFile) throws IOException {
        copyFile(new File(sourceFile),new File(targetFile));
    }
    /**
     * Orders paths newest lastModified first; it never returns 0, so equal times give 1.
     */
    private class FileComparator implements Comparator<String> {
        @Override
        public int compare(String sf, String ef) {
            File file1 = new File(sf);
            File file2 = new File(ef);
            if (file1.lastModified() > file2.lastModified())
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }
    }
}
