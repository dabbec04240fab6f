package tv.garvoza.play.bean.coupon;

import java.util.List;

/** A page of /live/api_coupon/all: the room's coupons. */
public class CouponListResult {
    private List<CouponBean> list;

    public List<CouponBean> getList() {
        return list;
    }
}
