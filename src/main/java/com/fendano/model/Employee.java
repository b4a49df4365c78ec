/*
 * A Serializable employee record holding contact details and pay settings, linked to a type, an
 * experience entry, a property and a user through its ID fields. Pay rate, tax, allowances and
 * deductions are all Strings, so any arithmetic needs parsing first.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsAttribute;
import com.fendano.db.customannotations.Properties;

import java.io.Serializable;

public class Employee implements Serializable {
    @Properties(isPrimary = true, isAllowNull = true, isUnique = true, isAutoinc = true)
    public long emp_id;


    public String emp_name;

    public String address;
    public String telephone;
    public String allowance_for_other, deducation_for_other;
    public String dob;
    public String deduction_for_meal, superannuation, allowance_for_travel;
    public String deduction_note, allowance_note;
    public String payable_tax;
    public String pay_rate;
    public String description;
    public long e_type_id;
    public long exp_id;
    public long p_id, user_id;
    /**
     * These four fields are flagged isAttribute = false, unlike the unannotated fields above.
     */
    @IsAttribute(isAttribute = false)
    public String emp_type;
    @IsAttribute(isAttribute = false)
    public String experience;
    @IsAttribute(isAttribute = false)
    public String property_name;
    @IsAttribute(isAttribute = false)
    public int travel_count;


}
