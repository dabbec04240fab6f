/*
 * Data holder for one game entry: mostly string fields, an int count and a nullable Integer
 * product id. The product id has no accessor; the shown code uses it only as an invalid marker
 * through setProductInvalid and isProductInvalid.
 */
package com.yixia.privatechat.bean;

public class ProductBean {
    /**
     * Marker value for productid; setProductInvalid stores it and isProductInvalid tests for it.
     */
    private static final int INVALID_PRODUCT_ID = -10000;

    private String gid;

    private String name;
    private String title;
    private String gurl;
    private String cover;
    /**
     * Kept as strings, like the two time fields, so no numeric parsing happens here.
     */
    private String orders;
    private String visible;
    private String create_time;
    private String update_time;
    private String land;
    private String gtype;
    private String gameAppid;
    private int num;
    /**
     * Nullable, so an id that was never set reads as null, which isProductInvalid treats as valid.
     */
    private Integer productid;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setGurl(String gurl) {
        this.gurl = gurl;
    }

    public String getGurl() {
        return gurl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getOrders() {
        return orders;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getVisible() {
        return visible;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public String getLand() {
        return land;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getGtype() {
        return gtype;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getGameAppid() {
        return gameAppid;
    }

    public void setGameAppid(String gameAppid) {
        this.gameAppid = gameAppid;
    }

    public void setProductInvalid() {
        productid = INVALID_PRODUCT_ID;
    }

    public boolean isProductInvalid() {
        // The null check comes first because comparing a null Integer with the int constant would
        // unbox it and throw NullPointerException. With a value present, == unboxes and compares
        // numbers, so -10000 matches even though it lies outside the Integer cache.
        return productid != null && productid == INVALID_PRODUCT_ID;
    }
}
