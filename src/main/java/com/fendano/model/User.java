/*
 * Plain serializable bean holding one account's data, with a getter and a setter per field and no
 * logic of its own. Its field names are the JSON keys that gson writes and reads. Renaming a field
 * therefore changes the key exchanged with the service and the one kept in preferences.
 */
package com.fendano.model;

import java.io.Serializable;

/**
 * The account: id and userid are the web service's, dbuserId the local database's row id.
 * Kept under "user_info" in the preferences and sent to the service as JSON by gson.
 */
public class User implements Serializable {
    /**
     * The tests expect this to equal userid after registration; RequestLogout sends it as UserId.
     */
    private long id;
    private long userid;
    /**
     * Defaults to 0 when never set or when the JSON carries no such key.
     */
    private long dbuserId;
    private String name;
    private String email;
    private String password;
    private String telephone;
    /**
     * Separate from telephone. The tests fill both with the same number, but a profile update
     * shows up here while the local row's telephone keeps the registered value.
     */
    private String telephoneno;
    /**
     * Sent by RequestLogout together with the id to say which device logs out.
     */
    private String devicetoken;
    private String dob;
    private String experience;
    /**
     * Kept as the text the service sends; in the tests, a login whose end date has passed opens
     * the subscription screen.
     */
    private String subscriptionendondate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getDbuserId() {
        return dbuserId;
    }

    public void setDbuserId(long dbuserId) {
        this.dbuserId = dbuserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTelephoneno() {
        return telephoneno;
    }

    public void setTelephoneno(String telephoneno) {
        this.telephoneno = telephoneno;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getSubscriptionendondate() {
        return subscriptionendondate;
    }

    public void setSubscriptionendondate(String subscriptionendondate) {
        this.subscriptionendondate = subscriptionendondate;
    }
}
