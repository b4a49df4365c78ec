/*
 * Builds SQL text, and the matching argument arrays, for storing a model object as a row. Insert
 * statements list each public field that counts as a column, in getFields order. They skip an
 * auto-increment primary key that is still 0, so the database assigns it. insertArgs walks the
 * same fields with the same tests, so its nth value binds to the nth "?". Deletes match on the
 * first field marked primary.
 */
package com.fendano.db;

import com.fendano.db.customannotations.IsAttribute;
import com.fendano.db.customannotations.IsViewAttribute;
import com.fendano.db.customannotations.Properties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SQL of DatabaseHelper's generic row access. The table is the model's class name in lower case
 * and its columns are the model's public fields; values go in as the arguments that insertArgs
 * and deleteArgs give, one per "?".
 */
public class QueryBuilder {

    /**
     * Both insert forms share the text built by into and differ only in the leading template.
     */
    public String insert(Object obj) {
        return DBConstants.querytemplete._INSERT_ROW + into(obj);
    }

    public String insertOrReplace(Object obj) {
        return DBConstants.querytemplete._INSERT_REPLACE_ROW + into(obj);
    }

    public String deleteRecord(Object obj) {
        // Throws IllegalArgumentException when the class has no field marked primary.
        Field key = primaryKey(obj.getClass());
        // The key name is paired with a "?" placeholder, which deleteArgs fills.
        String where = String.format(DBConstants.querytemplete._WHERE_CLAUSE_WITH_EQUAL, key.getName(), "?");
        return String.format(DBConstants.querytemplete._BASE_DELETE, tableName(obj.getClass().getName()), where);
    }

    public Object[] deleteArgs(Object obj) {
        // One value, the primary key, for the single "?" of deleteRecord.
        return new Object[]{value(primaryKey(obj.getClass()), obj)};
    }

    public Object[] insertArgs(Object obj) {
        List<Object> values = new ArrayList<>();
        for (Field field : obj.getClass().getFields()) {
            Object value = value(field, obj);
            // Same tests and field order as into, so each value lines up with its placeholder.
            if (isColumn(field) && !isNewKey(field, value))
                values.add(value);
        }
        return values.toArray();
    }

    public String getAllRowsFrom(String className) {
        return String.format(DBConstants.querytemplete._GETALLROWS_FROM_TABLE, tableName(className));
    }

    private String into(Object obj) {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Field field : obj.getClass().getFields()) {
            Object value = value(field, obj);
            if (!isColumn(field) || isNewKey(field, value))
                continue;
            // Commas go only between entries. A model with no columns leaves both lists empty.
            if (columns.length() > 0) {
                columns.append(',');
                values.append(',');
            }
            columns.append(field.getName());
            values.append('?');
        }
        return String.format(DBConstants.querytemplete._BASE_INSERT_REPLACE, tableName(obj.getClass().getName()),
                columns, values);
    }

    private static String tableName(String className) {
        // Takes the text after the last dot and lower-cases it with ROOT so the device locale
        // cannot change letters. For example, com.fendano.model.Personal_Video gives
        // personal_video, and a name without a dot is used whole.
        return className.substring(className.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    private static Field primaryKey(Class<?> cls) {
        // The first primary field in getFields order is the key.
        for (Field field : cls.getFields()) {
            Properties properties = field.getAnnotation(Properties.class);
            if (properties != null && properties.isPrimary())
                return field;
        }
        throw new IllegalArgumentException(cls.getName() + " has no primary key");
    }

    private static boolean isColumn(Field field) {
        IsAttribute attribute = field.getAnnotation(IsAttribute.class);
        IsViewAttribute view = field.getAnnotation(IsViewAttribute.class);
        // A field is a column unless IsAttribute says false or IsViewAttribute says true. Fields
        // without either annotation are columns.
        return (attribute == null || attribute.isAttribute()) && (view == null || !view.IsViewAttribute());
    }

    private static boolean isNewKey(Field field, Object value) {
        Properties properties = field.getAnnotation(Properties.class);
        // Only an auto-increment primary key equal to 0 counts as new, and the cast expects a
        // numeric field. Any other value, such as 7, is written as given.
        return properties != null && properties.isPrimary() && properties.isAutoinc()
                && ((Number) value).longValue() == 0;
    }

    private static Object value(Field field, Object obj) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            // getFields returns only public fields, so an access failure is rethrown unchecked
            // instead of declared.
            throw new IllegalStateException(e);
        }
    }
}
