/*
 * Serializable log entry of four String fields: operation, time, user and location.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Trace implements Serializable {

    public String operation;
    public String createdAt;
    public String username;
    public String location;

}
