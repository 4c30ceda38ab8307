/*
 * A plain holder with public mutable fields and no logic, so callers fill and read every field
 * directly.
 */
package cn.lanvelio.doctor.framework.media.image;

import android.graphics.Bitmap;

/**
 * What ImageUtils learns about an image file: its bounds, and the bitmap when it was decoded.
 */
public class ImageInfo {
    public Bitmap bitmap;
    public int width;
    public int height;
    public int err;
    public int position;
    public int resultCode;
}
