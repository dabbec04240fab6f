package tv.garvoza.play.bean;

public class LoveFansBean {

    public static class MedalListBean {
    }
}
