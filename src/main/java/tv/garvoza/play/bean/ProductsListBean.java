package tv.garvoza.play.bean;

import java.util.List;

public class ProductsListBean {
    private List<ProductBean> list;

    public List<ProductBean> getList() {
        return list;
    }

    public static class ProductBean {
        private String itemname;
        private String price;
        private String img;
        private String tburl;

        public String getItemname() {
            return itemname;
        }

        public String getPrice() {
            return price;
        }

        public String getImg() {
            return img;
        }

        public String getTburl() {
            return tburl;
        }
    }
}
