package tv.garvoza.play.bean;

public class ProductsListBean {

    public static class ProductBean {
    }
}
