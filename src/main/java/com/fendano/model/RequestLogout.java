package com.fendano.model;

import java.io.Serializable;

/**
 * Body of the Logout call: the service's user id and the device the user logs out from.
 */
public class RequestLogout implements Serializable {
    private long UserId;
    private String DeviceToken;

    public RequestLogout(User user) {
        UserId = user.getId();
        DeviceToken = user.getDevicetoken();
    }
}
