/*
 * A Serializable property record: name, owner, description, and start and end dates as Strings,
 * plus the owning user ID as an int.
 */
package com.fendano.model;

import com.fendano.db.customannotations.Properties;

import java.io.Serializable;

public class Property implements Serializable {
    @Properties(isPrimary = true, isAllowNull = true, isUnique = true, isAutoinc = true)
    public long p_id;
    public String property_name;
    public String property_owner_name;
    public String property_description;
    public String start_date;
    public String end_date;
    public int user_id;
}
