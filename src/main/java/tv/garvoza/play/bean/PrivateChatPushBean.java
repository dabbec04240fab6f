package tv.garvoza.play.bean;

public class PrivateChatPushBean {
    private int type;
    private long from_user_id;
    private boolean toIndex;
    private int isSys;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(long from_user_id) {
        this.from_user_id = from_user_id;
    }

    public boolean isToIndex() {
        return toIndex;
    }

    public void setToIndex(boolean toIndex) {
        this.toIndex = toIndex;
    }

    public int getIsSys() {
        return isSys;
    }

    public void setIsSys(int isSys) {
        this.isSys = isSys;
    }

}
