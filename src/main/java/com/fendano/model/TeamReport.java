/*
 * A Serializable row that combines employee, type, property and user IDs with pay settings,
 * mob_id, total and quantity; the last three are Strings.
 */
package com.fendano.model;

import java.io.Serializable;

public class TeamReport implements Serializable {

    public long emp_id, e_type_id, user_id, p_id;
    public String emp_name;
    public String description;

    public String allowance_for_other, deducation_for_other;
    public String deduction_for_meal, superannuation, allowance_for_travel;
    public String deduction_note, allowance_note;
    public String mob_id;
    public String total;
    public String quantity;
    public String payable_tax;
    public String pay_rate;
}
