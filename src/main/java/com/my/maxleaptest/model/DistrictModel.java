/*
 * Plain holder of four String fields for a district, CITY_CODE among them; it is not Serializable.
 */
package com.my.maxleaptest.model;

/**
 * 区县实体类
 */
public class DistrictModel {

    public String ID;
    public String NAME;
    public String CODE;
    public String CITY_CODE;

}
