/*
 * A shearer tally entry for one employee on a record date, holding mob, pay rate, property, sheep
 * count and entry count, plus user and added_on fields. mob_id is a String in this class. The
 * fields flagged IsViewAttribute, from arr_mob_ids onward, sit alongside the entry fields: the
 * three arr_ fields are Strings, while complete_total, oldid and total_today are longs.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsViewAttribute;
import com.fendano.db.customannotations.Properties;

public class Personal_Shearer_Tally_Book {
    @Properties(isPrimary = true, isAllowNull = false, isUnique = true, isAutoinc = true)
    public long id;
    public long emp_id;
    public String record_date;
    public String mob_id;
    public String is_travel;
    public String pay_rate;
    public long p_id;
    public int sheep_count;
    public int entry_count;
    public long user_id;
    public String added_on;

    @IsViewAttribute(IsViewAttribute = true)
    public String arr_mob_ids;
    @IsViewAttribute(IsViewAttribute = true)
    public String arr_m_ids;
    @IsViewAttribute(IsViewAttribute = true)
    public String arr_shep_count;
    @IsViewAttribute(IsViewAttribute = true)
    public long complete_total;
    @IsViewAttribute(IsViewAttribute = true)
    public int count;
    @IsViewAttribute(IsViewAttribute = true)
    public int isTop;
    @IsViewAttribute(IsViewAttribute = true)
    public String emp_name;
    @IsViewAttribute(IsViewAttribute = true)
    public String old_emp_name;

    @IsViewAttribute(IsViewAttribute = true)
    public long oldid;
    @IsViewAttribute(IsViewAttribute = true)
    public long total_today;
    /**
     * m_id is an int here, while mob_id above is a String.
     */
    @IsViewAttribute(IsViewAttribute = true)
    public int m_id;
}
