package tv.garvoza.play.bean.coupon;

public class CouponListResult {
}
