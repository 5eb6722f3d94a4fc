/*
 * Loads image files scaled down in two passes: a bounds-only decode reads the size, then an
 * inSampleSize is set from the longer side before the real decode.
 */
package expression.app.ylongly7.com.expressionmaker.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ReadBmpHelper {

    public  static  int AUTORATE = -1;

    public static Bitmap decodeSampledBitmapFromResource(Context cxt,String pathName, int longEdge, int heightEdge) {
        Log.i("Bitmap1"," "+longEdge+"  "+heightEdge+" "+pathName);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // read only the bounds first
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName,options);
        int w,h;
        w = options.outWidth;
        h =options.outHeight;
        // A zero width or height from the bounds pass returns null without a second decode.
        if(w==0||h==0)
        {
            return null;
        }
        Log.i("Bitmap2"," "+w+"  "+h);

        // The longer side picks the limit: a 4000x3000 image with longEdge 800 gives inSampleSize
        // ceil(4000/800) = 5.
        if(w>h)
        {
            options.outHeight = options.outHeight*longEdge/options.outWidth;
            options.outWidth =longEdge;
            options.inSampleSize=(int)Math.ceil(w*1.f/longEdge);
        }else {
            options.outWidth = options.outWidth*heightEdge/options.outHeight;
            options.outHeight= heightEdge;
            options.inSampleSize=(int)Math.ceil(h*1.f/heightEdge);
        }
        options.inJustDecodeBounds=false;

        Log.i("Bitmap3"," "+options.outWidth+"  "+options.outHeight+"  "+options.inSampleSize);
        return  BitmapFactory.decodeFile(pathName,options);
    }
    /**
     * Doubles the factor while both halved sides divided by it stay above the request. Example:
     * 4000x3000 with a 500x500 request gives 2, then 4; at 4, 2000/4 = 500 is not above 500, so 4
     * is returned and the image is at least 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options op,int reqWidth,int reqHeight)
    {
        int inSampleSize = 1;
        final int outWidth = op.outWidth;
        final int outHeight = op.outHeight;
        if(outWidth>reqWidth|| outHeight> reqHeight)
        {
            final int halfWidth = outWidth/2;
            final int halfHeight = outHeight/2;
            while ((halfWidth/inSampleSize)>reqWidth&&(halfHeight/inSampleSize>reqHeight))
            {
                inSampleSize *=2;
            }
        }
        return inSampleSize;
    }
}
