/*
 * Serializable order record with the receiver address and item lines nested as non-static inner
 * classes. Nearly every amount is a String; payType and status are ints, and express is an int
 * that starts at 3, while the other fields start as null, 0 or false until they are assigned.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

    /**
     * A new Order reports express as 3 until something assigns another value.
     */
    public int express = 3;
    public String id;
    public String realPrice;
    public String remarks;
    public String invoiceType;
    public String integral;
    public String name;
    public String zoneCode;
    public String totalPrice;
    public String invoiceContent;
    public String title;
    public int payType;
    public int status;
    public String tel;
    public String createAt;
    public String invoiceHead;
    public String updatedAt;
    public String billNum;
    public String street;
    public ReceiverAddress receiverAddress;
    public String zipcode;
    public String integralActualFee;
    public String freightFee;
    public String integralTotalFee;
    /**
     * Each element is an inner Items object and needs an enclosing Order instance to be
     * constructed.
     */
    public List<Items> items;

    public String expressCompanyCode;
    public String expressNum;
    public boolean hidden;

    public class ReceiverAddress implements Serializable {
        public String name;
        public String street;
        public String tel;
        public String id;
        public String zipCode;


    }

    public class Items implements Serializable {
        public String count;
        public String valid;
        public String price;
        public String customAttrKey;
        public String id;
        public String customAttrInfo;
        public String title;
        public String coverIcon;

    }
}
