/*
 * Bridges a WebView page back into the editing screen: the page's JavaScript passes an image as a
 * base64 string, which is decoded to a Bitmap and handed to the static EditImgActivity for
 * sending, saving, or saving to the album.
 */
package expression.app.ylongly7.com.expressionmaker.edit;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JavascriptInterface;

import expression.app.ylongly7.com.expressionmaker.EditImgActivity;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

public class HtmlExpEditCallJavaInterface {

    /**
     * Must be set before the page calls any method here, since each one dereferences it; WebView
     * invokes these methods on its own background thread, not the UI thread.
     */
    public static EditImgActivity editImgActivity = null;

    @JavascriptInterface
    public void onGetImgBase64(String str) {

        Log.i("JavaInterface", " " + str.length());

        Bitmap bitmap = StaticMethod.stringtoBitmapFromjs(str);

        editImgActivity.sendBmp(bitmap);
    }
    @JavascriptInterface
    public void onGetImgBase64_save(String str) {

        Log.i("JavaInterface", " " + str.length());

        Bitmap bitmap = StaticMethod.stringtoBitmapFromjs(str);

        editImgActivity.saveFile(bitmap,false);
    }
    @JavascriptInterface
    public void onGetImgBase64_savetoAlbum(String str) {

        Log.i("JavaInterface", " " + str.length());

        Bitmap bitmap = StaticMethod.stringtoBitmapFromjs(str);

        editImgActivity.saveFileToAlbum(bitmap,false);
    }
}
