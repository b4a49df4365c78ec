/*
 * A Serializable incident report tied to a user, a property and an employee by ID, with the date,
 * location, witness, suggestion and injury_notifiable values all held as Strings.
 */
package com.fendano.model;

import com.fendano.db.customannotations.Properties;

import java.io.Serializable;

public class Incident implements Serializable {
    @Properties(isPrimary = true, isAllowNull = false, isUnique = true, isAutoinc = true)
    public long id;
    public String incident_date;
    public String location;
    public String witness_name;
    public long user_id;
    public String description;

    public long p_id;
    public String created_on;
    public String suggestion;
    public String injury_notifiable;
    public long emp_id;
}
