/*
 * Dialog fragment that shows an image file whose path is passed in its arguments under
 * "photoPath", with a close icon that dismisses it. onCreateDialog builds a borderless, cancelable
 * dialog, then initialize hooks up the close icon and reads the path, and only after that does
 * setImage load the bitmap. setImage relies on both the dialog field and photoPath being set
 * first.
 */
package com.fendano;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.fendano.common.Util;

import java.io.File;

public class ImageDialog extends DialogFragment {
	private Dialog dialog;
	private String photoPath;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(), R.style.dialog_no_border);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.image_dialog);
		initialize(dialog);

		setImage();

		return dialog;
	}

	private void initialize(Dialog dialog) {

		ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_close);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				dismiss();

			}
		});

		// Without a "photoPath" argument, photoPath stays null and setImage leaves the image view
		// untouched.
		if (getArguments() != null && getArguments().getString("photoPath") != null) {
			photoPath = getArguments().getString("photoPath");
		}

	}

	/**
	 * Shows the image at photoPath, if one was passed, in the dialog.
	 */
	public void setImage() {
		if (photoPath != null) {
			ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_dialog);
			Bitmap imageBitmap = Util.getOrientationFixedImage(new File(photoPath));
			imageView.setImageBitmap(imageBitmap);
		}
	}

}
