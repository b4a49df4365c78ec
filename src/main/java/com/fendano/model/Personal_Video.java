/*
 * A video record with a name, a file path and an owning user.
 */
package com.fendano.model;

import android.graphics.Bitmap;

import com.fendano.db.customannotations.IsAttribute;
import com.fendano.db.customannotations.Properties;

public class Personal_Video {
    @Properties(isPrimary = true, isAllowNull = true, isUnique = true, isAutoinc = true)
    public long id;
    public String name;
    public String video_path;
    public long user_id;
    /**
     * is_checked and bitmap are flagged isAttribute = false; bitmap holds an
     * android.graphics.Bitmap rather than a path.
     */
    @IsAttribute(isAttribute = false)
    public boolean is_checked;
    @IsAttribute(isAttribute = false)
    public Bitmap bitmap;


}
