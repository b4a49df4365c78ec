/*
 * Shows a one-day shearing tally for one property: one row per shearer with running total,
 * brought-forward count, today's count and a travel mark, plus per-mob columns of the day's sheep
 * counts. setData runs one SQL query for the selected date. getMobListForColumn and
 * createListForLayout build the shared header map of mob columns, and getHeaderForMob and
 * getRowMobColumns turn it into equal-length cell lists. addTextLayout inserts those cells into
 * the header, each row and the footer. Footer sums are gathered while row cells are added, so rows
 * must be built before the footer is drawn.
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
import com.fendano.model.Personal_Property;
import com.fendano.model.Personal_Shearer_Tally_Book;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class PersonalWoolShearerListActivity extends BaseFragmentActivity {

    /********************************************************
     *************** GLOBAL VARIABLES
     **************************************************/
    private TextView textVDate, textVDay, textVBF, textVTvForDay, textVTvToDate;
    private LinearLayout llVHeader;
    /**
     * listV_Shearer receives one inflated row per shearer; llVHeader and llVFooter receive the
     * generated mob cells, inserted after their first two children.
     */
    private LinearLayout llVFooter, listV_Shearer;
    private Calendar cal;
    private ArrayList<Personal_Shearer_Tally_Book> list_Shearer;
    /**
     * Column totals for brought-forward, selected day and to-date; createRow adds to them, so
     * setData zeroes them before each rebuild.
     */
    private long totalBF, totalForDay, totalToDate;
    private LinearLayout mainHV_Shearer;
    private String selectedDate = "";
    private Personal_Property propertyDTO;
    private ArrayList<String> header_Labels = new ArrayList<>();
    /**
     * Maps each mob id to its column data; the LinkedHashMap keeps first-seen order, which fixes
     * the left-to-right order of mob columns in header, rows and footer alike.
     */
    LinkedHashMap<String, MobValue> header = new LinkedHashMap<>();
    /**
     * headerList holds one text per header cell; footerList holds per-column sums as strings,
     * index-aligned with the mob cells of every row.
     */
    public ArrayList<String> headerList = new ArrayList<>();
    public ArrayList<String> footerList = new ArrayList<>();

    /********************************************************
     *************** OVERRIDDEN METHODS
     **************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_team_woolshearer_list);
        init();
        super.onCreate(savedInstanceState);
        // setData reads propertyDTO.p_id, so the launching intent must carry a propertyDTO extra.
        // onResume also calls setData after this, so the list is built twice on first show.
        setData();
    }

    private void init() {
        setPersonalMenu();
        setFBack();
        setHeader("Shearers Tally Book");
        setRightIcon(R.drawable.btn_add_new);

        cal = Calendar.getInstance();
        // cal and selectedDate change together: cal drives the date labels, and selectedDate is
        // the string compared with record_date in the query.
        selectedDate = Util.getUserDateFormatForSqlite(cal);

        if(getIntent() != null && getIntent().getExtras() != null) {
            if(getIntent().getExtras().getSerializable("propertyDTO") != null) {
                propertyDTO = (Personal_Property) getIntent().getExtras().getSerializable("propertyDTO");
            }
        }

        textVDate = (TextView) findViewById(R.id.tv_date);
        textVDay = (TextView) findViewById(R.id.tv_day);
        textVBF = (TextView) findViewById(R.id.tv_bf);
        textVTvForDay = (TextView) findViewById(R.id.tv_for_day);
        textVTvToDate = ((TextView) findViewById(R.id.tv_to_date));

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
            case R.id.btn_next:
                // Calendar.add rolls over month and year, so stepping forward from the last day of
                // a month lands on the first of the next.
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
                // The add screen gets the same property; when it closes, onResume resets the date
                // to today and reloads.
                Intent intent = new Intent(this, PersonalAddWoolShearer.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("propertyDTO", propertyDTO);
                intent.putExtras(bundle);
                startActivity(intent);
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

    /********************************************************
     *************** CLASS SPECIFIC METHODS
     **************************************************/
    private void setData() {
        totalBF = totalForDay = totalToDate = 0;
        listV_Shearer.removeAllViews();

        // tb2 sums sheep_count per employee over all records up to and including selectedDate for
        // this property, so every shearer with any earlier tally gets a row. tb1 covers only the
        // selected day: its sum as total_today, and comma-joined sheep counts and mob ids in
        // matching positions. It is left-joined, so a shearer with no tally that day gets nulls
        // there. travel_tab is at most one record of that day, joined to every row without a
        // condition, so is_travel is the same for all rows.
        list_Shearer = DatabaseHelper.getInstance(this).getListFromTableWithRowQuery(Personal_Shearer_Tally_Book.class, String.format("select  tb1.*,tb2.complete_total as complete_total ,tb2.id as oldid ,tb2.name as old_emp_name,travel_tab.is_travel from  (select  secTab.*,user.name ,sum(sheep_count) as complete_total  from  (select personal_shearer_tally_book.*  from personal_shearer_tally_book order by record_date asc  ) as secTab INNER JOIN user ON user.user_id=secTab.emp_id where record_date <= '%s' and p_id=%s group by emp_id) as tb2 LEFT OUTER JOIN  (select  name,table1.*  from user INNER JOIN   (select  tablewithmob.*,sum(tablewithmob.sheep_count) as total_today,tablewithmob.id as isTop ,GROUP_CONCAT(tablewithmob.sheep_count, ', ') AS arr_shep_count,GROUP_CONCAT(tablewithmob.mob_id, ', ') AS  arr_m_ids ,GROUP_CONCAT(tablewithmob.mob_id, ', ') AS  arr_mob_ids , count(tablewithmob.sheep_count) as count from (select  personal_shearer_tally_book.*,mob_id  from personal_shearer_tally_book  order by record_date asc)  as tablewithmob where record_date = '%s' and p_id=%s group by emp_id ) as table1  where  user.user_id=table1.emp_id) as tb1 ON tb1.emp_id=tb2.emp_id left outer join (select *  from personal_shearer_tally_book where record_date = '%s' and p_id=%s limit 0,1) as travel_tab", selectedDate,
                 propertyDTO.p_id, selectedDate, propertyDTO.p_id, selectedDate, propertyDTO.p_id));
        // The header map must be filled before the header cells are drawn and before any row asks
        // getRowMobColumns for its cells.
        getMobListForColumn();
        getHeaderForMob();
        addTextLayout(headerList, llVHeader, 1);
        // On a null list the header is drawn, but no rows, footer, totals or date labels are
        // updated.
        if (list_Shearer == null) {
            return;
        }
        Personal_Shearer_Tally_Book dto;
        for (int i = 0; i < list_Shearer.size(); i++) {
            dto = list_Shearer.get(i);
            View view = createRow(i, dto);
            listV_Shearer.addView(view);
        }
        // Placed after the loop because footerList is summed while each row's mob cells are added.
        addTextLayout(footerList, llVFooter, 3);
        mainHV_Shearer.invalidate();
        textVDate.setText("Date : " + Util.getUserDateFormatforMainList(cal));
        textVDay.setText("Day Of Week : " + Util.getDay(cal));
        textVTvToDate.setText(totalToDate + "");
        textVBF.setText(totalBF + "");
        textVTvForDay.setText(totalForDay + "");

    }

    /**
     * Builds one row and adds its counts to the totals. Example: complete_total 120 and
     * total_today 30 show 120 to date, 30 today and 90 brought forward, adding 90, 30 and 120 to
     * totalBF, totalForDay and totalToDate. When the two are equal, the brought-forward cell shows
     * "-". A row whose old_emp_name is null shows "-" for today and counts its whole total as
     * brought forward.
     */
    public View createRow(int i, Personal_Shearer_Tally_Book dto) {
        View rowView = LayoutInflater.from(this).inflate(R.layout.row_shearer_tallybook_list_item,
                null);
        rowView.setTag(i);
        ((TextView) rowView.findViewById(R.id.tv_srno)).setText((i + 1) + ".");
        ((TextView) rowView.findViewById(R.id.tv_shearername)).setText(dto.old_emp_name);
        ((TextView) rowView.findViewById(R.id.tv_totaltodate)).setText(dto.complete_total + "");
        ((TextView) rowView.findViewById(R.id.tv_totaltoday))
                .setText((dto.old_emp_name != null) ? (dto.total_today + "") : "-");
        ((TextView) rowView.findViewById(R.id.tv_lstbf))
                .setText(((dto.complete_total - dto.total_today) != 0)
                        ? ((dto.complete_total - dto.total_today) + "")
                        : "-");
        // The row root is used as a LinearLayout; its mob cells go in after its first two
        // children, one for each header cell.
        addTextLayout(getRowMobColumns(i), (LinearLayout) rowView, 2);
        if (dto.old_emp_name != null) {
            // The travel icon is set only for "1" or "0"; any other value leaves the layout's own
            // image.
            if (dto.is_travel != null && dto.is_travel.equals("1")) {
                ((ImageView) rowView.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_correct);
            } else if (dto.is_travel != null && dto.is_travel.equals("0")) {
                ((ImageView) rowView.findViewById(R.id.cb_travel)).setImageResource(R.drawable.icon_wrong);
            }
        }
        totalBF += (dto.old_emp_name != null) ? (dto.complete_total - dto.total_today)
                : dto.complete_total;
        totalToDate += dto.complete_total;
        totalForDay += (dto.old_emp_name != null) ? dto.total_today : 0;
        return rowView;
    }

    /**
     * Clears the column map and both cell lists, then merges every row's mob data into the map,
     * keyed by row index.
     */
    private void getMobListForColumn() {
        header.clear();
        headerList.clear();
        footerList.clear();
        for (int i = 0; i < list_Shearer.size(); i++) {
            Personal_Shearer_Tally_Book dto = list_Shearer.get(i);
            createListForLayout(dto.arr_m_ids,dto.arr_shep_count,dto.arr_mob_ids, i);
        }
        System.out.print("successfull");
    }
    @Override
    protected void onResume() {
        super.onResume();
        cal = Calendar.getInstance();
        selectedDate = Util.getUserDateFormatForSqlite(cal);
        setData();
    }
    /**
     * In the query both id strings are GROUP_CONCAT(mob_id), so the label equals the key.
     * sheepCounts holds the sheep counts at matching positions. A null mobIds means no mob cells
     * for the row.
     */
    public void createListForLayout(String mobLabels,String sheepCounts,String mobIds,int rowPosition){
        if(mobIds == null){
            return;
        }
        // GROUP_CONCAT joins with ", ", so every piece after the first keeps a leading space. Keys
        // are trimmed here, while counts keep the space until addTextLayout trims them for
        // parsing.
        String[] mobIdArray = mobIds.split(",");
        String[] mobLabelArray = mobLabels.split(",");
        String[] sheepCountArray = sheepCounts.split(",");
        String mobcheck = "";
        for (int i = 0; i < mobIdArray.length; i++) {
             String key = mobIdArray[i].trim();
            // Skips a key equal to the one just handled. A key that comes back later, as in "4, 7,
            // 4", is gathered again with the same counts and replaces its own entry, so the result
            // is unchanged.
            if (mobcheck.equals(key)) continue;
            mobcheck = key;
            ArrayList<String> mobCounts = new ArrayList<String>();
            // Collects every count for this mob in this row, in order. Example: ids "4, 4, 7" with
            // counts "10, 12, 5" give mob 4 the list 10, 12 and mob 7 the list 5.
            for (int j = 0; j < mobIdArray.length; j++) {
                String key2 = mobIdArray[j].trim();

                if (key2.equals(key)) {
                    mobCounts.add(sheepCountArray[j]);
                }
            }
            // maxlength keeps the longest count list any row has for this mob, which sets how many
            // cells the mob spans. Re-putting a known key keeps its position in the map.
            if (header.containsKey(key)) {
                MobValue value = header.get(key);
                if (value.maxlength < mobCounts.size()) {
                    value.maxlength = mobCounts.size();
                }
                value.countsByRow.put(rowPosition, mobCounts);
                header.put(key, value);
            } else {
                MobValue value =  new MobValue(key, mobLabelArray[i]);
                value.maxlength = mobCounts.size();
                value.countsByRow.put(rowPosition, mobCounts);
                header.put(key, value);
            }


        }
    }
    /**
     * Emits each mob's label followed by maxlength - 1 blanks, so a mob with maxlength 3 spans the
     * label, "" and "". The header thus has as many cells as each row from getRowMobColumns.
     */
    public void getHeaderForMob() {
        for (String key : header.keySet()) {
            MobValue value = header.get(key);
            headerList.add(value.label);
            for (int i = 1; i < value.maxlength; i++) {
                headerList.add("");
            }
        }
        System.out.print("This is test for success");
    }

    /**
     * Returns maxlength cells per mob, in map order, for the given row. It pads with "-" where the
     * row has fewer counts or none. Example: maxlength 2 and counts 10 give 10 and "-"; a row
     * without that mob gives "-" and "-".
     */
    public ArrayList<String> getRowMobColumns(int position) {
        ArrayList<String> values = new ArrayList<String>();
        for (String key : header.keySet()) {
            MobValue value = header.get(key);
            ArrayList<String> list = value.countsByRow.get(position);

            for (int j = 0; j < value.maxlength; j++) {
                if (list != null && j < list.size()) {
                    values.add(list.get(j));
                } else {
                    values.add("-");
                }
            }
        }

        return values;
    }

    /**
     * Column data for one mob: its label, its id, the per-row count lists keyed by row index, and
     * the longest list seen.
     */
    public class MobValue implements Serializable {
        public String label;
        public String id;
        public LinkedHashMap<Integer, ArrayList<String>> countsByRow = new LinkedHashMap<Integer, ArrayList<String>>();
        public int maxlength = 0;

        public MobValue(String mob_id, String mob_label) {

            id = mob_id;
            label = mob_label;
        }
    }


    /**
     * Inserts one fixed-width, single-line cell per text, starting at child index 2. viewType 1
     * styles header cells, 2 styles row cells, and any other value styles footer cells; only type
     * 2 adds to footerList.
     */
    public void addTextLayout(ArrayList<String> cellTexts, LinearLayout outerlayout, int viewType) {
        int i = 0;
        if (viewType != 2) {
            // Header and footer are reused across reloads, so earlier generated cells are removed
            // from index 2 until six children remain. Rows are freshly inflated and skip this.
            while (outerlayout.getChildCount() > 6) {
                outerlayout.getChildAt(2).setVisibility(View.GONE);
                outerlayout.removeViewAt(2);
            }
            outerlayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        for (String str : cellTexts) {

            TextView textView = new TextView(getApplicationContext());
            textView.setText(str);
            textView.setMinWidth(100);
            textView.setWidth(100);
            if (viewType == 1) {
                textView.setTextAppearance(this, R.style.tv_row_header_center);
                textView.setBackgroundColor(getResources().getColor(R.color.text_background));
            } else if (viewType == 2) {
                // Adds this cell to the footer column of the same index; a "-" only makes sure
                // that column exists with "0". Example: rows 10, "-" then 5, 3 leave footerList
                // 15, 3. A cell that is not a whole number after trimming makes Long.parseLong
                // throw NumberFormatException.
                long FooterValue;
                long mobValue;
                if (!str.equals("-")) {
                    if (footerList.size() > i) {
                        FooterValue = Long.parseLong(footerList.get(i).trim());
                        mobValue = Long.parseLong(str.trim());
                        footerList.set(i, (FooterValue + mobValue) + "");
                    } else {
                        mobValue = Long.parseLong(str.trim());
                        footerList.add(mobValue + "");
                    }
                } else {
                    if (footerList.size() <= i) {
                        footerList.add("0");
                    }
                }
                textView.setTextAppearance(this, R.style.tv_row_value_center);
                textView.setBackgroundColor(getResources().getColor(R.color.row_background));
            }
            else {
                textView.setTextAppearance(this, R.style.tv_row_value_center);
                textView.setBackgroundColor(getResources().getColor(R.color.row_background));
            }
            // Min, exact and max width are all 100 px, so header, row and footer cells line up
            // column by column.
            textView.setMaxWidth(100);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The 1 px left margin leaves a gap between neighbouring cells.
            params.setMargins(1, 0, 0, 0);//left,top,right,bottom
            textView.setLayoutParams(params);
            textView.setLines(1);
            outerlayout.addView(textView, i + 2);
            i++;

        }

    }

}
