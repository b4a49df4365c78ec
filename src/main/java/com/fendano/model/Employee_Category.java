/*
 * A pair of category ID and name; the ID is a long here.
 */
package com.fendano.model;

public class Employee_Category {

    public long emp_cat_id;
    public String emp_category_name;
}
