/*
 * A shearer tally entry for an employee on a record date, keyed by a long id, with long mob and
 * property IDs, a travel flag, sheep count, entry count, user and added_on.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsViewAttribute;
import com.fendano.db.customannotations.Properties;

public class Shearer_Tally_Book {
    @Properties(isPrimary = true, isAllowNull = false, isUnique = true, isAutoinc = true)
    public long id;
    public long emp_id;
    public String record_date;
    public long mob_id, p_id;
    public String is_travel;
    public int sheep_count;
    public int entry_count;
    public long user_id;
    public String added_on;


    /**
     * Every field from here down is flagged IsViewAttribute: three arr_ Strings; the longs
     * complete_total, oldid and total_today; the ints count, isTop and m_id; and the mob, employee
     * and old employee names as Strings.
     */
    @IsViewAttribute(IsViewAttribute = true)
    public String arr_mob_ids;
    @IsViewAttribute(IsViewAttribute = true)
    public String arr_m_ids;
    @IsViewAttribute(IsViewAttribute = true)
    public String arr_shep_count;
    @IsViewAttribute(IsViewAttribute = true)
    public long complete_total;
    @IsViewAttribute(IsViewAttribute = true)
    public long oldid;
    @IsViewAttribute(IsViewAttribute = true)
    public long total_today;
    @IsViewAttribute(IsViewAttribute = true)
    public int count;
    @IsViewAttribute(IsViewAttribute = true)
    public int isTop;
    @IsViewAttribute(IsViewAttribute = true)
    public String mob_name;
    @IsViewAttribute(IsViewAttribute = true)
    public String emp_name;
    @IsViewAttribute(IsViewAttribute = true)
    public String old_emp_name;
    @IsViewAttribute(IsViewAttribute = true)
    public int m_id;
}
