/*
 * Serializable holder for one user ID, read and written through its getter and setter.
 */
package com.fendano.model;

import java.io.Serializable;

public class CheckIsAppRequest implements Serializable {
    private long UserId;

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }
}
