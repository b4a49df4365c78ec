/*
 * Copies cursor rows into new model objects. Columns are matched to public fields by name once,
 * before the first row. Each row then gets an object from the no-argument constructor, and each
 * matched column is read with the getter for its field's type.
 */
package com.fendano.db;

import android.database.Cursor;

import com.fendano.db.customannotations.IsAttribute;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Turns cursor rows into model objects: each column fills the public field of its name, and where
 * a query returns a name twice the later column wins.
 */
public class RetriveData {

    public <T> ArrayList<T> getDataFromTable(Class<T> cls, Cursor c) {
        ArrayList<T> list = new ArrayList<T>();
        // A column with no matching public field, or one marked as not an attribute, stays null
        // and is skipped on every row.
        Field[] fields = new Field[c.getColumnCount()];
        for (int i = 0; i < fields.length; i++)
            fields[i] = field(cls, c.getColumnName(i));
        try {
            if (c.moveToFirst()) {
                do {
                    // Needs an accessible no-argument constructor. A reflection failure surfaces
                    // as IllegalStateException.
                    T item = cls.getDeclaredConstructor().newInstance();
                    for (int i = 0; i < fields.length; i++)
                        if (fields[i] != null)
                            set(fields[i], item, c, i);
                    list.add(item);
                } while (c.moveToNext());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static Field field(Class<?> cls, String column) {
        try {
            Field field = cls.getField(column);
            IsAttribute attribute = field.getAnnotation(IsAttribute.class);
            return attribute == null || attribute.isAttribute() ? field : null;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static void set(Field field, Object item, Cursor c, int i) throws IllegalAccessException {
        // long, int and double fields are read as numbers. Any other field type is set from
        // getString, which fails unless a String can be assigned to it.
        Class<?> type = field.getType();
        if (type == long.class)
            field.setLong(item, c.getLong(i));
        else if (type == int.class)
            field.setInt(item, c.getInt(i));
        else if (type == double.class)
            field.setDouble(item, c.getDouble(i));
        else
            field.set(item, c.getString(i));
    }
}
