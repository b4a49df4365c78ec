/*
 * Shows the stored user's videos in a grid and deletes the ticked ones. init reads the user from
 * preferences and finds the grid. Each onResume, and each delete, reloads videoList from the
 * database and sets a new adapter. That adapter reads videoList straight from the activity. It
 * builds a thumbnail the first time a video's row is shown and keeps it on the model. It adds the
 * model to deleteList when its box is ticked and removes it when the box is cleared.
 */
package com.fendano;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.fendano.common.Util;
import com.fendano.model.Personal_Video;
import com.fendano.model.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid of the stored user's videos, in PhotoListActivity's layouts. Ticked videos collect in
 * deleteList, and the delete button removes them all in one database call.
 */
public class VideoListActivity extends BaseFragmentActivity {

	/**
	 * Read once in init. setVideo calls getId on it, so a user must be stored under "user_info"
	 * before this screen opens.
	 */
	private User userDTO;
	private ArrayList<Personal_Video> videoList;
	private GridView gvVideo;
	/**
	 * Emptied only after a delete. onResume reloads videoList but leaves whatever entries this
	 * list already holds.
	 */
	private ArrayList<Personal_Video> deleteList = new ArrayList<Personal_Video>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_photo);
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// videoList is first filled here, not in onCreate, so the grid reloads every time the
		// screen comes back.
		setVideo();
	}

	private void init() {
		setPersonalMenu();
		setFBack();
		setHeader("Video Gallery");

		userDTO = (User) Util.getObjectFromPref(VideoListActivity.this, "user_info");

		gvVideo = (GridView) findViewById(R.id.gv_photo);

		setTouchNClick(R.id.btn_delete);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;

		case R.id.btn_delete:
			// With nothing ticked, only a prompt is shown and the database is not called.
			if (deleteList.size() > 0) {
				db.deleteVideo(deleteList);
				// Cleared before the reload so the deleted models are not sent again on the next
				// delete.
				deleteList.clear();
				setVideo();
			} else {
				Util.showDialog(this, "Please select video", "");
			}
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	public void setVideo() {
		videoList = db.getAllVideo(userDTO.getId());
		// The adapter reads videoList directly, so a fresh adapter is set after each reload.
		gvVideo.setAdapter(new VideoGridAdapter(VideoListActivity.this));
	}

	class VideoGridAdapter extends BaseAdapter {

		private Context context;

		public VideoGridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return videoList.size();
		}

		@Override
		public Object getItem(int position) {
			return videoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the video's database id, not its position.
			return videoList.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call inflates a new row and takes all its state
			// from dto.
			View view = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);

			final Personal_Video dto = videoList.get(position);

			setViewText(R.id.tv_name, dto.name, view);

			// A thumbnail, once built, is cached on the model, so scrolling back does not decode
			// the video again. A null result is retried on each bind.
			if (dto.bitmap == null) {
				dto.bitmap = createThumbnail(dto.video_path);
			}
			((ImageView) view.findViewById(R.id.iv_photo)).setImageBitmap(dto.bitmap);

			CheckBox cbVideo = (CheckBox) view.findViewById(R.id.cb_photo);
			// Rows are rebuilt on scroll, so the tick is restored from is_checked. It is set
			// before the listener is attached, so restoring it does not touch deleteList.
			cbVideo.setChecked(dto.is_checked);
			cbVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the box's state after the click. A tick adds the model and a clear
					// removes it.
					dto.is_checked = ((CheckBox) v).isChecked();
					if (dto.is_checked) {
						deleteList.add(dto);
					} else {
						deleteList.remove(dto);
					}
				}
			});

			return view;
		}
	}

	/**
	 * Null when the path is missing or the file has no readable frame.
	 */
	private static Bitmap createThumbnail(String videoPath) {
		if (videoPath == null || !new File(videoPath).exists()) {
			return null;
		}
		// From Android Q the File and Size overload is used, asking for 250 by 250. It throws
		// rather than returning null, so its errors become null here. Older versions use the path
		// overload with MINI_KIND.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			try {
				return ThumbnailUtils.createVideoThumbnail(new File(videoPath), new Size(250, 250), null);
			} catch (IOException | RuntimeException e) {
				return null;
			}
		}
		return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
	}
}
