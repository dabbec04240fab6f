package tv.garvoza.play.bean;

import java.util.List;

public class AdListBean {
    private JbBean jb;

    public JbBean getJb() {
        return jb;
    }

    public void setJb(JbBean jb) {
        this.jb = jb;
    }

    public static class JbBean {
        private int subtype;
        private List<AdBean> list;

        public int getSubtype() {
            return subtype;
        }

        public List<AdBean> getList() {
            return list;
        }
    }
}
