/*
 * Applies the decoded image that ImageCache posts on the main thread.
 */
package com.mivorio.dev230101.app312265;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a decoded image on its view, but only while the view's tag still names this asset: a
 * recycled holder may by now wait for another one.
 */
public class ImageLoadCallback {

    private final ImageView view;
    private final String assetPath;

    public ImageLoadCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag turns a second delivery for the same path, such as one from a
            // duplicate decode, into a no-op; a tag never set to this path drops the image.
            view.setTag(null);
        }
    }
}
