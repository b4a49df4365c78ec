/*
 * Shows one property's shearer tally for a chosen day. Each shearer gets a total to date, a count
 * for the day, an amount brought forward and a column for each mob shorn that day, with a header
 * row above and a footer of column sums below. setData runs one SQLite query and turns each
 * shearer's concatenated mob and count strings into the shared header map. It then builds the
 * header row, one row per shearer, and last the footer. Building rows fills footerList and the
 * three totals as a side effect, so the footer and summary labels can only be written after every
 * row exists. The previous and next buttons shift the Calendar a day and reload, and onResume
 * resets it to today.
 */
package com.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendano.common.Util;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Property;
import com.fendano.model.Shearer_Tally_Book;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class TeamWoolShearerListActivity extends BaseFragmentActivity {

	private TextView textVDate, textVDay, textVBF, textVTvForDay,
			textVTvToDate;
	private LinearLayout listV_Shearer;
	private LinearLayout mainHV_Shearer, llVHeader, llVFooter;
	private ArrayList<Shearer_Tally_Book> list_Shearer;
	/**
	 * These summary sums are accumulated inside createRow, not in setData. They are zeroed at the
	 * start of each load.
	 */
	private long totalBF;
	private long totalForDay;
	private long totalToDate;
	private String selectedDate = "";
	private Calendar cal;
	private Property propertyDTO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		setContentView(R.layout.activity_team_woolshearer_list);
		init();
		super.onCreate(savedInstanceState);
		setData();

	}

	private void init() {
		setTeamMenu();
		setFBack();
		setHeader("Shearers Tally Book");
		setRightIcon(R.drawable.btn_add_new);

		cal = Calendar.getInstance();
		selectedDate = Util.getUserDateFormatForSqlite(cal);

		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("propertyDTO") != null) {

			// Read in init, before setData, whose query uses propertyDTO.p_id.
			propertyDTO = (Property) getIntent().getExtras()
					.getSerializable("propertyDTO");
		}

		textVDate = (TextView) findViewById(R.id.tv_date);
		textVDay = (TextView) findViewById(R.id.tv_day);
		textVBF = (TextView) findViewById(R.id.tv_bf);
		textVTvForDay = (TextView) findViewById(R.id.tv_for_day);
		textVTvToDate = (TextView) findViewById(R.id.tv_to_date);
		llVHeader = (LinearLayout) findViewById(R.id.ll_header);
		llVFooter = (LinearLayout) findViewById(R.id.ll_footer);

		listV_Shearer = (LinearLayout) findViewById(R.id.ll_shearer);
		mainHV_Shearer = (LinearLayout) findViewById(R.id.hv_mainview);

		setTouchNClick(R.id.btn_next);
		setTouchNClick(R.id.btn_previous);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivf_back:
			finish();
			break;
		case R.id.btn_next:
			cal.add(Calendar.DAY_OF_YEAR, 1);
			selectedDate = Util.getUserDateFormatForSqlite(cal);
			setData();
			break;
		case R.id.btn_previous:
			cal.add(Calendar.DAY_OF_YEAR, -1);
			selectedDate = Util.getUserDateFormatForSqlite(cal);
			setData();
			break;
		case R.id.iv_right:
			Intent intent = new Intent(this, TeamAddWoolShearer.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("propertyDTO", propertyDTO);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void setData() {

		totalBF = 0;
		totalForDay = 0;
		totalToDate = 0;
		listV_Shearer.removeAllViews();

		// tb2 gives every shearer with any tally up to the day, with complete_total. tb1 is
		// left-joined onto it and holds only shearers with rows on the day itself, with
		// total_today and lists of sheep counts, mob codes and mob ids joined by comma and space.
		// A shearer with nothing on the day therefore has a null emp_name and null lists, while
		// old_emp_name from tb2 is still set. travel_tab adds is_travel from the shearer's
		// lowest-id row on the day.
		list_Shearer = DatabaseHelper
				.getInstance(this)
				.getListFromTableWithRowQuery(
						Shearer_Tally_Book.class,
						String.format(
								"select  tb1.*,tb2.complete_total as complete_total ,tb2.id as oldid ,tb2.emp_name as old_emp_name,travel_tab.is_travel as is_travel from "
										+ "  (select  secTab.*,employee.emp_name from (select shearer_tally_book .*,sum(sheep_count) as complete_total from shearer_tally_book where record_date <= '%s' and p_id=%s group by emp_id) as secTab INNER JOIN employee ON employee.emp_id=secTab.emp_id) as tb2  "
										+ "LEFT OUTER JOIN \n"
										+ " (select  emp_name,table1.*  from employee  INNER JOIN   (select  tablewithmob.*,sum(tablewithmob.sheep_count) as total_today,tablewithmob.id as isTop ,GROUP_CONCAT(tablewithmob.sheep_count, ', ') AS arr_shep_count,GROUP_CONCAT(tablewithmob.m_id, ', ') AS  arr_m_ids ,GROUP_CONCAT(tablewithmob.mob_id, ', ') AS  arr_mob_ids , count(tablewithmob.sheep_count) as count  from "
										+ "(select  shearer_tally_book.*,mob.m_id  from shearer_tally_book  INNER JOIN  mob ON shearer_tally_book.mob_id =mob.mob_id order by record_date asc)  as tablewithmob  where record_date = '%s' and p_id=%s "
										+ " group by emp_id ) as table1  where  employee.emp_id=table1.emp_id) as tb1  ON tb1.emp_id=tb2.emp_id left outer join (select * from shearer_tally_book where id in (select min(id) from shearer_tally_book where record_date='%s' and p_id=%s group by emp_id) ) as travel_tab on travel_tab.emp_id=tb1.emp_id",
								selectedDate, propertyDTO.p_id,
								selectedDate, propertyDTO.p_id, selectedDate,
								propertyDTO.p_id));

		// The header map must be built before any row is made, because getRowMobColumns takes its
		// column layout from it. getMobListForColumn also clears headerList and footerList left
		// from the previous load.
		getMobListForColumn();
		getHeaderForMob();
		addTextLayout(headerList, llVHeader, 1);

		if (list_Shearer == null)
			return;

		for (int i = 0; i < list_Shearer.size(); i++) {
			Shearer_Tally_Book shearerTally = list_Shearer.get(i);
			listV_Shearer.addView(createRow(i, shearerTally));
		}
		// Style 3 writes footerList, which only holds complete sums after every row has gone
		// through createRow.
		addTextLayout(footerList, llVFooter, 3);
		mainHV_Shearer.invalidate();

		textVDate.setText("Date : " + Util.getUserDateFormatforMainList(cal));
		textVDay.setText("Day Of Week : " + Util.getDay(cal));
		textVTvToDate.setText("" + totalToDate);
		textVBF.setText("" + totalBF);
		textVTvForDay.setText("" + totalForDay);

	}

	/**
	 * Builds one shearer's row and adds its figures to the summary totals, so it must run once per
	 * shearer per load. A null emp_name means no rows on the day: the name then falls back to
	 * old_emp_name, the day column shows "-", and the whole complete_total counts as brought
	 * forward.
	 */
	public View createRow(int position, Shearer_Tally_Book shearerTallyBook) {
		View rowView;
		rowView = LayoutInflater.from(this).inflate(
				R.layout.row_shearer_tallybook_list_item, null);
		rowView.setTag(position);

		((TextView) rowView.findViewById(R.id.tv_srno)).setText(position + 1
				+ ".");
		((TextView) rowView.findViewById(R.id.tv_shearername))
				.setText((shearerTallyBook.emp_name != null ? shearerTallyBook.emp_name
						: shearerTallyBook.old_emp_name));
		((TextView) rowView.findViewById(R.id.tv_totaltodate))
				.setText(""+shearerTallyBook.complete_total);
		((TextView) rowView.findViewById(R.id.tv_totaltoday))
				.setText(shearerTallyBook.emp_name != null ? ""
						+ shearerTallyBook.total_today : "-");
		((TextView) rowView.findViewById(R.id.tv_lstbf)).setText(
				(shearerTallyBook.emp_name != null) ? ((shearerTallyBook.complete_total - shearerTallyBook.total_today) == 0) ? "-"
						: ""+ (shearerTallyBook.complete_total - shearerTallyBook.total_today)
						: shearerTallyBook.complete_total + "");

		// Mob cells are inserted into the inflated row, which must be a LinearLayout. Style 2 also
		// adds each cell's count into footerList.
		addTextLayout(getRowMobColumns(position), (LinearLayout) rowView, 2);

		if (shearerTallyBook.emp_name != null) {
			if (shearerTallyBook.is_travel != null
					&& shearerTallyBook.is_travel.equals("1")) {
				((ImageView) rowView.findViewById(R.id.cb_travel))
						.setImageResource(com.fendano.R.drawable.icon_correct);
			} else if (shearerTallyBook.is_travel != null
					&& shearerTallyBook.is_travel.equals("0")) {
				((ImageView) rowView.findViewById(R.id.cb_travel))
						.setImageResource(com.fendano.R.drawable.icon_wrong);
			}
		}

		// A shearer with rows on the day carries forward complete_total minus total_today. For
		// example, 250 to date with 80 today adds 170 here and 80 to the day total. The
		// brought-forward cell above follows the same rule and shows "-" for a zero difference.
		totalBF = totalBF
				+ ((shearerTallyBook.emp_name != null) ? (shearerTallyBook.complete_total - shearerTallyBook.total_today)
						: shearerTallyBook.complete_total);
		totalToDate = totalToDate + shearerTallyBook.complete_total;
		totalForDay = totalForDay
				+ ((shearerTallyBook.emp_name != null) ? shearerTallyBook.total_today
						: 0);

		return rowView;
	}

	// *************************************** Create Layout For Mobs

	public class MobValue implements Serializable {
		/**
		 * There is one MobValue per mob id. countsByRow maps a row index to the sheep counts that
		 * row has for this mob, in query order.
		 */
		public LinkedHashMap<Integer, ArrayList<String>> countsByRow = new LinkedHashMap<Integer, ArrayList<String>>();
		public String id;
		/**
		 * The mob code, taken from the first row in which the mob was seen.
		 */
		public String label;
		/**
		 * The largest number of entries any row has for this mob. This is how many sub-columns the
		 * mob gets in the header, the rows and the footer.
		 */
		public int maxlength = 0;

		public MobValue(String id, String name) {
			this.id = id;
			this.label = name;
		}

	}

	private ArrayList<String> header_Labels = new ArrayList<String>();
	/**
	 * Keyed by trimmed mob id. LinkedHashMap keeps first-seen order, and the header pass and the
	 * row passes both iterate keySet, so their columns line up.
	 */
	LinkedHashMap<String, MobValue> header = new LinkedHashMap<String, MobValue>();

	public ArrayList<String> headerList = new ArrayList<String>();
	/**
	 * Column sums as strings, one per mob sub-column, filled while the rows are built.
	 */
	public ArrayList<String> footerList = new ArrayList<String>();

	private void getMobListForColumn() {
		header.clear();
		headerList.clear();
		footerList.clear();
		// The row index i here matches the position createRow receives later, which is how
		// getRowMobColumns finds that row's counts.
		for (int i = 0; i < list_Shearer.size(); i++) {
			Shearer_Tally_Book shearerTally = list_Shearer.get(i);
			createListForLayout(shearerTally.arr_m_ids,
					shearerTally.arr_shep_count, shearerTally.arr_mob_ids, i);
		}
		System.out.print("successfull");

	}

	public void createListForLayout(String m_ids, String arr_shep_count,
			String mob_ids, int row) {
		// Null lists mean the shearer had no rows on the day. The row then gets no entries and is
		// padded with "-".
		if (mob_ids == null)
			return;
		// Splitting on "," leaves a leading space on every entry after the first, because
		// GROUP_CONCAT joined with ", ". Ids are trimmed before comparing, but counts are trimmed
		// only when summed.
		String[] mobIds = mob_ids.split(",");
		String[] m_idsArray = m_ids.split(",");
		String[] sheepCountArray = arr_shep_count.split(",");
		String oldID = "";
		for (int j = 0; j < mobIds.length; j++) {
			String mobId = mobIds[j].trim();

			// Entries are paired by index j across the three lists. oldID only skips a mob
			// repeated in consecutive entries, and for each new mob every matching entry in the
			// row is gathered. For example, ids "7, 7, 9" with counts "30, 25, 40" give mob 7 the
			// list 30, 25 and mob 9 the list 40, so mob 7 needs two sub-columns.
			if (!oldID.equals(mobId)) {
				ArrayList<String> innerList = new ArrayList<String>();
				for (int m = 0; m < mobIds.length; m++) {
					if (mobIds[m].trim().equals(mobId)) {

						innerList.add(sheepCountArray[m]);

					}
				}

				// A mob already seen keeps its first label and widens maxlength if this row has
				// more entries for it.
				if (header.containsKey(mobId)) {
					MobValue mobVal = header.get(mobId);
					if (mobVal.maxlength < innerList.size()) {
						mobVal.maxlength = innerList.size();
					}
					mobVal.countsByRow.put(row, innerList);
					header.put(mobId, mobVal);
				} else {
					MobValue mobVal = new MobValue(mobId, m_idsArray[j]);
					mobVal.maxlength = innerList.size();
					mobVal.countsByRow.put(row, innerList);
					header.put(mobId, mobVal);
				}
				oldID = mobId;

			}
		}

	}

	/**
	 * Emits each mob's label followed by maxlength minus one blanks. For example, maxlength 3
	 * gives the label and two empty cells, so header cells match the sub-columns.
	 */
	public void getHeaderForMob() {
		MobValue val;

		for (String key : header.keySet()) {
			val = header.get(key);
			headerList.add(val.label);

			for (int i = 1; i < val.maxlength; i++) {
				headerList.add("");
			}
		}
		System.out.print("This is test for success");
	}

	/**
	 * Emits exactly maxlength cells per mob for the given row: its counts first, then "-" for the
	 * rest. A count of 30 for a mob with maxlength 2 gives 30 and "-", and a row with no entry for
	 * the mob gets only "-".
	 */
	public ArrayList<String> getRowMobColumns(int row) {
		ArrayList<String> arrRowWiseColumns = new ArrayList<String>();
		MobValue columninfoObj;
		ArrayList<String> valuesList;
		for (String key : header.keySet()) {
			columninfoObj = header.get(key);
			valuesList = columninfoObj.countsByRow.get(row);
			for (int i = 0; i < columninfoObj.maxlength; i++) {
				if (valuesList != null && i < valuesList.size())
					arrRowWiseColumns.add(valuesList.get(i));
				else
					arrRowWiseColumns.add("-");
			}
		}
		return arrRowWiseColumns;

	}

	/**
	 * textStyle picks header (1), row value (2) or footer (3) styling. Style 2 also adds each cell
	 * into footerList by column position.
	 */
	public void addTextLayout(ArrayList<String> addList, LinearLayout viewLL,
			int textStyle) {
		if (textStyle != 2) {

			// Header and footer layouts persist across loads, and new cells go in from index 2.
			// Removing at index 2 until six children remain therefore clears the previous day's
			// cells. Rows are freshly inflated and skip this.
			while (viewLL.getChildCount() > 6) {
				View childView = viewLL.getChildAt(2);
				childView.setVisibility(View.GONE);
				viewLL.removeViewAt(2);
			}
			viewLL.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		int i = 0;
		TextView textView;
		for (String item_str : addList) {
			LayoutInflater abLayoutInflater = getLayoutInflater();

			textView = new TextView(getApplicationContext());

			textView.setText(item_str);
			textView.setMinWidth(100);
			textView.setWidth(100);

			if (textStyle == 1) {
				textView.setTextAppearance(this,
						R.style.tv_row_header_center);
				textView.setBackgroundColor(getResources().getColor(
						R.color.text_background));
			} else if (textStyle == 2) {
				// accumulate column totals for the footer row
				if (!item_str.equals("-")) {
					// If column i already has a sum, this count is added to it; for example, a sum
					// of 30 plus a cell of 10 gives 40. Otherwise this is the first row to reach
					// column i, since cells are visited in order, so the count starts it. Counts
					// must parse as long after trimming.
					if (footerList.size() > i) {
						long l = Long.parseLong(footerList.get(i))
								+ Long.parseLong(item_str.trim());
						footerList.set(i, l + "");

					} else {
						long l = Long.parseLong(item_str.trim());
						footerList.add(l + "");

					}
				} else {

					// A "-" still opens the column with 0, so later indexes stay matched to their
					// columns.
					if (!(footerList.size() > i)) {
						footerList.add("0");
					}
				}

				textView.setTextAppearance(this,
						R.style.tv_row_value_center);
				textView.setBackgroundColor(getResources().getColor(
						R.color.row_background));
			} else {
				textView.setTextAppearance(this,
						R.style.tv_row_value_center);
				textView.setBackgroundColor(getResources().getColor(
						R.color.row_background));

			}
			// The fixed 100-pixel width gives header, row and footer cells equal widths, so they
			// line up vertically.
			textView.setMaxWidth(100);
			textView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(1, 0, 0, 0);
			textView.setLayoutParams(lp);

			textView.setLines(1);
			// Offset by two so the dynamic cells follow the layout's first two children.
			viewLL.addView(textView, i + 2);
			i++;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets to today on each resume, including the one right after onCreate, so setData runs
		// twice on first show.
		cal = Calendar.getInstance();
		selectedDate = Util.getUserDateFormatForSqlite(cal);
		setData();
	}
}
