package tv.garvoza.play.bean;

public class AudienceListBean {

    public static class AudienMemberBean {
    }
}
