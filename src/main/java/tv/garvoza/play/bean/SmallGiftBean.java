package tv.garvoza.play.bean;

public class SmallGiftBean {
    private Integer giftId;
    private Integer productId;
    private int number;
    private int isHaveBuy;
    private int isRecharge;
    private int isForbidden;
    private String forbiddenTips;
    private String tips;

    public Integer getGiftId() {
        return giftId;
    }

    public void setGiftId(Integer giftId) {
        this.giftId = giftId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getIsHaveBuy() {
        return isHaveBuy;
    }

    public void setIsHaveBuy(int isHaveBuy) {
        this.isHaveBuy = isHaveBuy;
    }

    public int getIsRecharge() {
        return isRecharge;
    }

    public void setIsRecharge(int isRecharge) {
        this.isRecharge = isRecharge;
    }

    public int getIsForbidden() {
        return isForbidden;
    }

    public void setIsForbidden(int isForbidden) {
        this.isForbidden = isForbidden;
    }

    public String getForbiddenTips() {
        return forbiddenTips;
    }

    public void setForbiddenTips(String forbiddenTips) {
        this.forbiddenTips = forbiddenTips;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

}
