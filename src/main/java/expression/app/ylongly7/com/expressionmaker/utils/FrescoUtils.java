/*
 * Loads an image into an ImageView through Universal Image Loader. Once the bitmap arrives, the
 * view is resized to the given width with a height that keeps the image's aspect ratio.
 */
package expression.app.ylongly7.com.expressionmaker.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FrescoUtils {

    /**
     * 加载图片，完成后按图片宽高比设置控件高度（宽度为width）
     */
    public static void setControllerListener(final ImageView view, String uri, final int width) {
        ImageLoader.getInstance().displayImage(uri, view, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                // Skips resizing when there is no bitmap, and avoids dividing by a zero width.
                if (loadedImage == null || loadedImage.getWidth() == 0) return;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                // The multiplication comes before the division so integer maths keeps precision.
                // For example, width 300 and a 400x200 image give 300 * 200 / 400 = 150.
                params.height = width * loadedImage.getHeight() / loadedImage.getWidth();
                view.setLayoutParams(params);
            }
        });
    }
}
