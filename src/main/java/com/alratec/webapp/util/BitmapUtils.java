/*
 * Decodes an image file scaled down by a power of two, in two passes: the first reads only the
 * image's size, the second decodes the pixels with the chosen sample size.
 */
package com.alratec.webapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes the image file at the largest power-of-two reduction that still covers width x
     * height, so a big image does not take more memory than the screen needs. Answers null when
     * the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        // Without a positive target size, the image is decoded at full size.
        if (width > 0 && height > 0) {
            // Doubles while the next halving still covers both sides. For example, 1000x800 for a
            // 240x200 target stops at 4, giving 250x200, since 8 would give only 125 wide.
            while (options.outWidth / (inSampleSize * 2) >= width
                    && options.outHeight / (inSampleSize * 2) >= height) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
