/*
 * Serializable product record whose private fields are reached through getters and setters, except
 * valid, which is public. Prices, stock and counts are Strings and flags are booleans; the
 * accessors store and return values as given, with no parsing, checks or copies, so any list
 * passed in stays shared with the caller.
 */
package com.my.maxleaptest.model;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

    /**
     * Kept as text, so callers that compare or add prices must parse it first; it is null on a
     * fresh object.
     */
    private String price;
    private String vendor;
    private String description;
    private String detail;
    private String title;
    private String updatedAt;
    private String createdAt;
    private String saleCount;
    private String subTitle;
    private String freMeasure;
    private String id;
    private String serialNumber;
    private String bannerIcon;
    private String baseSaleCount;
    private boolean banner;
    /**
     * An int code, while the stock amount itself is a String, so the two cannot be compared
     * without parsing.
     */
    private int stockControl;
    private String stock;
    private boolean obvious;
    private String customService;
    private int subscript;
    private String originalPrice;
    private boolean multiSpec;
    private String vendorSource;
    private String remark;
    private String freightId;
    private String integralExchangeScale;
    private String obviousSeq;
    /**
     * Booleans start false, so a new Product reports isBanner, isObvious, isMultiSpec and
     * isIntegralExchangePermit as false until they are set.
     */
    private boolean integralExchangePermit;

    private String commentNum;

    private String expireTime;

    private String coverIcon;
    private List<Category> categories;
    private List<String> tags;
    private List<String> pics;


    /**
     * Stores the caller's own list reference, so later changes to that list show through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setFreMeasure(String freMeasure) {
        this.freMeasure = freMeasure;
    }

    /**
     * There is no format check; any string, including an empty one or null, is stored.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Shares the list the same way setTags does: the stored list is the caller's own object.
     */
    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public void setCoverIcon(String coverIcon) {
        this.coverIcon = coverIcon;
    }

    public void setObviousSeq(String obviousSeq) {
        this.obviousSeq = obviousSeq;
    }

    public void setStockControl(int stockControl) {
        this.stockControl = stockControl;
    }

    public void setBaseSaleCount(String baseSaleCount) {
        this.baseSaleCount = baseSaleCount;
    }

    public void setBannerIcon(String bannerIcon) {
        this.bannerIcon = bannerIcon;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setCustomService(String customService) {
        this.customService = customService;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setMultiSpec(boolean multiSpec) {
        this.multiSpec = multiSpec;
    }

    public void setVendorSource(String vendorSource) {
        this.vendorSource = vendorSource;
    }

    /**
     * originalPrice and price are stored separately; nothing here keeps one above the other.
     */
    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSubscript(int subscript) {
        this.subscript = subscript;
    }

    public void setObvious(boolean obvious) {
        this.obvious = obvious;
    }

    public void setIntegralExchangePermit(boolean integralExchangePermit) {
        this.integralExchangePermit = integralExchangePermit;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIntegralExchangeScale(String integralExchangeScale) {
        this.integralExchangeScale = integralExchangeScale;
    }

    /**
     * Writes onlineTime, which is declared near the end of the class; Java lets methods use a
     * field declared after them.
     */
    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    /**
     * Keeps the caller's list object; null is accepted and is later returned by getCategories.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }



    /**
     * The is prefix follows the bean naming convention for boolean properties; banner and
     * bannerIcon are set independently, so setting one does not imply the other.
     */
    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public String getBannerIcon() {
        return bannerIcon;
    }

    public String getBaseSaleCount() {
        return baseSaleCount;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this Product.
     */
    public List<Category> getCategories() {
        return categories;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCustomService() {
        return customService;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getFreMeasure() {
        return freMeasure;
    }

    public String getFreightId() {
        return freightId;
    }

    public String getId() {
        return id;
    }



    public String getIntegralExchangeScale() {
        return integralExchangeScale;
    }



    public String getObviousSeq() {
        return obviousSeq;
    }

    /**
     * Returns null until setOnlineTime is called.
     */
    public String getOnlineTime() {
        return onlineTime;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Returns the same list object that was passed to setPics, or null if none was set.
     */
    public List<String> getPics() {
        return pics;
    }

    /**
     * Returns the text as stored, e.g. "19.90" stays "19.90"; no rounding or currency handling
     * happens here.
     */
    public String getPrice() {
        return price;
    }


    public String getRemark() {
        return remark;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStock() {
        return stock;
    }

    /**
     * Returns 0 on a fresh object, the int default.
     */
    public int getStockControl() {
        return stockControl;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Also returns 0 when it was never set.
     */
    public int getSubscript() {
        return subscript;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }


    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getVendor() {
        return vendor;
    }


    public boolean isMultiSpec() {
        return multiSpec;
    }

    public String getVendorSource() {
        return vendorSource;
    }

    public boolean isObvious() {
        return obvious;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    /**
     * Declared after the accessors that use it; field order has no effect on behaviour here.
     */
    private String onlineTime;
    /**
     * Public with no accessor, so it is read and written directly; it starts as false.
     */
    public boolean valid;

}
