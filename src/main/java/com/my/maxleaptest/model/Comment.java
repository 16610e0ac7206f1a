/*
 * Serializable record of one comment; productId is an int here, while score stays a String.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Comment implements Serializable {

    public String createdAt;
    public String updatedAt;
    public String memId;
    public String username;
    public String score;
    public int productId;
    public String content;
    public String billNum;
}
