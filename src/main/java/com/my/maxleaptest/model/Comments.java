/*
 * Serializable comment record that also carries product details; unlike Comment, productId is a
 * String, and type and status are ints.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

public class Comments implements Serializable {

    public String createdAt;
    public String updatedAt;
    public String billNum;
    public String memId;
    public String score;
    public String username;
    public String content;
    public String productId;
    public String id;

    public ProductInfo productInfo;
    public String prodTitle;
    public String prodSubTitle;
    public int type;
    public String prodOriginalPrice;
    public int status;

    /**
     * Static nested, so it can be created without a Comments instance; price is an int, unlike the
     * String prices used elsewhere.
     */
    public static class ProductInfo implements Serializable {

        public String coverIcon;
        public String title;
        public int price;
    }
}
