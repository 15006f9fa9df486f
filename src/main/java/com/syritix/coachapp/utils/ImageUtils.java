/*
 * Decodes photos at reduced size. It first reads only the bounds, picks a power-of-two sample
 * size, then decodes again with that size. compressImageFromFile returns the bitmap.
 * getThumbUploadPath can also rotate a camera shot by its EXIF orientation, then writes a JPEG to
 * a fixed file under FileUtils.SDPATH, so each call overwrites the last one.
 */
package com.syritix.coachapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.syritix.coachapp.component.photo.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales photos down before they are shown and uploaded.
 */
public class ImageUtils {

    /**
     * Decodes a picture at most about 800 pixels on its longer side.
     */
    public static Bitmap compressImageFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // bitmap, so the full image is not loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a 4000×3000 photo gives sample 4 and decodes to 1000×750. For an image of at
        // least 800 pixels, the longer side ends up at 800 or more and under 1600.
        options.inSampleSize = sampleSize(Math.max(options.outWidth, options.outHeight), 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes a JPEG copy of src about width pixels wide and returns its path. A camera shot
     * (type 1) is turned upright first.
     */
    public static String getThumbUploadPath(String src, int width, int type) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        // Only the width is used here, unlike compressImageFromFile, which uses the longer side.
        options.inSampleSize = sampleSize(options.outWidth, width);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        // A null bitmap means the file could not be decoded. It is reported as an IOException, the
        // same way the write errors below are.
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + src);
        }
        if (type == 1) {
            int degree = 0;
            // Only the three plain rotations are handled. A missing tag reads as 0, and mirrored
            // orientations leave the image as it is.
            switch (new ExifInterface(src).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // createBitmap with the matrix returns a new, rotated bitmap, and filter true
                // smooths it.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        File dir = new File(FileUtils.SDPATH);
        dir.mkdirs();
        // The name is fixed, so each call replaces the previous thumbnail at the same path.
        File file = new File(dir, "upload_thumb.jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return file.getPath();
    }

    private static int sampleSize(int size, int target) {
        int sample = 1;
        // The sample doubles while halving once more would still leave at least target pixels. For
        // example, size 1000 and target 800 stay at 1, since 1000 / 2 = 500 is below 800.
        while (size / (sample * 2) >= target) {
            sample *= 2;
        }
        return sample;
    }
}
