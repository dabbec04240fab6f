package tv.garvoza.play.bean.coupon;

public class CurrentCouponBean {
    private CouponBean currentCoupon;

    public CouponBean getCurrentCoupon() {
        return currentCoupon;
    }

    public void setCurrentCoupon(CouponBean currentCoupon) {
        this.currentCoupon = currentCoupon;
    }

}
