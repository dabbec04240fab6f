package tv.garvoza.play.bean;

import java.util.List;

public class AudienceListBean {
    private List<AudienMemberBean> nobleTop;
    private List<AudienMemberBean> nobleList;
    private List<AudienMemberBean> commonTop;
    private List<AudienMemberBean> commonList;

    public List<AudienMemberBean> getNobleTop() {
        return nobleTop;
    }

    public List<AudienMemberBean> getNobleList() {
        return nobleList;
    }

    public List<AudienMemberBean> getCommonTop() {
        return commonTop;
    }

    public List<AudienMemberBean> getCommonList() {
        return commonList;
    }

    public static class AudienMemberBean {
        private long memberId;
        private String nickName;
        private String avatar;
        private int level;
        private int nobleLevel;
        private int nobleStar;
        private long gold;

        public long getMemberId() {
            return memberId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getLevel() {
            return level;
        }

        public int getNobleLevel() {
            return nobleLevel;
        }

        public int getNobleStar() {
            return nobleStar;
        }

        public long getGold() {
            return gold;
        }
    }
}
