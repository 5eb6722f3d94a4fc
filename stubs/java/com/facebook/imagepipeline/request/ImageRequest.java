// Stand-in for Fresco's ImageRequest (com.facebook.imagepipeline.request), reached through
// FrescoImageView.getImageRequest(): only the source uri and its file, as the app reads them.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import java.io.File;

public class ImageRequest {
    private final Uri sourceUri;

    private ImageRequest(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : new ImageRequest(uri);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /** As Fresco: a File of the uri's path (meaningful for file: uris), or null when the uri has no path. */
    public File getSourceFile() {
        String path = sourceUri.getPath();
        return path == null ? null : new File(path);
    }
}
