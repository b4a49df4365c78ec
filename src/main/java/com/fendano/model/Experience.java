/*
 * A Serializable pair of an experience ID and its text.
 */
package com.fendano.model;

import java.io.Serializable;

public class Experience implements Serializable {
    public long exp_id;
    public String exp;
}
