package tv.garvoza.play.bean;

public class OrderBean {
    private String orderid;
    private int payratio;
    private int payType;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getPayratio() {
        return payratio;
    }

    public void setPayratio(int payratio) {
        this.payratio = payratio;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

}
