/*
 * Serializable payment record; createdTime is a long stored beside the String createdAt, and this
 * class does not keep the two in step.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Record implements Serializable{

    public long createdTime;
    public String createdAt;
    public String money;
    public String id;
    public String status;
    public String totalFee;
    public String billNum;
    public String channel;
    public String currency;
}
