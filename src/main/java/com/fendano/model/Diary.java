/*
 * A diary entry with its owning user, date, title and description; the date is kept as a String.
 */
package com.fendano.model;

import com.fendano.db.customannotations.Properties;

import java.io.Serializable;

public class Diary implements Serializable {

    /**
     * A primitive long, so it holds 0 until assigned.
     */
    @Properties(isPrimary = true, isAllowNull = true, isUnique = true, isAutoinc = true)
    public long id;
    public long user_id;
    public String date;
    public String title;
    public String description;
}
