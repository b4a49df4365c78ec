/*
 * A staff tally entry that also carries emp_cat_id, with a long emp_id and int mob, property and
 * user IDs.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsViewAttribute;
import com.fendano.db.customannotations.Properties;

public class Wool_staff_tally_book {

    @Properties(isPrimary = true, isAllowNull = false, isUnique = true, isAutoinc = true)
    public int id;
    public int emp_cat_id;
    public long emp_id;
    public String record_date;
    public double run_number;
    public int mob_id;
    public int p_id;
    public int user_id;
    public String is_travel;
    public int entry_count;
    public String added_on;


    /**
     * emp_name, isTop and total are flagged IsViewAttribute; total is a double, matching
     * run_number.
     */
    @IsViewAttribute(IsViewAttribute = true)
    public String emp_name;
    @IsViewAttribute(IsViewAttribute = true)
    public int isTop;
    @IsViewAttribute(IsViewAttribute = true)
    public double total;
}
