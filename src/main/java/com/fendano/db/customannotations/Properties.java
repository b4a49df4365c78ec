package com.fendano.db.customannotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column properties of a model field; the field that carries isPrimary is the table's key.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Properties {
    boolean isPrimary() default false;

    boolean isAllowNull() default true;

    boolean isUnique() default false;

    boolean isAutoinc() default false;
}
