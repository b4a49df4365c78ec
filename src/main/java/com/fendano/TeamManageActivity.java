/*
 * Lists the current user's employees, filtered by the search field, and leads to the screen that
 * adds or edits them. setEmpList queries by user id and search text, rebuilds one row per employee
 * and switches between the list and the no-record message. It runs on every resume and every
 * search edit, so changes made on the add screen show on return. Tapping a row opens
 * TeamAddTeamActivity with that employee as the "empDTO" extra, the right icon opens it with no
 * extra, and the delete icon removes the employee and rebuilds the list.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.model.CheckIsAppRequest;
import com.fendano.model.Employee;
import com.fendano.model.User;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamManageActivity extends BaseFragmentActivity implements
		View.OnClickListener, WebServiceListener
{
	private LinearLayout llValues;
	private EditText etSearch;
	private User userDTO;
	/**
	 * Employees on screen; row listeners find them by the index in their tag, so this is replaced
	 * together with the rows on each rebuild.
	 */
	private ArrayList<Employee> empList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_mng);
		init();
		super.onCreate(savedInstanceState);

	}

	private void checkSubscription()
	{
		if (Util.isOnline(this))
		{
			User userDto = (User) Util.getObjectFromPref(this, "user_info");
			CheckIsAppRequest checkIsAppRequest = new CheckIsAppRequest();
			image = R.drawable.small_logo;
			checkIsAppRequest.setUserId(userDto.getUserid());
			WebServiceCaller serviceCaller = new WebServiceCaller(this, this,
					Constant.SERVICE_BASE_URL + Constant.IS_APP_ACCESSIBLE, gson.toJson(checkIsAppRequest),
					1, false, false);
			serviceCaller.execute();
		}
	}

	private void init()
	{
		setTeamMenu();
		setFBack();
		setHeader("Team Management");
		setRightIcon(R.drawable.btn_add_new);
		llValues = (LinearLayout) findViewById(R.id.ll_rows);
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		etSearch = (EditText)findViewById(R.id.et_search);
		// afterTextChanged reruns the query on every edit, so each keystroke rebuilds the list.
		etSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				setEmpList();
			}
		});
	}

	@Override
	protected void onResume()
	{
		// Reloads each time the screen returns, picking up employees added or changed on the add
		// screen.
		setEmpList();
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_right:
			// Opens the add screen with no "empDTO" extra, unlike a row tap.
			startActivity(new Intent(this, TeamAddTeamActivity.class));
			break;
		case R.id.ivf_back:
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onTaskComplete(String response, int requestCode, int resultCode)
	{

	}

	public void setEmpList()
	{
		// The search text is passed with the user id; how it matches names is decided by
		// getAllEmployee.
		empList = db.getAllEmployee(userDTO.getId(), getViewText(R.id.et_search));
		llValues.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < empList.size(); i++)
		{

			View v = inflater.inflate(R.layout.row_emp_item, null);
			setViewText(R.id.tv_name, empList.get(i).emp_name, v);
			setViewText(R.id.tv_type, empList.get(i).emp_type, v);
			// A null or empty value is shown as "0"; for example pay_rate null shows "0" and "25"
			// shows "25". Payable tax and superannuation follow the same rule.
			String payRate  = empList.get(i).pay_rate != null && !empList.get(i).pay_rate.equals("") ? empList.get(i).pay_rate : "0";
			setViewText(R.id.tv_payrate, payRate, v);
			
			String payTax  = empList.get(i).payable_tax != null && !empList.get(i).payable_tax.equals("") ? empList.get(i).payable_tax : "0";
			setViewText(R.id.tv_paytax, payTax, v);
			
			String superannuation  = empList.get(i).superannuation != null && !empList.get(i).superannuation.equals("") ? empList.get(i).superannuation : "0";
			setViewText(R.id.tv_superannuation, superannuation, v);
			
			ImageView deleteView = (ImageView) v.findViewById(R.id.iv_delete);
			deleteView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The tag holds the row's index in empList; after the delete the list is
					// rebuilt, so the remaining rows get new indexes.
					int pos = (Integer) v.getTag();
					db.deleteEmp(empList.get(pos).emp_id);
					setEmpList();
				}
			});
			deleteView.setTag(i);
			v.setTag(i);
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int pos = (Integer) v.getTag();
					Intent intent = new Intent(TeamManageActivity.this, TeamAddTeamActivity.class);
					Bundle extras = new Bundle();
					
					// The employee is cast to Serializable for the bundle and sent under the
					// "empDTO" key.
					extras.putSerializable("empDTO" ,(Serializable) empList.get(pos));
					intent.putExtras(extras);
					startActivity(intent);
				}
			});
			llValues.addView(v);
		}
		// An empty result hides the list and shows the no-record message.
		if(empList.size() > 0)
		{
			setViewVisibility(R.id.hs_main, View.VISIBLE);
			setViewVisibility(R.id.tv_norecord, View.GONE);
		}
		else
		{
			setViewVisibility(R.id.hs_main, View.GONE);
			setViewVisibility(R.id.tv_norecord, View.VISIBLE);
		}
	}

}
