/*
 * Plain holder of three String fields for a province; it is not Serializable.
 */
package com.my.maxleaptest.model;

/**
 * 省实体类
 */
public class ProvinceModel {

    public String ID;
    public String NAME;
    public String CODE;
}
