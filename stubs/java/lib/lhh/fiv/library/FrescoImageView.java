// Stand-in for FrescoImageView (lib.lhh.fiv.library), not served by any registry: only the members this app calls.
// Loads through SimpleDraweeView (Universal Image Loader) and remembers the last request.
package lib.lhh.fiv.library;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class FrescoImageView extends SimpleDraweeView {
    private ImageRequest imageRequest;

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows placeholderRes, then the image at url. */
    public void loadView(String url, int placeholderRes) {
        load(Uri.parse(url == null ? "" : url), placeholderRes);
    }

    /** Shows placeholderRes, then the image file at path (a plain file path). */
    public void loadLocalImage(String path, int placeholderRes) {
        String p = path == null ? "" : path;
        load(Uri.parse(p.startsWith("file:") ? p : "file://" + p), placeholderRes);
    }

    /** The request last loaded, or null before anything was loaded. */
    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    @Override
    public void setImageURI(Uri uri) {
        imageRequest = ImageRequest.fromUri(uri);
        super.setImageURI(uri);
    }

    private void load(Uri uri, int placeholderRes) {
        imageRequest = ImageRequest.fromUri(uri);
        String scheme = uri.getScheme();
        boolean remote = "http".equals(scheme) || "https".equals(scheme);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(remote)
                .build();
        display(uri, options);
    }
}
