/*
 * Builds a pay slip for one property. The user picks an account type and a date range; setReport
 * then loads that category's tally rows for the range, prices each row and lists them, and adds
 * one summary row with allowances, deductions, tax and the amount payable. The property comes from
 * the "propertyDTO" intent extra and the user from the "user_info" preference, and both are read
 * in init. Choosing an account type always rebuilds the slip, while changing a date rebuilds it
 * only once an account type has been chosen.
 */
package com.fendano;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Employee_Category;
import com.fendano.model.Personal_Property;
import com.fendano.model.Personal_Shearer_Tally_Book;
import com.fendano.model.TeamReport;
import com.fendano.model.User;

import java.util.ArrayList;
import java.util.Calendar;

public class PersonalPaySlipActivity extends BaseFragmentActivity {
	
	
	/**
	 * Picked start and end dates; calS also sets the earliest day the end date picker allows.
	 */
	private Calendar calS, calE;
	/**
	 * Null until an account type is picked; the date pickers check it before calling setReport.
	 */
	private Employee_Category empCategory;
    /**
     * Reloaded each time the dialog opens; the dialog's click index points into this list.
     */
    private ArrayList<Employee_Category> catList;
    private User userDTO;
	/**
	 * Rows of the current slip; setReport writes each row's pay_rate and total back into it.
	 */
	private ArrayList<TeamReport> teamReportList;
	/**
	 * Holds the item rows and the summary row; cleared at the start of each rebuild.
	 */
	private LinearLayout llValues;
	/**
	 * Also carries the travel count from setReport to the summary row through travel_count.
	 */
	private Personal_Property propertyDTO;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_personal_payslip);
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
	
	
	private void init(){
		setPersonalMenu();
		setFBack();
		setHeader("Pay Slip");
		setRight();
		setViewVisibility(R.id.ll_emp_type, View.GONE);
		llValues = (LinearLayout) findViewById(R.id.ll_rows);
		userDTO = (User) Util.getObjectFromPref(this, "user_info");
		setTouchNClick(R.id.et_employee);
		setTouchNClick(R.id.et_sdate);
		setTouchNClick(R.id.et_edate);
		calS = Calendar.getInstance();
		calE = Calendar.getInstance();
		setViewText(R.id.et_employee, "Select Account Type");
		setViewText(R.id.tv_label, "Select an Account");
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("propertyDTO") != null) {
			propertyDTO = (Personal_Property) getIntent().getExtras().getSerializable("propertyDTO");
			setViewText(R.id.et_propertyname, propertyDTO.property_name);
			
			// Without a stored start date the field shows today: calE has not been replaced yet at
			// this point, so it still holds the current date.
			if (propertyDTO.start_date!=null && !propertyDTO.start_date.equals("")) {
				 calS = Util.getCalendarFromString(propertyDTO.start_date);
				setViewText(R.id.et_sdate, Util.getUserDateFormatForReport(calS));
			}else{
				setViewText(R.id.et_sdate,  Util.getUserDateFormatForReport(calE));
			}
			
			// Same fallback for the end date; calS and calE both stay at today when the property
			// has no dates.
			if (propertyDTO.end_date != null &&  !propertyDTO.end_date.equals("")) {
				calE = Util.getCalendarFromString(propertyDTO.end_date);
			    setViewText(R.id.et_edate, Util.getUserDateFormatForReport(calE));
		    }else{
		    	setViewText(R.id.et_edate, Util.getUserDateFormatForReport(calE));
		    }
		}
	}
	

	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.et_edate:
			showEDatePicker();
			break;
		case R.id.et_employee:					  
			showEmployeeCategoryDialog(); 
			break;
		case R.id.et_sdate:
		   showSDatePicker();
		   break;
		case R.id.iv_right:
			finish();
			break;	
		case R.id.iv_team_menu:
			showPersonalMenu();
		   break;
		case R.id.ivf_back:
			finish();
			break;	
		default:
		   super.onClick(v);
		   break;
	    }
	}	
	
	
	/**
	 *  Called on the account type field click.
	 *  dialog display with all exists employees category type like shearer ,wool handller ,staff
	 */
	public void showEmployeeCategoryDialog() {
		   catList = db.getEmployeeCategory();
		   Log.d("", "");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String[] catArray = new String[catList.size()];
			for (int i = 0; i < catList.size(); i++) {
				catArray[i] = catList.get(i).emp_category_name;
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					 android.R.layout.select_dialog_item, catArray);
			builder.setAdapter(adapter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The shown name and empCategory both come from the tapped index, and
							// the slip is then rebuilt at once.
							setViewText(R.id.et_employee, catList.get(which).emp_category_name);
							empCategory = catList.get(which);
							setReport();
						}
					});
			builder.show();
		
	}
	
    
	/**
	 *   start date display in dialog
	 *   
	 */
    public void showSDatePicker() {
    	DatePickerDialog.OnDateSetListener onDateSetListener  = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (view.isShown()) {
					calS.set(year, monthOfYear, dayOfMonth);
					   setViewText(R.id.et_sdate, Util.getUserDateFormatForReport(calS));
					   // The end date field is blanked, but calE keeps its old value and still
					   // seeds the end picker.
					   setViewText(R.id.et_edate, "");
					  if (empCategory != null) 
						   setReport();
					}				
				}
			};
			DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerTheme, onDateSetListener , calS.get(Calendar.YEAR), calS.get(Calendar.MONTH), calS.get(Calendar.DAY_OF_MONTH));
			dialog.show();
	}	

    /**
	 *  end date display in dialog; dates before the start date cannot be picked
	 *   
	 */
    public void showEDatePicker() {
		DatePickerDialog.OnDateSetListener onDateSetListener  = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					if (view.isShown()) {
						calE.set(year, monthOfYear, dayOfMonth);
						setViewText(R.id.et_edate, Util.getUserDateFormatForReport(calE));
						if (empCategory != null)
						  setReport();
					}				
				}
		};
		DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerTheme, onDateSetListener , calE.get(Calendar.YEAR), calE.get(Calendar.MONTH), calE.get(Calendar.DAY_OF_MONTH));
		// Uses calS, not the start field text, as the lower bound.
		dialog.getDatePicker().setMinDate(calS.getTimeInMillis());	 
		dialog.show();
	}	
	
	/**
	 *  builds the pay slip rows for the selected account type and date range
	 *  
	 */
	public void setReport() {
		// Old rows go first, so any dialog below leaves an empty slip rather than a stale one.
		llValues.removeAllViews();
		// Category 1 takes the shearer report, 2 the handler report and any other id the staff
		// report; each branch also stores the matching travel count in propertyDTO.travel_count.
		if (empCategory.emp_cat_id == 1L) { 
			// Both dates come from the displayed field text through Util.convertDate1, not from
			// calS and calE.
			teamReportList =  db.getPersonalShearerReport(userDTO.getId(), userDTO.getDbuserId(), propertyDTO.p_id, Util.convertDate1(getViewText(R.id.et_sdate)), Util.convertDate1(getViewText(R.id.et_edate)));
			DatabaseHelper.getInstance(getApplicationContext()).getListFromTableWithRowQuery(Personal_Shearer_Tally_Book.class,  String.format("SELECT name,table2.*,user.user_id as total  FROM user INNER JOIN  (SELECT * FROM (select  personal_shearer_tally_book.* from  personal_shearer_tally_book  where record_date like %s  and p_id=%s) as table1  LEFT OUTER JOIN     (select id as isTop  from  (select * from personal_shearer_tally_book where record_date like %s and p_id=%s order by id desc) group by emp_id) as newtable ON table1.id = newtable.isTop)  as table2 ON user.user_id = table2.emp_id ;", DatabaseUtils.sqlEscapeString(String.valueOf(Util.convertDate1(getViewText(R.id.et_sdate)))) , DatabaseUtils.sqlEscapeString(String.valueOf(propertyDTO.p_id)), DatabaseUtils.sqlEscapeString(String.valueOf(Util.convertDate1(getViewText(R.id.et_edate)))) , DatabaseUtils.sqlEscapeString(String.valueOf(propertyDTO.p_id))));		
			propertyDTO.travel_count = db.getPersonalShearerTravelCount(userDTO.getId(), userDTO.getDbuserId(), propertyDTO.p_id,  Util.convertDate1(getViewText(R.id.et_sdate)), Util.convertDate1(getViewText(R.id.et_edate)));
			for (int i = 0; i < teamReportList.size(); i++) {
				// A row's own pay rate wins. Without one, the property's rate is copied in, and
				// with neither the row keeps the total it was loaded with. Example: quantity "120"
				// at rate "2.50" gives total "300.0".
				if (teamReportList.get(i).pay_rate != null && ! teamReportList.get(i).pay_rate.equals("")) {
					teamReportList.get(i).total = Util.parseDouble(teamReportList.get(i).quantity) * Util.parseDouble(teamReportList.get(i).pay_rate) + ""; 
				}else if(propertyDTO.pay_rate != null && !propertyDTO.pay_rate.equals("")){
					teamReportList.get(i).pay_rate =  propertyDTO.pay_rate;
					teamReportList.get(i).total = Util.parseDouble(teamReportList.get(i).quantity) * Util.parseDouble(propertyDTO.pay_rate) + ""; 
				}
				
			}
		}else if(empCategory.emp_cat_id == 2L){
			
			teamReportList =  db.getPersonalHandlerReport(userDTO.getId(), userDTO.getDbuserId(), propertyDTO.p_id, Util.convertDate1(getViewText(R.id.et_sdate)), Util.convertDate1(getViewText(R.id.et_edate)));
			propertyDTO.travel_count = db.getPersonalHandlerTravelCount(userDTO.getId(), userDTO.getDbuserId(), propertyDTO.p_id, Util.convertDate1(getViewText(R.id.et_sdate)), Util.convertDate1(getViewText(R.id.et_edate)));
			if (teamReportList != null && teamReportList.size() > 0) {
				for (int i = 0; i < teamReportList.size(); i++) {
					// Handler rows always take the property's rate, overwriting any rate loaded
					// with the row.
					teamReportList.get(i).pay_rate =  propertyDTO.pay_rate;
					teamReportList.get(i).total = Util.parseDouble(teamReportList.get(i).quantity) * Util.parseDouble(teamReportList.get(i).pay_rate) + ""; 
				}
				
			}
		}else{
			teamReportList =  db.getPersonalStaffReport(userDTO.getId(), userDTO.getDbuserId(), propertyDTO.p_id, Util.convertDate1(getViewText(R.id.et_sdate)), Util.convertDate1(getViewText(R.id.et_edate)));			 
			propertyDTO.travel_count = db.getPersonalStaffTravelCount(userDTO.getId(), userDTO.getDbuserId(), propertyDTO.p_id, Util.convertDate1(getViewText(R.id.et_sdate)), Util.convertDate1(getViewText(R.id.et_edate)));
			if (teamReportList != null && teamReportList.size() > 0) {
				for (int i = 0; i < teamReportList.size(); i++) {
					// Same pricing for staff rows: property rate times quantity.
					teamReportList.get(i).pay_rate =  propertyDTO.pay_rate;
					teamReportList.get(i).total = Util.parseDouble(teamReportList.get(i).quantity) * Util.parseDouble(teamReportList.get(i).pay_rate) + ""; 
				}
				
			}
		}
			// An empty result stops here with a message, and nothing is listed.
			if (teamReportList != null && teamReportList.size() == 0) {
				Util.showDialog(this, "No tallybook record found", "Message");
				return;
			}
			
			// shearers need at least one record with a pay rate, the others need the property's pay rate
			boolean payRateMissing = true;
			if (empCategory.emp_cat_id == 1L) {
				for (TeamReport report : teamReportList) {
					if (report.pay_rate != null && !report.pay_rate.equals("")) {
						payRateMissing = false;
						break;
					}
				}
			}else if (propertyDTO.pay_rate != null && !propertyDTO.pay_rate.equals("")) {
				payRateMissing = false;
			}
			if (payRateMissing) {
				Util.showDialog(this, "Pay Rate does not exist", "Message");
			   return;
			}
			
			llValues.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(this);
			Log.d("===teamReportList==", "" + teamReportList.size());
			// sn numbers every printed line, the items first and then the four summary lines;
			// total sums the item totals and becomes gross wages.
			int sn=0;
			double total = 0.0;
			if (teamReportList.size() > 0) {
				for (int i = 0; i < teamReportList.size(); i++) { 
					// A slip with exactly one row whose rate is "0.00", "0" or "" prints no items;
					// the summary is then skipped and the "Payrate does not exist" message shows
					// instead. With two or more rows, zero-rate rows are still listed.
					if (teamReportList.size() == 1) {
						if (teamReportList.get(i).pay_rate.equals("0.00") || teamReportList.get(i).pay_rate.equals("0") || teamReportList.get(i).pay_rate.equals("")) {
							continue;
						}	
					}
					View view = inflater.inflate(R.layout.row_payslip_item, null);
					setViewText(R.id.tv_sn, ++sn+"", view);
					setViewText(R.id.tv_mobid, teamReportList.get(i).mob_id, view);
					setViewText(R.id.tv_desc, teamReportList.get(i).description, view);
					if (teamReportList.get(i).pay_rate != null) {
						setViewText(R.id.tv_rate, Util.roundTo2Decimal(Util.parseDouble(teamReportList.get(i).pay_rate)), view);
					}else{
						setViewText(R.id.tv_rate, "0.00", view);
					}
					if (teamReportList.get(i).pay_rate != null) {
						// Quantity is shown as-is unless it rounds to 0.00, which prints "0".
						setViewText(R.id.iv_quantity,  Util.roundTo2Decimal(Double.parseDouble(teamReportList.get(i).quantity)).equals("0.00") ? "0" : teamReportList.get(i).quantity, view);
					}else{
						setViewText(R.id.iv_quantity, "0.00", view);
					}
					setViewText(R.id.tv_type, "Per Head", view);
					// Rows without a total show no amount and add nothing to gross wages.
					if (teamReportList.get(i).total != null) {
						setViewText(R.id.tv_total,  "" + Util.roundTo2Decimal(Double.parseDouble(teamReportList.get(i).total)), view);
						total += Double.parseDouble(teamReportList.get(i).total);
					}
					view.setTag(i);
					llValues.addView(view);
				}
				
				// Built only when at least one item row was added.
				if (llValues.getChildCount() > 0 ) {
						View view = inflater.inflate(R.layout.row_payslip_item1, null);
						// The row joins the layout before its fields are filled, and the figures
						// below are read back by view id with getViewText. Later totals therefore
						// use the already rounded 2-decimal text.
						llValues.addView(view);
						// With three item rows, the travel, other allowance, meals and other
						// deduction lines get the numbers 4 to 7.
						setViewText(R.id.tv_travel_id, ++sn +"", view);
						setViewText(R.id.tv_travel_other_id, ++sn +"", view);
						setViewText(R.id.tv_meals_id, ++sn +"", view);
						setViewText(R.id.tv_meals_other_id, ++sn +"", view);
						
						setViewText(R.id.tv_travel_rate, Util.roundTo2Decimal(propertyDTO.allowance_for_travel), view);
						setViewText(R.id.tv_travel_other_rate, Util.roundTo2Decimal(propertyDTO.allowance_for_other), view);
						setViewText(R.id.tv_meals_rate, Util.roundTo2Decimal(propertyDTO.deduction_for_meal), view);  
						setViewText(R.id.tv_meals_other_rate, Util.roundTo2Decimal(propertyDTO.deducation_for_other), view);
						
						// Travel is charged per trip using travel_count unless its rate rounds to
						// 0.00; each of the other three lines counts once when its rate is
						// non-zero.
						setViewText(R.id.iv_travel_quantity, Util.roundTo2Decimal(propertyDTO.allowance_for_travel).equals("0.00") ? "0" : propertyDTO.travel_count + "", view);
						setViewText(R.id.iv_travel_other_quantity, Util.roundTo2Decimal(propertyDTO.allowance_for_other).equals("0.00") ? "0" : "1", view);
						setViewText(R.id.iv_meals_quantity, Util.roundTo2Decimal(propertyDTO.deduction_for_meal).equals("0.00") ? "0" : "1", view);
						setViewText(R.id.iv_meals_other_quantity, Util.roundTo2Decimal(propertyDTO.deducation_for_other).equals("0.00") ? "0" : "1", view);
						
						// Only travel multiplies rate by quantity, and each of the other three
						// totals equals its rate. Example: rate 20 at 3 trips gives 60.00.
						setViewText(R.id.tv_travel_total, Util.roundTo2Decimal((Double.parseDouble(getViewText(R.id.tv_travel_rate)) * Double.parseDouble(getViewText(R.id.iv_travel_quantity)))) + "", view);
						setViewText(R.id.tv_travel_other_total, Util.roundTo2Decimal((Double.parseDouble(getViewText(R.id.tv_travel_other_rate)))) + "", view);
						setViewText(R.id.tv_meals_total, Util.roundTo2Decimal((Double.parseDouble(getViewText(R.id.tv_meals_rate)))) + "", view);
						setViewText(R.id.tv_meals_other_total, Util.roundTo2Decimal((Double.parseDouble(getViewText(R.id.tv_meals_other_rate)))) + "", view);
						
						if (propertyDTO.allowance_note != null && propertyDTO.allowance_note.length()>0) {
							setViewText(R.id.desc_other_1, propertyDTO.allowance_note, view);
						}
						
						if (propertyDTO.deduction_note != null && propertyDTO.deduction_note.length()>0) {
							setViewText(R.id.desc_other_2, propertyDTO.deduction_note, view);
						}
						
						// The header switches from "Pay Slip" to the property's description once a
						// slip is shown.
						setHeader(propertyDTO.description);
						setViewText(R.id.tv_gross_wages, "" + String.format("%.2f", total), view);
						// Superannuation is shown as a percentage of gross but is not subtracted
						// anywhere below.
						setViewText(R.id.tv_superannuation, "" + Util.roundTo2Decimal((Util.parseDouble(propertyDTO.superannuation) *  (total))/100), view);
						setViewText(R.id.tv_taxation, "" +  Util.roundTo2Decimal((Util.parseDouble(propertyDTO.payable_tax) *  (total))/100), view);
					    // Net wage is gross minus the taxation text; for example, gross 300 with
					    // payable_tax 10 gives taxation 30.00 and net 270.00.
					    setViewText(R.id.tv_net_wage, "" + Util.roundTo2Decimal(total - (Util.parseDouble(getViewText(R.id.tv_taxation)))), view);
						// tv_allowance holds net plus the two allowance totals, and tv_deduction
						// holds that figure less the two deduction totals. So net 270, travel 60
						// and other 5 give 335.00, and meals 15 with other 0 leave 320.00.
						setViewText(R.id.tv_allowance, Util.roundTo2Decimal((Double.parseDouble(getViewText(R.id.tv_net_wage)) + Double.parseDouble(getViewText(R.id.tv_travel_total))+  Double.parseDouble(getViewText(R.id.tv_travel_other_total)))) + "", view);
						setViewText(R.id.tv_deduction,  Util.roundTo2Decimal((Double.parseDouble(getViewText(R.id.tv_allowance))- Double.parseDouble(getViewText(R.id.tv_meals_total)) - Double.parseDouble(getViewText(R.id.tv_meals_other_total))))  + "", view);
						// The amount payable is the tv_deduction figure again, 320.00 in the
						// example above.
						setViewText(R.id.tv_amountpayable, Util.roundTo2Decimal((Double.parseDouble(getViewText(R.id.tv_deduction)))) + "", view);
				}else{
					Util.getInstance();
					Util.showDialog(this, "Payrate does not exist", "Message");
				}
			}
    }
	 
}
