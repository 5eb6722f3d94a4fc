/*
 * Provides the app's file-system, asset and network helpers: directory browsing, scanning for
 * folders that hold images, copying assets, streams and files, downloading, saving bitmaps and
 * telling the media store about new images. The instance methods share one piece of state, the
 * current directory path, which every call to getCurrentFileListArray overwrites. This includes
 * calls made inside the image-search and parent-navigation helpers. The static methods keep no
 * state and report most failures by logging and returning null, an empty string or nothing.
 */
package expression.app.ylongly7.com.expressionmaker.file;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import expression.app.ylongly7.com.expressionmaker.data.StaticData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {
    /**
     * Sentinel path value; getCurrentFileListArray swaps it for getRootDir(), which is the
     * filesystem root "/", not the external storage root.
     */
    public static String SDCARDROOT = "sdcardroot";
    private Context _context;
    /**
     * Last directory listed by getCurrentFileListArray; getForeFileFileListArray reads it only
     * when handed an empty list.
     */
    private String _currentfilepath = "";
    public FileHelper(Context ct) {
        this._context = ct;
    }
    /**
     * Callback pair for write2SDFromInput; both methods run on the caller's thread, inside the
     * download call.
     */
    public interface DownListener {
        void onSuccess();
        void onFailed();
    }

    public String getCurrentfilepath() {
        return _currentfilepath;
    }

    public void setCurrentfilepath(String _currentfilepath) {
        this._currentfilepath = _currentfilepath;
    }

    /**
     * Returns "" when external storage is not mounted, so callers must treat an empty result as no
     * storage.
     */
    public String getSDRootDir() {
        String filerootpath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filerootpath = Environment.getExternalStorageDirectory().toString();
        }
        return filerootpath;
    }

    /**
     * Lists absolute paths of the direct children of path, not recursing into them. An unreadable
     * or missing directory gives a null array and so an empty list.
     */
    public ArrayList<String> getCurrentFileListArray(String path) {
        if (path.equals(SDCARDROOT)) {
            path = getRootDir();
        }
        // Set before listing, so even a failed listing records path as current.
        _currentfilepath = path;

        File f = new File(path);
        File[] files = f.listFiles();
        ArrayList<String> filestringlist = new ArrayList<>();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                filestringlist.add(files[i].getAbsolutePath());
            }
        }
        // mSort keeps the first listed entry in front and sorts only the rest.
        return mSort(filestringlist);
    }

    /**
     * Joins element 0 and element i with "/", e.g. ["/a", "b", "c"] and i = 2 give "/a/c".
     */
    public String makeAPath(ArrayList<String> filelist, int i) {
        return filelist.get(0) + "/" + filelist.get(i);
    }

    /**
     * mkdir creates only the last path level, and the path is returned whether or not it exists
     * afterwards.
     */
    public static String getFileSavedDir() {
        String directory_s = Environment.getExternalStorageDirectory() + File.separator + StaticData.SaveDir;
        File directory = new File(directory_s);
        if (!directory.exists())
            directory.mkdir();
        return directory_s;
    }


    public static String getSandBoxDir(Context cxt) {
        return cxt.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Builds the same directory as getFileSavedDir, so both share one folder.
     */
    public static String getSendTempDir() {
        String directory_s = Environment.getExternalStorageDirectory() + File.separator + StaticData.SaveDir;
        File directory = new File(directory_s);
        if (!directory.exists())
            directory.mkdir();
        return directory_s;
    }

    /**
     * Points at a "download" folder under external storage, created on demand like the save
     * directory.
     */
    public static String getDownloadDir() {
        String directory_s = Environment.getExternalStorageDirectory() + File.separator + "download";
        File directory = new File(directory_s);
        if (!directory.exists())
            directory.mkdir();
        return directory_s;
    }


    /**
     * Reads a zip packed in the app assets and writes the content of the entry at position index
     * to outputFilePath. If index is past the last entry, nothing is written and no error is
     * raised.
     */
    public static InputStream saveOneFileFromZip(Context cxt, String zipfilename, String outputFilePath, int index) throws IOException
    {
        InputStream inputStream = cxt.getAssets().open(zipfilename);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        byte[] buffer = new byte[1024];
        int count = 0;
        int curindex=0;

        // loop entry
        while (zipEntry != null) {

            // directory entries are skipped but still counted
            if (!zipEntry.isDirectory()) {

                File newFile = new File(outputFilePath);

                // With entries "imgs/", "a.png", "b.png", index 1 selects "a.png", because the
                // directory took position 0.
                if(index==curindex)     //只解压一个文件
                {
                    FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                }
            }
            curindex++;
            zipEntry = zipInputStream.getNextEntry();
        }//end of while
        zipInputStream.close();

        return inputStream;
    }

    /**
     * Copies the stream to outfile until end of stream and returns outfile, or null on any
     * exception; the input stream is left open for the caller to close.
     */
    public static String saveFilefromIs(String outfile, InputStream is) {
        try (FileOutputStream fos = new FileOutputStream(outfile)) {
            byte[] buffer = new byte[512];
            int count = -1;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            Log.e("save bmp", e.toString());
            return null;
        }

        return outfile;
    }

    /**
     * Moves one level up from the directory whose children make up filelist and returns the sorted
     * listing of that parent. Example: entries under "/sdcard/a" give curpath "/sdcard/a", and
     * "/sdcard" is listed.
     */
    public ArrayList<String> getForeFileFileListArray(ArrayList<String> filelist) {


        // 列表里是当前目录的子项，当前目录是它们的上级；根目录没有上级，留在原处
        String curpath = filelist.isEmpty() ? _currentfilepath : new File(filelist.get(0)).getParent();
        _currentfilepath = curpath;

        File f = new File(curpath);
        String pfpath = f.getParent();
        // At "/" getParent is null, so the root is listed again instead of failing; the listing
        // call then resets the current path to the directory actually listed.
        return getCurrentFileListArray(pfpath == null ? curpath : pfpath);


    }

    public String[] arraylist2stringarray(ArrayList<String> mylist) {

        String filestringlist[] = new String[mylist.size()];
        for (int i = 0; i < mylist.size(); i++)
            filestringlist[i] = mylist.get(i);
        return filestringlist;
    }

    /**
     * Sorts by plain String order, which is case-sensitive, so "Z" sorts before "a".
     */
    private ArrayList<String> mSort(ArrayList<String> orilist) {
        if (orilist.size() <= 0) return orilist;
        String path = orilist.get(0);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 1; i < orilist.size(); i++) {
            list.add(orilist.get(i));
        }
        Collections.sort(list);
        ArrayList<String> retlist = new ArrayList<>();
        retlist.add(path);
        retlist.addAll(list);
        return retlist;
    }

    public static boolean isExistFile(String absfp) {
        File file = new File(absfp);
        return file.exists();
    }

    public static void delectFile(String fpath) {
        File file = new File(fpath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * With no dot, lastIndexOf gives -1 and substring(0) returns the whole name: "photo" gives
     * "photo", while "a.b.png" gives "png".
     */
    public static String getFileSubName(File f) {
        int pos = f.getName().lastIndexOf(".");
        return f.getName().substring(pos + 1);
    }

    public static String getFileSubName(String fname) {
        int pos = fname.lastIndexOf(".");
        return fname.substring(pos + 1);
    }

    /**
     * The name must contain a dot; with none, substring(0, -1) throws
     * StringIndexOutOfBoundsException. "a.b.png" gives "a.b".
     */
    public static String getFilePreName(String fname)
    {
        int pos = fname.lastIndexOf(".");
        return fname.substring(0, pos);
    }

    /**
     * The extension check ignores case and accepts only jpg, jpeg, png and bmp.
     */
    public static boolean isAFileImg(File f) {

        String s = FileHelper.getFileSubName(f).toLowerCase();
        return s.equals("jpg") || s.equals("png") || s.equals("bmp") || s.equals("jpeg");

    }

    public static boolean isAFileImg(String fpath) {

        String s = FileHelper.getFileSubName(fpath).toLowerCase();
        return s.equals("jpg") || s.equals("png") || s.equals("bmp") || s.equals("jpeg");

    }

    /**
     * Filesystem root that the SDCARDROOT sentinel resolves to.
     */
    public String getRootDir() {
        return "/";
    }

    public boolean isFile(String path) {
        File f = new File(path);
        return f.isFile();
    }

    /**
     * Checks only direct children, in sorted listing order, and returns "" when none is an image
     * file. Like the other image helpers here, it moves the shared current path to dirpath.
     */
    public String getFirstImgFileBelowDir(String dirpath) {

        Iterator iter = getCurrentFileListArray(dirpath).iterator();
        while (iter.hasNext()) {
            String string = (String) iter.next();
            if (isFile(string) && isAFileImg(string)) {
                return string;
            }
        }

        return "";
    }

    public ArrayList<String> getAllImgFileBelowDir(String dirpath) {

        ArrayList<String> al = new ArrayList<>();
        Iterator iter = getCurrentFileListArray(dirpath).iterator();
        while (iter.hasNext()) {
            String string = (String) iter.next();
            if (isFile(string) && isAFileImg(string)) {
                al.add(string);
            }
        }
        return al;
    }

    /**
     * Counts the same entries that getAllImgFileBelowDir collects, without building the list.
     */
    public int getAllImgFileSumBelowDir(String dirpath) {
        int i = 0;
        Iterator iter = getCurrentFileListArray(dirpath).iterator();
        while (iter.hasNext()) {
            String string = (String) iter.next();
            if (isFile(string) && isAFileImg(string)) {
                i++;
            }
        }
        return i;
    }

    public String getFileName(String fpath) {
        File f = new File(fpath);
        return f.getName();
    }


    /**
     * Keeps every entry that is not a regular file, so directories and paths that no longer exist
     * both land here.
     */
    public ArrayList<String> getAllDirFileBelowDir(String dirpath) {

        ArrayList<String> al = new ArrayList<>();
        Iterator iter = getCurrentFileListArray(dirpath).iterator();
        while (iter.hasNext()) {
            String string = (String) iter.next();
            if (!isFile(string)) {
                al.add(string);
            }
        }
        return al;
    }

    /**
     * Collects folders that directly contain images: the storage root first, then child folders of
     * fpath, then grandchild folders, searching no deeper. For example, with fpath "/sdcard", a
     * folder "/sdcard/DCIM/Camera" holding photos is found by the second pass even when
     * "/sdcard/DCIM" holds none. The fpath argument itself is never added.
     */
    public ArrayList<String> getScanImgFileList(String fpath) {

        ArrayList<String> adi = new ArrayList<>();
        String rs = getSDRootDir();
        // The root is tested only for images directly inside it, not in its subfolders.
        if (!getFirstImgFileBelowDir(rs).equals("")) {
            adi.add(getSDRootDir());
        }

        // top directory
        ArrayList<String> filelist = getCurrentFileListArray(fpath);
        ArrayList<String> deirctorylist = new ArrayList<>();
        ArrayList<String> tmpallfodirlist = getAllDirFileBelowDir(fpath);
        Iterator iter = filelist.iterator();
        while (iter.hasNext()) {
            String string = (String) iter.next();
            if (!isFile(string)) {
                if (!getFirstImgFileBelowDir(string).equals("")) {
                    deirctorylist.add(string);
                }
            }

        }
        adi.addAll(deirctorylist);

        // Second level: for each child folder of fpath, its own child folders that hold images are
        // appended in sorted order.
        for (String ifo : tmpallfodirlist) {
            Iterator iter2 = getCurrentFileListArray(ifo).iterator();
            deirctorylist = new ArrayList<>();
            while (iter2.hasNext()) {
                String string = (String) iter2.next();
                if (!isFile(string)) {
                    if (!getFirstImgFileBelowDir(string).equals("")) {
                        deirctorylist.add(string);
                    }
                }

            }
            if (deirctorylist.size() != 0) {
                adi.addAll(deirctorylist);
            }

        }

        return adi;
    }


    /**
     * Label such as "(3)Camera": the direct image count in brackets, then the folder name.
     */
    public String getShowNameOfScanImgFileItem(String fpath) {

        return "(" + getAllImgFileSumBelowDir(fpath) + ")" + getFileName(fpath);
    }


    /**
     * Returns null when the asset cannot be opened; decodeStream also returns null for data it
     * cannot decode.
     */
    public static Bitmap getImageFromAssetsFile(String fileName, Context c) {
        Bitmap image = null;
        AssetManager am = c.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;

    }


    /**
     * Copies an asset file or folder tree to putfilepath, recursing into folders. list() returns
     * child names for a folder and an empty array otherwise, which selects the branch.
     */
    public static void CopyAssets(Context apkcontext, String assetsfilepath, String putfilepath) {
        try {
            String[] fileNames = apkcontext.getAssets().list(assetsfilepath);
            // An exception in a child copy is caught inside that recursive call, so the remaining
            // siblings are still copied.
            if (fileNames.length > 0) {// 如果是目录
                File file = new File(putfilepath);
                if (file.exists())
                    file.delete();
                file.mkdirs();
                for (String fileName : fileNames) {
                    CopyAssets(apkcontext, assetsfilepath + "/" + fileName,
                            putfilepath + "/" + fileName);
                }
            } else {// 如果是文件
                InputStream is = apkcontext.getAssets().open(assetsfilepath);
                File file = new File(putfilepath);
                if(file.exists())
                    file.delete();
                FileOutputStream fos = new FileOutputStream(file);
                int byteCount = 0;
                byte[] buffer = new byte[1024];
                while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                }
                fos.flush();// 刷新缓冲区
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bmp as PNG to out/bitName, replacing any existing file. The absolute path is returned
     * even when writing failed; PNG is lossless, so the quality value 90 has no effect.
     */
    public static String saveBitmapToDir(Bitmap bmp, String bitName, String out){
        File file = new File( out+"/"+ bitName);

        if( file.exists()){
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The stream is flushed and closed only when compress reports success.
            if (bmp.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                fos.flush();
                fos.close();
            }
        }
        catch (Exception e){
            Log.e("saveBitmapToDir", e.toString());
        }

        Log.i("saveBitmapToDir", file.getAbsolutePath());


        return file.getAbsolutePath();
    }

    public static String getExtentionNameFromUrl(String urlpathname) {
        String extension;
        // 只看路径的最后一段，不含 ?查询 和 #片段
        String name = urlpathname.split("[?#]")[0];
        name = name.substring(name.lastIndexOf("/") + 1);
        int lastDot = name.lastIndexOf(".");

        if(lastDot>=0)
        {
            extension =name.substring(lastDot, name.length());
        }
        else
        {
            extension = "";
        }
        return extension;
    }

    /**
     * Fetches and decodes an image over HTTP on the calling thread. It returns null on any
     * exception, and decodeStream can also yield null for data that is not an image.
     */
    public static Bitmap getOnLineBmp(String bmpurl)
    {
        Bitmap bitmap=null;
        try {
            URL url = new URL(bmpurl);
            HttpURLConnection urlconn=(HttpURLConnection)url.openConnection();
            try (InputStream is = urlconn.getInputStream()) {
                bitmap=BitmapFactory.decodeStream(is);
            } finally {
                urlconn.disconnect();
            }

        } catch (Exception e) {
            Log.i("download", "bmp "+e.toString());
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Throws ClassCastException unless the drawable is a BitmapDrawable.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        return ((BitmapDrawable)drawable).getBitmap();
    }

    /**
     * Downloads urlpath into fpath on the calling thread, reporting through dl before the streams
     * are closed. A malformed URL raises MalformedURLException, an IOException, so it also reaches
     * onFailed.
     */
    public static void write2SDFromInput(String fpath,String urlpath, DownListener dl){
            InputStream is=null;
            FileOutputStream fos=null;
            try {
                URL url = new URL(urlpath);
                HttpURLConnection urlconn=(HttpURLConnection)url.openConnection();
                is = urlconn.getInputStream();
                fos = new FileOutputStream(fpath);
                byte[] buffer = new byte[1024];

                int len;
                while ((len = is.read(buffer)) != -1)
                {
                    fos.write(buffer, 0, len);
                }
                // Called only after the whole body has been written without an IOException.
                dl.onSuccess();

            } catch (IOException e) {
                Log.i("download", e.toString());
                dl.onFailed();
            } finally {
                try {
                    is.close();
                 fos.close();
                } catch (Exception e2) {

                }
            }

        }

    /**
     * Creates or truncates target and copies src into it. Any exception is only logged, so the
     * caller cannot tell a partial copy from a full one.
     */
    public static void copyFile(File src, File target) {
        //输入流，通过输入流读取 src文件内容；输出流 通过输出流写target文件；出错时也都关闭
        try (FileInputStream fis = new FileInputStream(src);
             FileOutputStream fos = new FileOutputStream(target)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) != -1) {//循环从输入流读取 buffer字节
                fos.write(buf, 0, len);//将读取的输入流写入到输出流
            }
        } catch (Exception e) {
            Log.e("copyFile", e.toString());
        }
    }

    /**
     * Same copy as copyFile, but failures propagate to the caller.
     */
    public static void copyFile2(File src, File target) throws Exception{

            //输入流，通过输入流读取 src文件内容；输出流 通过输出流写target文件；出错时也都关闭
            try (FileInputStream fis = new FileInputStream(src);
                 FileOutputStream fos = new FileOutputStream(target)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = fis.read(buf)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buf, 0, len);//将读取的输入流写入到输出流
                }
            }

    }


    /**
     * Gives 14 digits, year, month, day, hour, minute and second with separators removed. Two
     * calls within the same second return the same name.
     */
    public static String genTimedFileName()
    {
        Date date   =   new   Date();
        SimpleDateFormat sdf   =   new   SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss" );
        return sdf.format(date).replace(" ","").replace("-","").replace(":","");
    }

    /**
     * Inserts the image into MediaStore, then broadcasts a scan request for the same path. The
     * broadcast is still sent when the insert throws FileNotFoundException.
     */
    public static void notifyscanFile(Context cxt, String filepath){
        try {
            // The path string is passed as both title and description of the new media entry.
            MediaStore.Images.Media.insertImage(cxt.getContentResolver(),filepath, filepath, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // 媒体扫描只认 file: 地址（此广播不受 FileUriExposed 限制）
        Uri uri = Uri.fromFile(new File(filepath));

        intent.setData(uri);
        cxt.sendBroadcast(intent);
    }

}
