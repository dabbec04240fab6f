package tv.garvoza.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A paged list reply: {list, total, totalPage}.
 */
public class ResponseDataBean<T> implements Serializable {
    private List<T> list;
    private int total;
    private int totalPage;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
