/*
 * Serializable level record; discount and integralFactor are Strings, so any arithmetic on them
 * must parse them first.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Level implements Serializable {

    public String updatedAt;
    public String createdAt;
    public String name;
    public String level;
    public String integralFactor;
    public String discount;
    public String id;
}
