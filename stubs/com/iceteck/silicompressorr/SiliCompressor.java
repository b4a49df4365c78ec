// Stand-in for SiliCompressor (not served): decodes the image scaled to at most 1280 px a side,
// turned upright by its EXIF orientation, and writes it as a JPEG into the given directory.
// Returns the new file's path, or "" when the image cannot be read or written.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SiliCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private SiliCompressor() {
    }

    /**
     * The context is ignored here, whereas the library keeps it for reading the image.
     */
    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    public String compress(String imagePath, File destination) {
        return compress(imagePath, destination, false);
    }

    public String compress(String imagePath, File destination, boolean deleteSourceImage) {
        if (imagePath == null || imagePath.isEmpty() || destination == null) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return "";
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return "";
        }

        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postRotate(exifRotation(imagePath));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        if (!destination.isDirectory() && !destination.mkdirs()) {
            return "";
        }
        File output = new File(destination, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(output)) {
            if (!result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                output.delete();
                return "";
            }
        } catch (IOException e) {
            output.delete();
            return "";
        }

        if (deleteSourceImage) {
            new File(imagePath).delete();
        }
        return output.getAbsolutePath();
    }

    private static int exifRotation(String imagePath) {
        try {
            switch (new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
