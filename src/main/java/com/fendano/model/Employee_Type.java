/*
 * An employee type name linked to a category through emp_cat_id.
 */
package com.fendano.model;

public class Employee_Type {
    public long e_type_id, emp_cat_id;
    public String emp_type;
}
