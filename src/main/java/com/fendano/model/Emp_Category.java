/*
 * A plain pair of an integer category ID and its name, with no annotations.
 */
package com.fendano.model;

public class Emp_Category {

    public int emp_cat_id;
    public String emp_category_name;
}
