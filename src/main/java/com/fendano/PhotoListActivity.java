/*
 * Shows the current user's stored photos in a grid and lets the user tick photos and delete them.
 * On each resume the photos are reloaded from the database and a new adapter is built over them.
 * Each cell shows a name, a thumbnail and a checkbox. Tapping a thumbnail opens an ImageDialog
 * with that photo's path. Ticking or unticking a cell keeps deleteList and each photo's is_checked
 * flag in step, and the delete button removes the ticked photos and reloads the grid.
 */
package com.fendano;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.fendano.common.Util;
import com.fendano.model.Personal_Photo;
import com.fendano.model.User;

import java.util.ArrayList;

public class PhotoListActivity extends BaseFragmentActivity {

	private User userDTO;
	private ArrayList<Personal_Photo> photoList;
	private GridView gvPhoto;
	/**
	 * Holds the ticked photos as the same objects that sit in photoList. It is emptied on every
	 * reload, so it never points at photos from an earlier load.
	 */
	private ArrayList<Personal_Photo> deleteList = new ArrayList<Personal_Photo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_photo);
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

		// Reloading in onResume also refreshes the grid when PhotoAddActivity returns here. The
		// reloaded cells start unticked, so the ticks of the old list are dropped with it.
		deleteList.clear();
		setPhoto();

	}

	private void init() {
		setPersonalMenu();
		setFBack();
		setHeader("Photo Gallery");
		setRightIcon(R.drawable.btn_add_new);

		// setPhoto needs the id of this stored user, so init has to run before the first onResume.
		userDTO = (User) Util.getObjectFromPref(PhotoListActivity.this,
				"user_info");

		gvPhoto = (GridView) findViewById(R.id.gv_photo);

		setTouchNClick(R.id.btn_delete);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivf_back:

			finish();

			break;

		case R.id.iv_right:
			
			startActivity(new Intent(this, PhotoAddActivity.class));

			break;
			
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;
			
		case R.id.btn_delete:
			
			// Deletion runs only when at least one photo is ticked. The reload that follows drops
			// the deleted cells from the grid.
			if(deleteList.size()>0){
				db.deletePhoto(deleteList);
				deleteList.clear();
				setPhoto();
			}else{
				Util.showDialog(this, "Please select image", "");
			}
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	public void setPhoto() {
		
		// Replaces photoList itself instead of updating it in place. A new adapter is set because
		// the adapter reads this outer field rather than keeping its own copy.
		photoList = db.getAllPhoto(userDTO.getId());
		
		CustomGridAdapter adapter = new CustomGridAdapter(PhotoListActivity.this);
		gvPhoto.setAdapter(adapter);
	}

	class CustomGridAdapter extends BaseAdapter {

		private Context context;

		public CustomGridAdapter(Context context) {

			this.context = context;

		}

		@Override
		public int getCount() {

			return photoList.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a fresh cell on every call and ignores convertView, so each cell shown
			// again decodes its file again.
			View view = inflater.inflate(R.layout.photo_item, null);

			final Personal_Photo dto = photoList.get(position);

			setViewText(R.id.tv_name, dto.name, view);

			ImageView ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);

			// The bitmap is decoded for a target of 250 by 250 pixels, so large photos are
			// downsampled before they are shown.
			ivPhoto.setImageBitmap(decodeSampledBitmapFromUri(dto.photo_path,
					250, 250));

			ivPhoto.setTag(position);

			ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();

					ImageDialog dialog = new ImageDialog();
					Bundle bundle = new Bundle();
					bundle.putString("photoPath", photoList.get(position).photo_path);
					dialog.setArguments(bundle);
					dialog.show(getSupportFragmentManager(), "");

				}
			});

			CheckBox cb_photo = (CheckBox) view.findViewById(R.id.cb_photo);
			// The tick comes from the model, so a rebuilt cell shows the state the user left it
			// in.
			cb_photo.setChecked(dto.is_checked);
			cb_photo.setTag(position);

			cb_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					
					CheckBox cb_photo_click = (CheckBox) v;
					
					// The checkbox has already toggled by the time this runs, so isChecked is the
					// new state. Removal finds the same object that was added, because both come
					// from photoList.
					if(cb_photo_click.isChecked())
					{
						deleteList.add(photoList.get(pos));
					}else
					{
						deleteList.remove(photoList.get(pos));
					}

					photoList.get(pos).is_checked = cb_photo_click.isChecked();
				}
			});

			return view;
		}
	}

	/**
	 * Decodes in two passes. The first pass reads only the image size, the sample size is worked
	 * out from it, and the second pass decodes the reduced bitmap before its orientation is
	 * corrected.
	 */
	public Bitmap decodeSampledBitmapFromUri(String fileName, int reqWidth,
			int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		options.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);
		
		bitmap = Util.getOrientationFixedImage(bitmap, fileName);
		return bitmap;

	}

	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// scale by the shorter side
			if (width > height) {
				// For example, a 4000x3000 photo with a 250x250 target has width greater than
				// height, so the result is round(3000/250) = 12. A photo within 250 on both sides
				// keeps 1.
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

}
