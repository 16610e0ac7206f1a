/*
 * Serializable record of one application with no logic; apart from the int type every field is a
 * String, so values such as integral are kept as text and never parsed here.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Apply implements Serializable {

    public int type;
    public String objectId;
    public String installationId;
    public String levelId;
    public String integral;
    public String phone;
    public String status;
    public String createdAt;
    public String updatedAt;
    public String password;
    public String nickName;
    public String introducerId;
    public String introducerName;
    public String describe;


}
