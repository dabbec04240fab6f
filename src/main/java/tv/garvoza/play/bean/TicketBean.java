package tv.garvoza.play.bean;

public class TicketBean {
    private Desc desc;
    private int sendmax;
    private boolean selected;

    public Desc getDesc() {
        return desc;
    }

    public void setDesc(Desc desc) {
        this.desc = desc;
    }

    public int getSendmax() {
        return sendmax;
    }

    public void setSendmax(int sendmax) {
        this.sendmax = sendmax;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class Desc {
        private String name;

        public String getName() {
            return name;
        }
    }
}
