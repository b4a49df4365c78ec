/*
 * Shows one property's wool handlers for a chosen day: each handler's run on that day, the amount
 * brought forward and the total to date, with day-wide sums underneath. onCreate reads the
 * property from the intent and loads today. The previous and next buttons move the shared Calendar
 * by one day and call setData again, which re-queries SQLite and rebuilds every row through
 * createRow. onResume resets the day to today and reloads, so coming back from the add screen
 * shows the current date.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Property;
import com.fendano.model.Wool_Handler_Tally_Book;

import java.util.ArrayList;
import java.util.Calendar;

public class TeamWoolHandlerListActivity extends BaseFragmentActivity{



	private Button btn_nextDate,btn_PrevDate;
	private TextView txt_Date,txt_Day,txt_Total_run,txt_Total_bf,txt_Total;
	
	private LinearLayout list_View_WoolHandler;
	private String selectedDate="";
	/**
	 * Holds the day being shown. Every change to it is followed by reformatting selectedDate,
	 * which the query compares with record_date as a string.
	 */
	private Calendar cal ;
	/**
	 * Sums for the footer labels. setData zeroes them before each reload so that moving between
	 * days does not add onto the previous day's figures.
	 */
	private double totalRun=0;
	private double totalBF=0;
	private double total=0;
	
	private ArrayList<Wool_Handler_Tally_Book> list_WoolHandler;
	
	private Property propertyDTO;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		super.setContentView(R.layout.activity_team_woolheander_list);
		init();
		super.onCreate(savedInstanceState);
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("propertyDTO") != null) {
			// setData reads propertyDTO.p_id for its query, so the property extra must be present
			// before it runs.
			propertyDTO = (Property) getIntent().getExtras().getSerializable("propertyDTO");
		}
		setData();
	}
	
	private void init() {
		
		
		setTeamMenu();
		setFBack();
		setHeader("Wool Handlers");
		setRightIcon(R.drawable.btn_add_new);
		
		cal=  Calendar.getInstance();
		selectedDate=Util.getUserDateFormatForSqlite(cal);
		
		list_View_WoolHandler=(LinearLayout) findViewById(R.id.list_woolhandler);
		
		txt_Date=(TextView) findViewById(R.id.tv_date);
		txt_Day=(TextView) findViewById(R.id.tv_day);
		txt_Total_run=(TextView) findViewById(R.id.tv_run);
		txt_Total_bf=(TextView) findViewById(R.id.tv_bf);
		txt_Total=(TextView) findViewById(R.id.tv_total);
		
		btn_nextDate=(Button) findViewById(R.id.btn_next);
		btn_PrevDate=(Button) findViewById(R.id.btn_previous);
		
		setTouchNClick(R.id.btn_next);
		setTouchNClick(R.id.btn_previous);
		
	}
	
	private void setData(){
		
		totalRun=0;
		totalBF=0;
		total=0;
		list_View_WoolHandler.removeAllViews();
		// max(record_date) makes SQLite take each handler's other columns, record_date among them,
		// from the latest row up to the day.
		list_WoolHandler=DatabaseHelper.getInstance(this).getListFromTableWithRowQuery(Wool_Handler_Tally_Book.class,
				String.format("select  emp_name,table1.*,travel_tab.is_travel as is_travel,table2.run_number from employee  INNER JOIN   "+
					"(select *,sum(table1 .run_number) as total,max(table1.record_date),id as isTop  from "+
					" (select * from  wool_handler_tally_book  where record_date <= '%s' and p_id=%s order by record_date asc) as table1 group by emp_id) as table1  left outer join (select sum(run_number) as run_number,emp_id from  wool_handler_tally_book  where record_date = '%s' and p_id=%s group by emp_id) as table2 "+
					"on table2.emp_id = table1.emp_id left outer join (select * from wool_handler_tally_book where id in (select min(id) from wool_handler_tally_book where record_date='%s' and p_id=%s group by emp_id) ) as travel_tab on travel_tab.emp_id=table1.emp_id where  employee.emp_id=table1.emp_id"
				, selectedDate
				,propertyDTO.p_id
				,selectedDate
				,propertyDTO.p_id
				,selectedDate
				,propertyDTO.p_id));
		// On a null result the method returns before the labels are set, so the date, day and
		// totals keep the values from the previous load.
		if(list_WoolHandler==null)return;
		for(int i=0;i<list_WoolHandler.size();i++){
			Wool_Handler_Tally_Book woolHandler=list_WoolHandler.get(i);
			// A handler whose latest row up to the day is dated the day itself worked that day,
			// and the query's run_number is that day's sum. For example, total 12 with run_number
			// 3 adds 3 to the run sum and 9 to brought forward. Otherwise the whole total counts
			// as brought forward.
			if(selectedDate.equals(woolHandler.record_date)){
				totalBF=totalBF+(woolHandler.total-woolHandler.run_number);
				totalRun=totalRun+woolHandler.run_number;
			}else{
				totalBF=totalBF+woolHandler.total;
			}
			total=total+woolHandler.total;
			list_View_WoolHandler.addView(createRow(i, woolHandler));
		}
		
		txt_Date.setText("Date : "+Util.getUserDateFormatforMainList(cal));
		txt_Day.setText("Day Of Week : "+Util.getDay(cal));
		txt_Total.setText(""+Util.roundTo2Decimal(total));
		txt_Total_bf.setText(""+Util.roundTo2Decimal(totalBF));
		txt_Total_run.setText(""+Util.roundTo2Decimal(totalRun));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resets to today on every resume, including the one right after onCreate, so setData runs
		// twice on first show and a day picked with the arrows is not kept after leaving the
		// screen.
		cal=  Calendar.getInstance();
		selectedDate=Util.getUserDateFormatForSqlite(cal);
		setData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivf_back:finish();break;
		case R.id.btn_next:
			// Calendar.add with DAY_OF_YEAR carries into month and year, so stepping from 31
			// December reaches 1 January of the next year.
			cal.add(Calendar.DAY_OF_YEAR, 1);
			selectedDate=Util.getUserDateFormatForSqlite(cal);
			setData();
			break;
		case R.id.btn_previous:
			cal.add(Calendar.DAY_OF_YEAR, -1);
			selectedDate=Util.getUserDateFormatForSqlite(cal);
			setData();
			break;
		case R.id.iv_right:
			// Passes the same property on so the add screen works with the same p_id.
			Intent intent= new Intent(this,TeamAddWoolHandler.class);
			intent.putExtra("propertyDTO", propertyDTO);
			startActivity(intent);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	
	
	public View createRow(int position,Wool_Handler_Tally_Book woolHandler){
		View rowView;
		rowView = LayoutInflater.from(this).inflate(R.layout.row_wool_handlerlist, null);
		// The tag holds the row's index in list_WoolHandler.
		rowView.setTag(position);
		
		((TextView)rowView.findViewById(R.id.txt_woolhandlername)).setText(woolHandler.emp_name);
		((TextView)rowView.findViewById(R.id.txt_totalwhhandler)).setText(""+Util.roundTo2Decimal(woolHandler.total));
		// Uses the same date test as setData, so each row's figures match what it added to the
		// footer sums.
		if(selectedDate.equals(woolHandler.record_date)){
			((TextView)rowView.findViewById(R.id.txt_run)).setText(""+woolHandler.run_number);
			((TextView)rowView.findViewById(R.id.txt_brought_fwd)).setText((Util.roundTo2Decimal(woolHandler.total-woolHandler.run_number).equals("0.00"))?"-":""+Util.roundTo2Decimal(woolHandler.total-woolHandler.run_number));
			// is_travel comes from the handler's lowest-id row on the day. For a value other than
			// "1" or "0" the icon from the layout is left as it is.
			if(woolHandler.is_travel.equals("1") ){
				((ImageView)rowView.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_correct);
			}else if(woolHandler.is_travel.equals("0")){
				((ImageView)rowView.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_wrong);
			}
		}else{
			((TextView)rowView.findViewById(R.id.txt_run)).setText("-");
			((TextView)rowView.findViewById(R.id.txt_brought_fwd)).setText(""+Util.roundTo2Decimal(woolHandler.total));
		}
		return rowView;
	}

}
