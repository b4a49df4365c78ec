/*
 * A record of one bale, with record date, bale number, classic_spec, brand, remark, weight and
 * loading check all as Strings, tied to a user and a property.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsAttribute;
import com.fendano.db.customannotations.Properties;

public class Whool_Book {
    @Properties(isPrimary = true, isAllowNull = false, isUnique = true, isAutoinc = true)
    public long whool_id;
    public String record_date;
    public String bale_no;
    public String classic_spec;

    public String bale_brand;
    public String remark;
    public String weight;
    public long user_id, p_id;
    public String created_on;
    public String loading_check;
    /**
     * property_name is the one field flagged isAttribute = false.
     */
    @IsAttribute(isAttribute = false)
    public String property_name;
}
