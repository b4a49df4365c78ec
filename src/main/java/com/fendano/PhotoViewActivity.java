/*
 * Shows one photo full screen, loaded with corrected orientation from the file path passed in the
 * "photoPath" extra. When that extra is absent, photoPath stays null and the image view is left
 * empty. The right icon and the back icon both just close the screen.
 */
package com.fendano;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fendano.common.Util;

import java.io.File;

public class PhotoViewActivity extends BaseFragmentActivity {

	private String photoPath;
	private ImageView ivPhoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_view_photo);
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void init() {
		setPersonalMenu();
		setFBack();
		setHeader("Photo Gallery");
		setRight();

		ivPhoto = (ImageView) findViewById(R.id.iv_photo);

		if (getIntent() != null
				&& getIntent().getExtras().getString("photoPath") != null) {
			photoPath = getIntent().getExtras().getString("photoPath");
		}

		if (photoPath != null) {
			Bitmap bitmap = Util.getOrientationFixedImage(new File(photoPath));
			ivPhoto.setImageBitmap(bitmap);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivf_back:

			finish();

			break;

		// The right icon closes the screen, the same as back.
		case R.id.iv_right:

			finish();

			break;

		case R.id.iv_team_menu:
			showPersonalMenu();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

}
