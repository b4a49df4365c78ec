/*
 * A Serializable mob record with its own key, a separate String m_id, a name, a pay rate, and the
 * IDs of its property and user.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsAttribute;
import com.fendano.db.customannotations.Properties;

import java.io.Serializable;

public class Mob implements Serializable {
    @Properties(isPrimary = true, isAllowNull = true, isUnique = true, isAutoinc = true)
    public long mob_id;
    public String m_id;
    public String mob_name;
    public long p_id, user_id;
    /**
     * property_name is the one field flagged isAttribute = false.
     */
    @IsAttribute(isAttribute = false)
    public String property_name;

    public String pay_rate;
}
