/*
 * A tally entry for one employee on a record date, with run_number, travel flag and entry count,
 * tied to a property and a user.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsViewAttribute;
import com.fendano.db.customannotations.Properties;

public class Personal_Handler_Tally_Book {
    @Properties(isPrimary = true, isAllowNull = false, isUnique = true, isAutoinc = true)
    public int id;
    public long emp_id;
    public String record_date;
    public double run_number;
    public String is_travel;
    public int entry_count, p_id;
    public long user_id;
    public String added_on;


    /**
     * total and isTop are flagged IsViewAttribute, unlike the fields above.
     */
    @IsViewAttribute(IsViewAttribute = true)
    public double total;
    @IsViewAttribute(IsViewAttribute = true)
    public int isTop;
}
