package tv.yixia.login.bean;

/**
 * Reply of the nickname check: the nickname checked and whether another member already uses it.
 */
public class CheckNameBean {
    private String nickname;
    private int isexist;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getIsexist() {
        return isexist;
    }

    public void setIsexist(int isexist) {
        this.isexist = isexist;
    }
}
