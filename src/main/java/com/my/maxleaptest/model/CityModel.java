/*
 * Plain holder of four String fields for a city; it is not Serializable, unlike most classes here.
 */
package com.my.maxleaptest.model;

/**
 * 城市实体类
 */
public class CityModel {
    public String CODE;
    public String ID;
    public String NAME;
    public String PROVINCE_CODE;
}
