/*
 * Data holder for a product category. The text fields can only be read, through getters, while the
 * boolean flags and isCheck are public for callers to read and write directly. It is Serializable,
 * so a whole category can be put into an Intent extra or a Bundle.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;

/**
 * A product category. Like Product, the text fields are private behind getters, while the flags
 * are public. seq and prodCount are strings, shown as they are.
 */
public class Category implements Serializable {

    /**
     * There are no setters: nothing in this class writes these fields, so they keep what the
     * object was built or deserialised with.
     */
    private String id;
    private String name;
    private String icon;
    private String description;
    private String remark;
    private String seq;
    private String prodCount;

    public boolean valid;
    public boolean recommend;
    public boolean allCategory;
    public boolean onSale;
    public boolean banner;
    /**
     * Set by CategoryAdapter on the client only ("true" or "false"); null until the row is drawn.
     */
    public String isCheck;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark() {
        return remark;
    }

    public String getSeq() {
        return seq;
    }

    public String getProdCount() {
        return prodCount;
    }
}
