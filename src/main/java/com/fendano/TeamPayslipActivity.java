/*
 * Builds a payslip for one employee of a property over a date range. init reads the signed-in user
 * from preferences and the property from the intent extras, then fills the start and end date
 * fields from the property's dates. Picking an employee in a dialog calls setReport, and so does
 * changing a date once an employee is chosen. setReport queries the db by employee type, works out
 * row totals as quantity times rate and inflates one row per record plus a summary row. The
 * summary row derives gross wages, superannuation, tax and the payable amount, reading several
 * earlier values back through getViewText, so its fields must be set in the order shown.
 */
package com.fendano;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.fendano.common.Util;
import com.fendano.model.Employee;
import com.fendano.model.Property;
import com.fendano.model.TeamReport;
import com.fendano.model.User;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This activity fetches the payslip of a selected team employee for a
 * property from the database and shows it.
 */
public class TeamPayslipActivity extends BaseFragmentActivity {
	private User userDTO;
	/**
	 * Start and end of the report range; both begin as the current time and are replaced by the
	 * property's dates when present.
	 */
	private Calendar calS, calE;
	private ArrayList<Employee> empList;
	/**
	 * Employee picked in the dialog; null until then, so the date pickers only rebuild the report
	 * once it is set.
	 */
	private Employee employeeDTO;
	/**
	 * Set only when the intent carries a "propertyDTO" extra; the employee dialog and setReport
	 * both read its p_id.
	 */
	private Property propertyDTO;
	private ArrayList<TeamReport> teamReportList;
	private LinearLayout llValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		// The layout is set before init so that the view lookups inside init find their views.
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

