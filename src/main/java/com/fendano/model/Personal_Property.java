/*
 * A Serializable property record that adds pay settings, all as Strings, to the name, owner,
 * description and start and end dates, plus the owning user ID as an int.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsAttribute;
import com.fendano.db.customannotations.Properties;

import java.io.Serializable;

public class Personal_Property implements Serializable {
    @Properties(isPrimary = true, isAllowNull = true, isUnique = true, isAutoinc = true)
    public long p_id;
    public String property_name;
    public String property_owner_name;
    public String property_description;
    public String start_date;
    public String end_date;
    public String pay_rate;
    public String allowance_for_other, deducation_for_other;
    public String deduction_for_meal, superannuation, allowance_for_travel;
    public String deduction_note, allowance_note;
    public String payable_tax;
    public int user_id;
    public String description;
    /**
     * travel_count is the one field here flagged isAttribute = false.
     */
    @IsAttribute(isAttribute = false)
    public int travel_count;
}
