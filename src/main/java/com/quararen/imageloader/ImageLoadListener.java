package com.quararen.imageloader;

import android.graphics.Bitmap;

/**
 * Receives the Bitmap of a load that has no target view (ConfigBuilder.into(ImageLoadListener),
 * intoThumbnail, DownloadImageService). An abstract class rather than an interface, so that
 * {@code into(holder.getView(id))} with a generic view getter picks into(View) unambiguously.
 */
public abstract class ImageLoadListener {

    public abstract void onLoadSuccess(Bitmap bitmap);

    public abstract void onLoadFailed(Exception e);
}
