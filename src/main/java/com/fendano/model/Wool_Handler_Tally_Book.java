/*
 * A handler tally entry for one employee on a record date, with run_number, mob, property, travel
 * flag and entry count; the employee, mob and user IDs are ints here.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsViewAttribute;
import com.fendano.db.customannotations.Properties;

public class Wool_Handler_Tally_Book {
    @Properties(isPrimary = true, isAllowNull = false, isUnique = true, isAutoinc = true)
    public int id;
    public int emp_id;
    public String record_date;
    public double run_number;
    public int mob_id;
    public String is_travel;
    public int entry_count, p_id;
    public int user_id;
    public String added_on;


    /**
     * total, isTop and emp_name are flagged IsViewAttribute; total is a double, like run_number.
     */
    @IsViewAttribute(IsViewAttribute = true)
    public double total;
    @IsViewAttribute(IsViewAttribute = true)
    public int isTop;
    @IsViewAttribute(IsViewAttribute = true)
    public String emp_name;
}
