/*
 * Keeps the login a Camera was built with, so CameraListActivity can pass the UID, account and
 * password to connect and start; setPassword makes a changed security code apply to later calls.
 */
package com.belnevel.P2PCAMLIVE;

import com.tutk.IOTC.Camera;

/**
 * A camera with the name, UID, account and password it connects with.
 */
public class MyCamera extends Camera {
    private String mName;
    private String mUID;
    private String mAccount;
    private String mPassword;

    public MyCamera(String name, String uid, String account, String password) {
        mName = name;
        mUID = uid;
        mAccount = account;
        mPassword = password;
    }

    public String getUID() {
        return mUID;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
