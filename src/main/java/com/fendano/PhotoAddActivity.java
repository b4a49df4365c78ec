/*
 * Lets the user pick an image from the gallery or camera, preview it and save it with a name as a
 * Personal_Photo for the signed-in user. The add button first checks storage and camera
 * permissions, then offers a chooser. AddImageFromDevice starts the chosen intent, and
 * onActivityResult turns the result into a local file, compressing it where possible. It stores
 * the file in mediaFile and previews it with Picasso. Saving needs both mediaFile and a name; it
 * inserts the row and closes the screen.
 */
package com.fendano;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iceteck.silicompressorr.SiliCompressor;
import com.fendano.common.AddImageFromDevice;
import com.fendano.common.AlbumStorageDirFactory;
import com.fendano.common.BaseAlbumDirFactory;
import com.fendano.common.FroyoAlbumDirFactory;
import com.fendano.common.UpperVersionCode;
import com.fendano.common.Util;
import com.fendano.model.Personal_Photo;
import com.fendano.model.User;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PhotoAddActivity extends BaseFragmentActivity {

    /**
     * Request codes that onActivityResult uses to tell a gallery result from a camera result.
     */
    public static final int GALLERY_REQ = 3001, CAMERA_REQ = 3002;
    private ImageView ivPhoto;
    private String mediaPath;
    private File mediaFile;
    /**
     * Decides where camera captures are stored; it is set in onCreate and passed to openCamera.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
    private static final int PERMISSION_REQUEST_CODE = 200;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Util.setScreenOrientataion(this);
        // FROYO is API level 8; devices at or above it get the Froyo directory factory.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        } else {
            mAlbumStorageDirFactory = new BaseAlbumDirFactory();
        }
        setContentView(R.layout.activity_add_photo);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        setPersonalMenu();
        setRight();
        setFBack();
        setHeader("Photo Gallery");
        setTouchNClick(R.id.btn_add);
        setTouchNClick(R.id.btn_save);

        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        setTouchNClick(R.id.iv_photo);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // All three permissions must already be granted; otherwise they are requested and
                // no chooser opens, so after a grant the user taps add again.
                if (checkPermission()) {
                    // Replaces the process-wide VM policy with one built with no checks enabled,
                    // before the camera or gallery intent is sent.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    showImageDialog();
                } else {
                    requestPermission();
                }


                break;
            case R.id.iv_photo:


                break;
            case R.id.btn_save:
                if(validateForm()) {
                    // validateForm has ensured mediaFile is set, so its path can be stored; the
                    // name comes from et_name.
                    Personal_Photo dto = new Personal_Photo();
                    dto.name = getViewText(R.id.et_name);
                    dto.photo_path = mediaFile.getPath();
                    // The owner id comes from the User object saved in preferences under
                    // user_info.
                    dto.user_id = ((User)Util.getObjectFromPref(this, "user_info")).getId();
                    db.insertRow(dto);
                    finish();
                }
                break;
            case R.id.iv_team_menu:
                showPersonalMenu();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void showImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("Select Image From:");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item);
        arrayAdapter.add("Gallery");
        arrayAdapter.add("Camera");
        arrayAdapter.add("Cancel");
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Positions match the adapter order: 0 is gallery, 1 is camera, 2 is cancel.
                    case 0:
                        AddImageFromDevice.openGallery(GALLERY_REQ,
                                PhotoAddActivity.this);
                        break;
                    case 1:
                        // Clearing the shared path first keeps a path from an earlier capture from
                        // being read in onActivityResult. That method falls back to the thumbnail
                        // only when this path is null or empty.
                        AddImageFromDevice.mCurrentPhotoPath = null;
                        AddImageFromDevice.openCamera(CAMERA_REQ,
                                PhotoAddActivity.this, mAlbumStorageDirFactory);
                        break;
                    case 2:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("hossana "+requestCode+","+resultCode);
        // Cancelled or failed results are ignored, leaving any earlier image in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == GALLERY_REQ) {
                if(data != null) {
                    // UpperVersionCode resolves the content Uri to a file path; without one,
                    // nothing can be previewed or saved.
                    mediaPath = UpperVersionCode.getPath(this, data.getData());
                    if (mediaPath != null) {
                        // Paths that Util.isImageFile rejects are ignored without a message, and
                        // the previous image stays.
                        if(Util.isImageFile(mediaPath)) {
                            // The image is compressed into the cache directory; an empty result
                            // path keeps the original file.
                            String compressedPath = SiliCompressor.with(this).compress(mediaPath, getCacheDir());
                            if(!compressedPath.isEmpty()) {
                                mediaPath = compressedPath;
                            }
                            File picked = new File(mediaPath);
                            // A zero-length file is neither shown nor kept. The user is asked to
                            // choose another image.
                            if (picked.length() > 0) {
                                mediaFile = picked;
                                Picasso.get().load(mediaFile).into(ivPhoto);
                            } else {
                                Toast.makeText(this, "Problem to get image, please choose another image", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(this, "Problem to get image, please choose another image", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (requestCode == CAMERA_REQ) {
                Log.d("url camera", "" + AddImageFromDevice.mCurrentPhotoPath);
                // Prefers the full-size capture path. If none was recorded, the small bitmap in
                // the data extra is saved to a file and compressed instead.
                mediaPath = AddImageFromDevice.mCurrentPhotoPath;
                if(mediaPath == null || mediaPath.isEmpty()) {
                    if (data != null && data.getExtras() != null) {
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        mediaPath = AddImageFromDevice.saveFile(bitmap);
                        String compressedPath = SiliCompressor.with(this).compress(mediaPath, getCacheDir(), true);
                        if(!compressedPath.isEmpty()) {
                            mediaPath = compressedPath;
                        }
                    }
                }
                // With neither a photo path nor a thumbnail there is no image to take.
                if (mediaPath != null) {
                    mediaFile = new File(mediaPath);
                    Picasso.get().load(mediaFile).into(ivPhoto);
                } else {
                    Toast.makeText(this, "Problem to get image, please choose another image", Toast.LENGTH_LONG).show();
                }

            }
        }
    }
    /**
     * Checks the image before the name, so only the first missing item is reported; an empty name
     * also moves focus to et_name.
     */
    public boolean validateForm() {
        if (mediaFile == null) {
            Util.showDialog(this, "Please select an image", "");
            return false;
        } else if (getViewText(R.id.et_name).equals("")) {
            Util.showDialog(this, "Please enter image name", "");
            setEditTextFocus(R.id.et_name);
            return false;
        }
        return true;
    }
    /**
     * Shows mediaFile through Util.getOrientationFixedImage, decoding it directly rather than
     * through Picasso.
     */
    public void setImage(){
        Bitmap bitmapImage = Util.getOrientationFixedImage(mediaFile);
        ivPhoto.setImageBitmap(bitmapImage);
    }
    /**
     * True only when write storage, read storage and camera are all granted.
     */
    private boolean checkPermission() {
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        return writePermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED &&
                cameraPermission==PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // grantResults in onRequestPermissionsResult follows this array order: write, read,
        // camera.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs only for this screen's request code and a non-empty result; the three reads expect
        // all three permissions to have been answered.
        if(requestCode== PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            int writeAccepted = grantResults[0];
            int readAccepted = grantResults[1];
            int cameraAccepted = grantResults[2];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M, when the system says to explain read access, a dialog offers OK
                // to ask for all three again; otherwise nothing further happens here.
                if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                    showMessageOKCancel    ("You need to allow access to both the permissions",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                                PERMISSION_REQUEST_CODE);
                                    }
                                }
                            });
                    return;
                }
            }
        }
    }
    /**
     * OK runs the given listener; Cancel has no listener and only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
}
