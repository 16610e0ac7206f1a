/*
 * Serializable description of an uploaded file; size and createTime are Strings, so size must be
 * parsed before any arithmetic.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class UploadPhoto implements Serializable{

    public String hash;
    public String contentType;
    public String uid;
    public String size;
    public String createTime;
    public String name;
    public String region;
    public String url;

}
