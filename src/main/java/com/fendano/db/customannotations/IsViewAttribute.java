package com.fendano.db.customannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * IsViewAttribute = true: the field is filled when rows are read (from a joined column) but is
 * never written to the model's table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IsViewAttribute {
    boolean IsViewAttribute() default true;
}
