/*
 * Decodes a picture's bounds first, picks a power-of-two sample size that fits the box, then
 * decodes for real and writes a compressed copy at quality 80. A failed write deletes the partial
 * file; an unreadable source writes nothing.
 */
package com.jd.pockettour.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures taken at a spot.
 */
public final class ImageUtils {

    /** Saves a copy of the picture no larger than width x height (halving its size as needed). */
    public static void saveScaled(String src, int width, int height, Bitmap.CompressFormat format, String dest) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        options.inSampleSize = 1;
        // Example: a 4000x3000 picture into 1000x1000 tries 1, 2, then 4 and stops at 4, giving
        // 1000x750.
        while (options.outWidth / options.inSampleSize > width || options.outHeight / options.inSampleSize > height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return;
        }
        // Creates the destination's folders so the output stream can open.
        new File(dest).getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(dest);
            boolean written = bitmap.compress(format, 80, out);
            out.close();
            if (!written) {
                throw new IOException("Could not write " + dest);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(dest).delete();
        }
    }
}
