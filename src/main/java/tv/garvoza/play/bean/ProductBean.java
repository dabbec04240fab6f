package tv.garvoza.play.bean;

public class ProductBean {
    private Long productid;
    private String price;
    private long goldcoin;
    private String saleinfo;
    private String giverate;
    private long subsidygoldcoin;

    /**
     * Marks a page-filling blank in the pay sheet's grid; no product from the server has this id.
     */
    private static final long INVALID_PRODUCT_ID = -10000L;

    public Long getProductid() {
        return productid;
    }

    public void setProductid(Long productid) {
        this.productid = productid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public String getSaleinfo() {
        return saleinfo;
    }

    public void setSaleinfo(String saleinfo) {
        this.saleinfo = saleinfo;
    }

    public String getGiverate() {
        return giverate;
    }

    public long getSubsidygoldcoin() {
        return subsidygoldcoin;
    }

    public void setProductInvalid() {
        productid = INVALID_PRODUCT_ID;
    }

    public boolean isProductInvalid() {
        return productid != null && productid == INVALID_PRODUCT_ID;
    }


    /** Chosen on the recharge page (PayFragment); not part of the server data. */
    private transient boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
