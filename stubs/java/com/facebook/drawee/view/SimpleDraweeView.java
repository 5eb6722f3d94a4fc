// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view): Fresco cannot run under Robolectric here,
// so this ImageView hands the loading on to Universal Image Loader (initialised by the app). Only what the app calls.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        display(uri, null);
    }

    /** Shows uri through UIL; Fresco's res://package/id is given to UIL as drawable://id, file:/path as file:///path. */
    protected void display(Uri uri, DisplayImageOptions options) {
        String s = uri == null ? null : uri.toString();
        if (uri != null && "res".equals(uri.getScheme())) {
            s = "drawable://" + uri.getLastPathSegment();
        } else if (uri != null && "file".equals(uri.getScheme())) {
            s = "file://" + uri.getPath();
        }
        if (options == null) {
            ImageLoader.getInstance().displayImage(s, this);
        } else {
            ImageLoader.getInstance().displayImage(s, this, options);
        }
    }
}
