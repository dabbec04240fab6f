package tv.garvoza.play.bean;

import java.util.List;

public class ProductLBean {
    private long rechargeGoldcoin;
    private List<ProductBean> list;
    private long popcoin;
    private String telephone;

    public long getRechargeGoldcoin() {
        return rechargeGoldcoin;
    }

    public void setRechargeGoldcoin(long rechargeGoldcoin) {
        this.rechargeGoldcoin = rechargeGoldcoin;
    }

    public long getPopcoin() {
        return popcoin;
    }

    public String getTelephone() {
        return telephone;
    }

    public List<ProductBean> getList() {
        return list;
    }

    public void setList(List<ProductBean> list) {
        this.list = list;
    }

}
