package tv.garvoza.play.bean.event;

public class ShowUserCardBean {
    private long memberId;
    private String nickName;
    private int level;
    private int nobleLevel;
    private String avatar;
    private int from;

    public long getMemberId() {
        return memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getLevel() {
        return level;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public ShowUserCardBean(long memberId, String nickName, int level, int nobleLevel, String avatar) {
        this.memberId = memberId;
        this.nickName = nickName;
        this.level = level;
        this.nobleLevel = nobleLevel;
        this.avatar = avatar;
    }
}
