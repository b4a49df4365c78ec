/*
 * Static helpers that start the gallery or the camera for an image and write bitmaps to files.
 * openGallery and openCamera launch with the caller's request code. The camera path goes through
 * setUpPhotoFile and createImageFile, which name a file in the directory from getAlbumDir and
 * record its path in mCurrentPhotoPath for the caller to read once the camera returns. saveFile
 * separately writes a bitmap as PNG into the app's external cache.
 */
package com.fendano.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.fendano.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddImageFromDevice {

    public static final int GALLERY_REQUEST_CODE = 1111;
    public static final int CAMERA_REQUEST_CODE = 2222;
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Built when the class first loads, so AppController's instance must exist by then.
     * FileProvider requires it to match the authority of the provider declared for the app.
     */
    private static final String FILE_PROVIDER_AUTHORITY = AppController.getInstance().getPackageName() + ".fileprovider";
    /**
     * Shared across calls: each openCamera overwrites it, and it is null when the camera file
     * could not be prepared.
     */
    public static String mCurrentPhotoPath = null;


    public static void openGallery(int requestCode, Activity activity) {

        // Below API 19 any image type is offered through ACTION_GET_CONTENT; from 19 on, the
        // document picker is limited to image/jpeg.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, requestCode);

        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            activity.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * Returns the absolute path of the written file, or an empty string if anything fails,
     * including a missing external cache directory. PNG is lossless, so the quality of 100 has no
     * effect.
     */
    public static String saveFile(Bitmap b) {
        try {

            File pictureFile = AddImageFromDevice.getNewFile();
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }


            return pictureFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static void openCamera(int requestCode, Activity activity, AlbumStorageDirFactory mAlbumStorageDirFactory) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            File f = AddImageFromDevice.setUpPhotoFile(mAlbumStorageDirFactory);
            mCurrentPhotoPath = f.getAbsolutePath();
            Uri photoURI = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, f);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the camera still starts, but without EXTRA_OUTPUT, and the null path
            // tells the caller that no file was prepared.
            mCurrentPhotoPath = null;
        }

        activity.startActivityForResult(takePictureIntent, requestCode);
    }


    public static File getAlbumDir(AlbumStorageDirFactory mAlbumStorageDirFactory) {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(AddImageFromDevice.getAlbumName());

            if (storageDir != null) {
                // mkdirs returns false when the directory already exists, so failure is only
                // reported when the directory still does not exist.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }

        }

        // Null when external storage is not mounted, when the factory gives null, or when the
        // directory cannot be created.
        return storageDir;
    }

    public static File createImageFile(AlbumStorageDirFactory mAlbumStorageDirFactory) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = AddImageFromDevice.JPEG_FILE_PREFIX + timeStamp + "_";
        File albumF = getAlbumDir(mAlbumStorageDirFactory);
        // createTempFile adds random digits between prefix and suffix, giving IMG_, the
        // yyyyMMdd_HHmmss stamp, an underscore, the digits and .jpg. A null directory falls back
        // to the default temporary directory.
        return File.createTempFile(imageFileName, AddImageFromDevice.JPEG_FILE_SUFFIX, albumF);
    }

    public static File setUpPhotoFile(AlbumStorageDirFactory mAlbumStorageDirFactory) throws IOException {
        File f = createImageFile(mAlbumStorageDirFactory);
        mCurrentPhotoPath = f.getAbsolutePath();
        return f;
    }

    public static File getNewFile() {
        File file = AppController.getInstance().getApplicationContext().getExternalCacheDir();
        return new File(file.getAbsolutePath() + File.separator + System.currentTimeMillis() + "_.png");
    }


    public static String getAlbumName() {
        return "ClinConnect";
    }
}
