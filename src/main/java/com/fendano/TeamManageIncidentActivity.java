/*
 * Lists the user's incidents, optionally narrowed to one property chosen from a dialog and to
 * employees whose name starts with the search text. searchIncidents is the single entry point: an
 * empty search with no property calls fillList for all the user's incidents, an empty search with
 * a property loads that property's incidents, and any other text runs an employee–incident join
 * with a prefix match. Each path fills the shared list, rebuilds rows through createRow and lets
 * showHide switch the no-record message. It runs on resume, on each search edit, after a property
 * is picked and after a delete.
 */
package com.fendano;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.CheckIsAppRequest;
import com.fendano.model.Employee;
import com.fendano.model.Incident;
import com.fendano.model.Property;
import com.fendano.model.User;

import java.util.ArrayList;

public class TeamManageIncidentActivity extends BaseFragmentActivity
		implements View.OnClickListener, WebServiceListener
{

	LinearLayout list_incident;
	/**
	 * -1 means no property is chosen; only the property dialog changes it.
	 */
	long selectedPropertyid = -1;
	/**
	 * Incidents on screen; row and delete listeners read them by position, so it is replaced along
	 * with the rows.
	 */
	ArrayList<Incident> list;
	ImageView search;
	EditText searchText;
	TextView selectedProperty;
	/**
	 * The user's properties, loaded once in init; the dialog's choice indexes into this list.
	 */
	ArrayList<Property> list_property;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_manage_incident);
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

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reruns the current search so incidents added or edited on the other screen appear.
		searchIncidents(searchText.getText().toString());
	}

	private void init()
	{
		setTeamMenu();
		setFBack();
		setHeader("Manage Incident");
		setRightIcon(R.drawable.btn_add_new);
		list_incident = (LinearLayout) findViewById(R.id.list_incident);
		search = (ImageView) findViewById(R.id.iv_search);
		setTouchNClick(R.id.txt_selectedProperty);
		searchText = (EditText) findViewById(R.id.et_searchtext);

		search.setOnClickListener(this);
		db = DatabaseHelper.getInstance(this);

		// Builds a clause such as "user_id=7" for a user whose id is 7.
		String where = String.format("%s=%s", "user_id", 
				(int) ((User) Util.getObjectFromPref(this, "user_info")).getId());
		list_property = db.getListFromTable(Property.class, where);
		searchText.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Clears the rows and then reruns the search with the current text on each edit.
				list_incident.removeAllViewsInLayout();
				list_incident.invalidate();
				searchIncidents(searchText.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.txt_selectedProperty:
			showPropertyDialog();
			break;
		case R.id.iv_right:
			startActivity(new Intent(this, TeamAddIncidentActivity.class));
			break;
		case R.id.ivf_back:
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void searchIncidents(String searchString)
	{

		int i = 0;

		if (searchString.equals(""))
		{
			if (selectedPropertyid == -1)
			{

				fillList();

			}
			else
			{
				list_incident.removeAllViews();
				// For property 3 this gives "p_id=3"; this path does not filter by user.
				String where = String.format("%s=%s", "p_id",selectedPropertyid		);
				list = db.getListFromTable(Incident.class, where);
				showHide();
				for (i = 0; i < list.size(); i++)
				{
					View view = createRow(i, list.get(i));
					list_incident.addView(view, i);
				}
			}
			// An empty search ends here, so the name-matching query below only runs with text.
			return;
		}

		// double quotes are doubled so the text stays inside the quoted literal
		String escapedSearch = searchString.replace("\"", "\"\"");
		DatabaseHelper db = DatabaseHelper.getInstance(this);
		if (selectedPropertyid != -1)
		{
			// With a property chosen, incidents are joined to employees on emp_id and p_id and
			// limited to that property; searching "Jo" matches names like "Jo%".
			list = db
					.getListFromTableWithRowQuery(
							Incident.class,
							"SELECT  * FROM employee  INNER JOIN incident  \n        ON employee.emp_id = incident "
									+ ".emp_id and employee.p_id = incident.p_id and incident.p_id="
									+ selectedPropertyid
									+ " and  employee.emp_name like \""
									+ escapedSearch + "%\";");
		}
		else
		{
			// Without a property, the same join is limited by the user's id instead.
			list = db
					.getListFromTableWithRowQuery(
							Incident.class,
							"SELECT  * FROM employee  INNER JOIN incident  \n        ON employee.emp_id = incident "
									+ ".emp_id and employee.p_id = incident.p_id and incident.user_id="
									+ (int) ((User) Util.getObjectFromPref(this, "user_info")).getId()
									+ " and  employee.emp_name like \""
									+ escapedSearch + "%\";");
		}
		showHide();
		list_incident.removeAllViews();
		for (i = 0; i < list.size(); i++)
		{
			View view = createRow(i, list.get(i));
			list_incident.addView(view, i);
		}
	}

	public View createRow(int position, final Incident incident)
	{
		View view= LayoutInflater.from(this).inflate(R.layout.row_mange_incident, null);
		view.setTag(position);
		ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete);
		// The employee's name is looked up by emp_id; if none is found the name view keeps the
		// layout's text.
		ArrayList<Employee> employees = db.getListFromTable(Employee.class,
				String.format("%s=%s", "emp_id", incident.emp_id+""));
		if (employees.size()>0)
		{
			((TextView) view.findViewById(R.id.txt_incident_name))
					.setText(employees.get(0).emp_name);
		}
		((TextView) view.findViewById(R.id.txt_incident_timedate))
				.setText(incident.incident_date);
		// Row clicks open the incident for editing; the delete icon gets its own tag and listener
		// below.
		addListener(view, position);

		deleteView.setTag(position);
		deleteView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag holds the row's index in list; after the delete the search reruns with
				// the trimmed text to rebuild rows.
				int pos = (Integer) v.getTag();

				DatabaseHelper db = DatabaseHelper.getInstance(TeamManageIncidentActivity.this);
				db.deleteRecord(list.get(pos));
				searchIncidents(searchText.getText().toString().trim());
			}
		});
		return view;

	}

	/**
	 * Loads every incident of the stored user and rebuilds the rows from it.
	 */
	public void fillList()
	{
		int j = 0;
		list_incident.removeAllViewsInLayout();
		DatabaseHelper db = DatabaseHelper.getInstance(TeamManageIncidentActivity.this);
		list = db.getListFromTable(
				Incident.class,
				String.format("%s=%s", "user_id",
                        (int)((User) Util.getObjectFromPref(this,
						"user_info")).getId()));

		showHide();
		for (j = 0; j < list.size(); j++)
		{
			View view = createRow(j, list.get(j));
			list_incident.addView(view, j);
		}

	}

	private void addListener(View view, int position)
	{
		view.setTag(position);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The record is found by the row's position among the children, which matches list
				// because rows are added at index i in list order.
				int i = list_incident.indexOfChild(v);
				Intent intent = new Intent(TeamManageIncidentActivity.this, TeamAddIncidentActivity.class);
				intent.putExtra("Incident", list.get(i));
				startActivity(intent);
			}
		});

	}

	public void showPropertyDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Names keep the order of list_property, so the dialog's which is also an index into that
		// list.
		String[] names = new String[list_property.size()];
		for (int i = 0; i < list_property.size(); i++)
		{
			names[i] = list_property.get(i).property_name;
		}
		builder.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, names),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String
								.format("%s=%s",
										"user_id",
                                        (int) ((User) Util.getObjectFromPref(
														TeamManageIncidentActivity.this,
														"user_info")).getId());

						setViewText(R.id.txt_selectedProperty, list_property
								.get(which).property_name);
						list_incident.removeAllViewsInLayout();
						list_incident.invalidate();
						// The property id is set before the search so it takes the
						// property-filtered path.
						selectedPropertyid = list_property.get(which).p_id;
						searchIncidents(searchText.getText().toString());
					}

				});

		builder.show();

	}

	/**
	 * With rows, the list is shown and the no-record message hidden; with none, the other way
	 * round.
	 */
	public void showHide()
	{
		if (list.size() > 0)
		{
			setViewVisibility(R.id.tv_norecord, View.GONE);
			setViewVisibility(R.id.hs_main, View.VISIBLE);
		}
		else
		{
			setViewVisibility(R.id.tv_norecord, View.VISIBLE);
			setViewVisibility(R.id.hs_main, View.GONE);
		}
	}

	@Override
	public void onTaskComplete(String response, int requestCode, int resultCode)
	{

	}
}
