package com.yixia.liveplay.bean.QATeam;

/**
 * One teammate's state for a question: whether they answered, what, and whether they are still in.
 */
public class TeamAccessItemMemberBean {

    private String memberId;
    private String nickName;
    private String photoUrl;
    private boolean isLeader;
    /**
     * 是否仍有答题资格
     */
    private boolean qualified;
    /**
     * 是否已作答
     */
    private boolean isAnswered;
    private String answer;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(boolean isLeader) {
        this.isLeader = isLeader;
    }

    public boolean getQualified() {
        return qualified;
    }

    public void setQualified(boolean qualified) {
        this.qualified = qualified;
    }

    public boolean getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public String toString() {
        return "TeamAccessItemMemberBean{memberId=" + memberId + ", qualified=" + qualified
                + ", isAnswered=" + isAnswered + ", answer=" + answer + '}';
    }
}
