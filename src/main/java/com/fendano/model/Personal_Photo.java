/*
 * A photo record with a name, a file path and an owning user.
 */
package com.fendano.model;

import com.fendano.db.customannotations.IsAttribute;
import com.fendano.db.customannotations.Properties;

public class Personal_Photo {
    @Properties(isPrimary = true, isAllowNull = true, isUnique = true, isAutoinc = true)
    public long id;
    public String name;
    public String photo_path;
    public long user_id;
    /**
     * is_checked is flagged isAttribute = false, unlike the other fields.
     */
    @IsAttribute(isAttribute = false)
    public boolean is_checked;
}