	private void init() {
		setTeamMenu();
		setFBack();
		setHeader("Pay Slip");
		setRight();

		// Container that setReport clears and refills with payslip rows.
		llValues = (LinearLayout) findViewById(R.id.ll_rows);

		userDTO = (User) Util.getObjectFromPref(this,
				"user_info");

		setTouchNClick(R.id.et_employee);
		setTouchNClick(R.id.et_sdate);
		setTouchNClick(R.id.et_edate);

		calS = Calendar.getInstance();
		calE = Calendar.getInstance();
		// The employee field starts with a prompt until a name is chosen.
		setViewText(R.id.et_employee, "Select Employee Name");
		setViewText(R.id.tv_label, "Select a Employee");

		// ===getting data from property===
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("propertyDTO") != null) {
			propertyDTO = (Property) getIntent().getExtras().getSerializable(
					"propertyDTO");

			setViewText(R.id.et_propertyname, propertyDTO.property_name);

			if (propertyDTO.start_date != null
					&& !propertyDTO.start_date.equals("")) {
				calS = Util.getCalendarFromString(propertyDTO.start_date);

				setViewText(R.id.et_sdate, Util.getUserDateFormatForReport(calS));

			} else {
				// With no property start date, the start field shows calE, which at this point
				// still holds the current time because calE is only replaced further down.
				setViewText(R.id.et_sdate, Util.getUserDateFormatForReport(calE));

			}
			if (propertyDTO.end_date != null
					&& !propertyDTO.end_date.equals("")) {
				calE = Util.getCalendarFromString(propertyDTO.end_date);

				setViewText(R.id.et_edate, Util.getUserDateFormatForReport(calE));

			} else {
				setViewText(R.id.et_edate, Util.getUserDateFormatForReport(calE));

			}
		}
	}

	@Override
	public void onClick(View view) {
		// Back and the right-hand icon both close the screen; the three input fields open their
		// pickers; other ids go to the base class.
		switch (view.getId()) {
		case R.id.iv_team_menu:
			showTeamMenu();
			break;
		case R.id.ivf_back:
		case R.id.iv_right:
			finish();
			break;
		case R.id.et_edate:
			showEDatePicker();
			break;
		case R.id.et_employee:
			showEmployeeDialog();
			break;
		case R.id.et_sdate:
			showSDatePicker();
			break;

		default:
			super.onClick(view);
			break;
		}

	}

	public void showEmployeeDialog() {

		// The list is reloaded on every open. The dialog's "which" index maps straight to empList,
		// so names[] must keep the same order. An empty list gives an empty dialog.
		empList = db.getAllEmployee(userDTO.getId(), propertyDTO.p_id);

		Log.d("", "");
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		String[] names = new String[empList.size()];

		for (int i = 0; i < empList.size(); i++) {
			names[i] = empList.get(i).emp_name;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, names);

		alert.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The chosen index shows the employee's name and type, keeps the employee for
				// later date changes and rebuilds the report at once.
				setViewText(R.id.et_employee,
						empList.get(which).emp_name);

				setViewText(R.id.et_emp_type,
						empList.get(which).emp_type);

				employeeDTO = empList.get(which);

				setReport();

			}
		});

		alert.show();

	}

	public void showSDatePicker() {
		DatePickerDialog dpd = new DatePickerDialog(this,
				R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The new date is only applied while the picker's view is shown.
						if (view.isShown()) {
							calS.set(year, monthOfYear, dayOfMonth);

							setViewText(R.id.et_sdate,
									Util.getUserDateFormatForReport(calS));

							// A new start date clears the end field, so the end date has to be
							// picked again for the range.
							setViewText(R.id.et_edate, "");
							if (employeeDTO != null) {

								setReport();
							}

						}

					}
				}, calS.get(Calendar.YEAR), calS.get(Calendar.MONTH),
				calS.get(Calendar.DATE));
		dpd.show();
	}

	public void showEDatePicker() {
		DatePickerDialog dpd = new DatePickerDialog(this,
				R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (view.isShown()) {
							calE.set(year, monthOfYear, dayOfMonth);
							setViewText(R.id.et_edate,
									Util.getUserDateFormatForReport(calE));
							if (employeeDTO != null) {
								setReport();
							}
						}
					}
				}, calE.get(Calendar.YEAR), calE.get(Calendar.MONTH),
				calE.get(Calendar.DATE));

		// The end picker cannot go earlier than the current start date.
		dpd.getDatePicker().setMinDate(calS.getTimeInMillis());
		dpd.show();

	}

	/**
	 * The report range comes from the text of the two date fields, converted by Util.convertDate1,
	 * not from calS and calE directly.
	 */
	public void setReport() {
		llValues.removeAllViews();

		// Type 1 rows keep their own rate when it is non-empty and not "0", otherwise take the
		// employee's rate; e.g. quantity "120" at rate "2.5" gives total "300.0". A row with
		// neither rate keeps the total the db returned.
		if (employeeDTO.e_type_id == 1) {
			teamReportList = db.getTeamShearerReport(userDTO.getId(),
					employeeDTO.emp_id, propertyDTO.p_id,
					Util.convertDate1(getViewText(R.id.et_sdate)),
					Util.convertDate1(getViewText(R.id.et_edate)));
			employeeDTO.travel_count = db.getTeamShearerTravelCount(userDTO.getId(), employeeDTO.emp_id, propertyDTO.p_id, Util.convertDate1(getViewText(R.id.et_sdate)),
					Util.convertDate1(getViewText(R.id.et_edate)));
			for (int i = 0; i < teamReportList.size(); i++) {
				if (teamReportList.get(i).pay_rate != null
						&& !teamReportList.get(i).pay_rate.equals("")
						&& !teamReportList.get(i).pay_rate.equals("0")) {
					teamReportList.get(i).total = ""
							+ Util.parseDouble(teamReportList.get(i).quantity)
							* Util.parseDouble(teamReportList.get(i).pay_rate);
				} else if (employeeDTO.pay_rate != null
						&& !employeeDTO.pay_rate.equals("")
						&& !employeeDTO.pay_rate.equals("0")) {

					teamReportList.get(i).pay_rate = employeeDTO.pay_rate;
					teamReportList.get(i).total = ""
							+ Util.parseDouble(teamReportList.get(i).quantity)
							* Util.parseDouble(employeeDTO.pay_rate);
				}
			}
		} else if (employeeDTO.e_type_id == 2) {
			// ===when shearer is team handler===
			teamReportList = db.getTeamHandlerReport(userDTO.getId(),
					employeeDTO.emp_id, propertyDTO.p_id,
					Util.convertDate1(getViewText(R.id.et_sdate)),
					Util.convertDate1(getViewText(R.id.et_edate)));
			employeeDTO.travel_count = db.getTeamHandlerTravelCount(userDTO.getId(), employeeDTO.emp_id, propertyDTO.p_id, Util.convertDate1(getViewText(R.id.et_sdate)),
					Util.convertDate1(getViewText(R.id.et_edate)));
			// For every other employee type, each row's rate is replaced by the employee's rate
			// before the total is worked out.
			if (teamReportList != null && teamReportList.size() > 0) {
				for (int i = 0; i < teamReportList.size(); i++) {
					teamReportList.get(i).pay_rate = employeeDTO.pay_rate;
					teamReportList.get(i).total = ""
							+ Util.parseDouble(teamReportList.get(i).quantity)
							* Util.parseDouble(teamReportList.get(i).pay_rate);
				}
			}
		} else {
			// ==when shearer is not a team handler but its a staff===
			teamReportList = db.getTeamStaffReport(userDTO.getId(),
					employeeDTO.emp_id, propertyDTO.p_id,
					Util.convertDate1(getViewText(R.id.et_sdate)),
					Util.convertDate1(getViewText(R.id.et_edate)),
					employeeDTO.e_type_id);
			employeeDTO.travel_count = db.getTeamStaffTravelCount(userDTO.getId(), employeeDTO.emp_id, propertyDTO.p_id, Util.convertDate1(getViewText(R.id.et_sdate)),
					Util.convertDate1(getViewText(R.id.et_edate)), employeeDTO.e_type_id);
			if (teamReportList != null && teamReportList.size() > 0) {
				for (int i = 0; i < teamReportList.size(); i++) {
					teamReportList.get(i).pay_rate = employeeDTO.pay_rate;
					teamReportList.get(i).total = ""
							+ Util.parseDouble(teamReportList.get(i).quantity)
							* Util.parseDouble(teamReportList.get(i).pay_rate);
				}
			}
		}

		if (teamReportList.size() == 0) {
			Util.showDialog(this, "No tallybook record found",
					"Message");
			return;
		}

		// ===check for pay rate exist or not===
		// isPayRateMissing is true when no usable pay rate is found
		boolean isPayRateMissing = false;
		// For type 1, a rate counts as missing only if no row has a non-empty rate and the
		// employee's rate is empty too; a rate of "0" still counts as present here. Other types
		// look only at the employee's rate.
		if (employeeDTO.e_type_id == 1) {
			isPayRateMissing = true;
			for (TeamReport report : teamReportList) {
				if (report.pay_rate != null && !report.pay_rate.equals("")) {
					isPayRateMissing = false;
					break;
				}
			}
			if (isPayRateMissing && employeeDTO.pay_rate != null
					&& !employeeDTO.pay_rate.equals("")) {
				isPayRateMissing = false;
			}
		} else if (employeeDTO.pay_rate == null
				|| employeeDTO.pay_rate.equals("")) {
			isPayRateMissing = true;
		}

		if (isPayRateMissing) {
			Util.showDialog(this, "Pay Rate does not exist",
					"Message");
			return;
		}

		llValues.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(this);

		View view;

		Log.d("===teamReportList==", "" + teamReportList.size());
		double gross_wages = 0;
		// i is declared outside the loop so that afterwards it equals the list size and numbers
		// the summary rows; with 3 records those rows are numbered 4, 5, 6 and 7.
		int i = 0;
		if (teamReportList.size() > 0) {
			for (i = 0; i < teamReportList.size(); i++) {
				// a single record without a pay rate is not shown
				if (teamReportList.size() == 1
						&& (teamReportList.get(i).pay_rate == null
								|| teamReportList.get(i).pay_rate.equals("0.00")
								|| teamReportList.get(i).pay_rate.equals("0")
								|| teamReportList.get(i).pay_rate.equals(""))) {
					continue;
				}
				view = inflater.inflate(R.layout.row_payslip_item, null);
				setViewText(R.id.tv_sn, (i + 1) + "", view);
				setViewText(R.id.tv_mobid, teamReportList.get(i).mob_id, view);
				setViewText(R.id.tv_desc,
						teamReportList.get(i).description, view);
				if (teamReportList.get(i).pay_rate != null
						&& !teamReportList.get(i).pay_rate.equals("")) {
					setViewText(
							R.id.tv_rate,
							(Util.roundTo2Decimal(Util
									.parseDouble(teamReportList
											.get(i).pay_rate)) + ""),
							view);
				} else {
					setViewText(R.id.tv_rate, "0.00", view);
				}
				if (teamReportList.get(i).pay_rate != null) {
					// The quantity shows as "0" when it rounds to 0.00, and otherwise as the raw
					// quantity string; Double.parseDouble needs a numeric quantity here.
					String qtykg = Util.roundTo2Decimal(Double.parseDouble(teamReportList.get(i).quantity));
					if (qtykg.equals("0.00")) {
						qtykg = "0";
					} else {
						qtykg = teamReportList.get(i).quantity;
					}
					setViewText(R.id.iv_quantity, qtykg, view);
				} else {
					setViewText(R.id.iv_quantity, "0.00", view);
				}
				setViewText(R.id.tv_type, "Per Head", view);
				if (teamReportList.get(i).total != null) {
					setViewText(R.id.tv_total,
							""
									+ Util.roundTo2Decimal(Util.parseDouble(teamReportList.get(i).total)),
							view);
				} else {
					setViewText(R.id.tv_total, "0.00", view);
				}
				// Gross wages add up the unrounded totals, so the printed gross can differ
				// slightly from the sum of the rounded row totals.
				if (teamReportList.get(i).total != null) {
					gross_wages = gross_wages
							+ Double.parseDouble(teamReportList.get(i).total);
				}
				// Each row is tagged with its index in teamReportList.
				view.setTag(i);
				llValues.addView(view);
			}
		}
		// ===row for the other charges===
		if (llValues.getChildCount() > 0) {
			view = inflater.inflate(R.layout.row_payslip_item1, null);
			// The row is added before its fields are filled, and the fields are read back later
			// through getViewText.
			llValues.addView(view);
			int serialnumber = i;
			setViewText(R.id.tv_travel_id, (serialnumber + 1) + "", view);
			setViewText(R.id.tv_travel_other_id, (++serialnumber + 1) + "", view);
			setViewText(R.id.tv_meals_id, (++serialnumber + 1) + "", view);
			setViewText(R.id.tv_meals_other_id, (++serialnumber + 1) + "", view);

			setViewText(R.id.tv_travel_rate,
					Util.roundTo2Decimal(employeeDTO.allowance_for_travel),
					view);
			setViewText(R.id.tv_travel_other_rate,
					Util.roundTo2Decimal(employeeDTO.allowance_for_other),
					view);
			setViewText(R.id.tv_meals_rate,
					Util.roundTo2Decimal(employeeDTO.deduction_for_meal),
					view);
			setViewText(R.id.tv_meals_other_rate,
					Util.roundTo2Decimal(employeeDTO.deducation_for_other),
					view);

			// Travel quantity is "0" when the travel allowance rounds to 0.00, and otherwise the
			// travel count loaded in the type branch above; the other three quantities are 1 or 0
			// flags.
			String travel_count = Util.roundTo2Decimal(employeeDTO.allowance_for_travel);
			if (travel_count.equals("0.00")) {
				travel_count = "0";
			} else {
				travel_count = "" + employeeDTO.travel_count;
			}
			setViewText(R.id.iv_travel_quantity, travel_count, view);
			setViewText(
					R.id.iv_travel_other_quantity,
					Util.roundTo2Decimal(employeeDTO.allowance_for_other).equals(
							"0.00") ? "0" : "1", view);
			setViewText(
					R.id.iv_meals_quantity,
					Util.roundTo2Decimal(employeeDTO.deduction_for_meal).equals(
							"0.00") ? "0" : "1", view);
			setViewText(
					R.id.iv_meals_other_quantity,
					!Util.roundTo2Decimal(employeeDTO.deducation_for_other).equals(
							"0.00") ? "1" : "0", view);

			// ===getting value for allowance_note and deducation_note if
			// exist===
			if (employeeDTO.allowance_note != null
					&& employeeDTO.allowance_note.length() > 0)
				setViewText(R.id.desc_other_1,
						employeeDTO.allowance_note, view);

			if (employeeDTO.deduction_note != null
					&& employeeDTO.deduction_note.length() > 0)
				setViewText(R.id.desc_other_2,
						employeeDTO.deduction_note, view);

			setHeader(employeeDTO.description);
			// Travel total is rate times quantity, both read back from the views, e.g. 25.00 × 3
			// gives 75.00; each of the other three totals is just its rate.
			setViewText(
					R.id.tv_travel_total,
					""
							+ Util.roundTo2Decimal((Double.parseDouble(getViewText(R.id.tv_travel_rate)) * Double
									.parseDouble(getViewText(R.id.iv_travel_quantity)))),
					view);
			setViewText(R.id.tv_travel_other_total, ""
					+ Util.roundTo2Decimal(Double.parseDouble(getViewText(R.id.tv_travel_other_rate))), view);
			setViewText(R.id.tv_meals_total, ""
					+ Util.roundTo2Decimal(Double.parseDouble(getViewText(R.id.tv_meals_rate))), view);
			setViewText(R.id.tv_meals_other_total, ""
					+ Util.roundTo2Decimal(Double.parseDouble(getViewText(R.id.tv_meals_other_rate))), view);

			setViewText(R.id.tv_gross_wages, ""
					+ String.format("%.2f", gross_wages), view);
			// Superannuation is a percentage of gross, e.g. 9.5 on 1000 gives 95.00; it is
			// displayed only and not taken from the net wage.
			if (employeeDTO.superannuation != null
					&& !employeeDTO.superannuation.equals("")) {
				setViewText(
						R.id.tv_superannuation,
						Util.roundTo2Decimal((""
								+ (Double
										.parseDouble(employeeDTO.superannuation)
										* gross_wages / 100))), view);
			} else {
				setViewText(R.id.tv_superannuation, "0.00");
			}
			// Tax is likewise a percentage of gross wages.
			if (employeeDTO.payable_tax != null
					&& !employeeDTO.payable_tax.equals("")) {
				setViewText(
						R.id.tv_taxation,
						""
								+ Util.roundTo2Decimal(Double
										.parseDouble(employeeDTO.payable_tax)
										* gross_wages / 100), view);
			} else {
				setViewText(R.id.tv_taxation, "0.00");
			}

			// Net wage is gross minus the tax text, e.g. 1000 minus 150.00 gives 850.00.
			setViewText(
					R.id.tv_net_wage,
					""
							+ Util.roundTo2Decimal((gross_wages - Double
									.parseDouble(getViewText(R.id.tv_taxation)))), view);

			// This field holds net wage plus both travel totals, e.g. 850 + 75 + 20 = 945.00.
			setViewText(R.id.tv_allowance, Util.roundTo2Decimal(Double
					.parseDouble(getViewText(R.id.tv_net_wage))
					+ Double.parseDouble(getViewText(R.id.tv_travel_total))
					+ Double.parseDouble(getViewText(R.id.tv_travel_other_total))), view);

			// This field subtracts both meal totals from the previous figure, e.g. 945 − 30 − 10 =
			// 905.00, which becomes the amount payable.
			setViewText(R.id.tv_deduction, Util.roundTo2Decimal(Double
					.parseDouble(getViewText(R.id.tv_allowance))
					- Double.parseDouble(getViewText(R.id.tv_meals_total)) - Double
							.parseDouble(getViewText(R.id.tv_meals_other_total))), view);
			setViewText(R.id.tv_amountpayable, Util.roundTo2Decimal(Double.parseDouble(getViewText(R.id.tv_deduction))), view);
		} else {
			Util.getInstance();
			Util.showDialog(this, "Payrate does not exist", "Message");
		}
	}

}
