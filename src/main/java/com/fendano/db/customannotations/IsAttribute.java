package com.fendano.db.customannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * isAttribute = false: the field is no column of the model's table; it is neither written nor read.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IsAttribute {
    boolean isAttribute() default true;
}
