package tv.garvoza.linkchat.domain;

import java.io.Serializable;

/**
 * Reply data of /private_chat/api/apply_private_chat: the 1-to-1 chat room and whether the balance pays for it (balance_status 1 yes, 0 recharge first); the caller adds the anchor's face.
 */
public class LinkChatRoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String scid;
    private int balance_status;
    private long memberid;
    private String nickname;
    private String avatar;
    private String cover;
    private int per_minutegolds;


    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public int getBalance_status() {
        return balance_status;
    }

    public void setBalance_status(int balance_status) {
        this.balance_status = balance_status;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getPer_minutegolds() {
        return per_minutegolds;
    }

    public void setPer_minutegolds(int per_minutegolds) {
        this.per_minutegolds = per_minutegolds;
    }
}
