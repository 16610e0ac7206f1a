/*
 * Serializable push message record; status and type are ints, while number and both timestamps are
 * Strings.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Push implements Serializable{

    public String objectId;
    public String identifierId;
    public String number;
    public int status;
    public String headImage;
    public String content;
    public String createdAt;
    public String updatedAt;
    public int type;
}
