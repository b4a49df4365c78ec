/*
 * A staff tally entry that links an employee category and an employee to a record date,
 * run_number, property, user, travel flag and entry count.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsViewAttribute;
import com.fendano.db.customannotations.Properties;

public class Personal_Whool_staff_tally_book {

    @Properties(isPrimary = true, isAllowNull = false, isUnique = true, isAutoinc = true)
    public int id;
    public int emp_cat_id;
    public long emp_id;
    public String record_date;
    public double run_number;
    public int p_id;
    public int user_id;
    public String is_travel;
    public int entry_count;
    public String added_on;


    /**
     * isTop, emp_name and total are flagged IsViewAttribute; total is a double, like run_number.
     */
    @IsViewAttribute(IsViewAttribute = true)
    public int isTop;
    @IsViewAttribute(IsViewAttribute = true)
    public String emp_name;
    @IsViewAttribute(IsViewAttribute = true)
    public double total;
}
