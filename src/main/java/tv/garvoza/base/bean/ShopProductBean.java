package tv.garvoza.base.bean;

import java.io.Serializable;
import java.util.List;

public class ShopProductBean implements Serializable {
    private int goodsHaveCoupon;
    private String goosCouponAmount;
    private List<ShopImgsBean> imgs;
    private String price;
    private String tburl;
    private String title;

    public int getGoodsHaveCoupon() {
        return goodsHaveCoupon;
    }

    public void setGoodsHaveCoupon(int goodsHaveCoupon) {
        this.goodsHaveCoupon = goodsHaveCoupon;
    }

    public String getGoosCouponAmount() {
        return goosCouponAmount;
    }

    public void setGoosCouponAmount(String goosCouponAmount) {
        this.goosCouponAmount = goosCouponAmount;
    }

    public List<ShopImgsBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ShopImgsBean> imgs) {
        this.imgs = imgs;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTburl() {
        return tburl;
    }

    public void setTburl(String tburl) {
        this.tburl = tburl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
