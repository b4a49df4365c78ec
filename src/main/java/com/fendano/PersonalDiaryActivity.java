/*
 * Shows the stored user's diary entries both in a CalenderView and as a list of rows. setDiaryList
 * runs on every resume: it reloads the entries, hands them to the calendar and rebuilds the rows.
 * A row opens AddDiaryActivity with its entry for editing, the add icon opens it empty, and the
 * delete icon removes the entry and rebuilds the list.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendano.common.CalenderView;
import com.fendano.common.Util;
import com.fendano.model.Diary;
import com.fendano.model.User;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalDiaryActivity extends BaseFragmentActivity {

	private LinearLayout llValues;
	private ArrayList<Diary> diaryList;
	private User userDTO;
	private CalenderView calView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_personal_diary);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		setPersonalMenu();
		setRight();
		setFBack();
		setHeader("Diary");
		setRightIcon(R.drawable.btn_add_new);
		llValues = (LinearLayout) findViewById(R.id.ll_rows);
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		this.calView = (CalenderView) this.findViewById(R.id.calendar_view);
	}

	@Override
	protected void onResume() {
		// Reloading on each resume makes entries added or edited in AddDiaryActivity appear on
		// return.
		setDiaryList();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			startActivity(new Intent(this, AddDiaryActivity.class));
			break;
		case R.id.iv_team_menu:
			showPersonalMenu();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	public void setDiaryList() {
		// The calendar gets the same list as the rows, so both show the same entries after each
		// rebuild.
		this.diaryList = db.getAllDiary(userDTO.getId());
		calView.setList(this.diaryList);
		this.calView.initCalender();
		llValues.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < diaryList.size(); i++) {

			View view = inflater.inflate(R.layout.row_diary_item, null);
			setViewText(R.id.tv_date, Util.convertDBToUserDateformat1(diaryList.get(i).date), view);
			setViewText(R.id.tv_title, diaryList.get(i).title, view);
			setViewText(R.id.tv_desc, diaryList.get(i).description, view);
			ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the row's position in diaryList; it is set after the listener
					// is attached, which is fine because it is read only at click time.
					int index = (Integer) v.getTag();
					db.deleteDiary(diaryList.get(index).id);
					// A full rebuild follows every delete, so the tags always match positions in
					// the fresh list.
					setDiaryList();
				}
			});

			iv_delete.setTag(i);
			view.setTag(i);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					Intent i = new Intent(PersonalDiaryActivity.this, AddDiaryActivity.class);
					Bundle bundle = new Bundle();
					// The entry is cast to Serializable so it can go into the Bundle under
					// "diaryDTO".
					bundle.putSerializable("diaryDTO", (Serializable) diaryList.get(index));
					i.putExtras(bundle);
					startActivity(i);
				}
			});

			llValues.addView(view);
		}
	}

}
