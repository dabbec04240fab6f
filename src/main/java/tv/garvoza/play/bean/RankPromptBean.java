package tv.garvoza.play.bean;

public class RankPromptBean {
    private int before;
    private int after;
    private int animation;
    private String transcenderNickName;
    private String transcenderAvatar;
    private String backwardNickName;
    private String backwardAvatar;

    public void setBefore(int before) {
        this.before = before;
    }

    public void setAfter(int after) {
        this.after = after;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void setTranscenderNickName(String transcenderNickName) {
        this.transcenderNickName = transcenderNickName;
    }

    public void setTranscenderAvatar(String transcenderAvatar) {
        this.transcenderAvatar = transcenderAvatar;
    }

    public void setBackwardNickName(String backwardNickName) {
        this.backwardNickName = backwardNickName;
    }

    public void setBackwardAvatar(String backwardAvatar) {
        this.backwardAvatar = backwardAvatar;
    }


    public int getBefore() {
        return before;
    }

    public int getAfter() {
        return after;
    }

    public String getTranscenderNickName() {
        return transcenderNickName;
    }

    public String getTranscenderAvatar() {
        return transcenderAvatar;
    }

    public String getBackwardNickName() {
        return backwardNickName;
    }
}
