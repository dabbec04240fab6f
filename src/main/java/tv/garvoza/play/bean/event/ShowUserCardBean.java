package tv.garvoza.play.bean.event;

public class ShowUserCardBean {
}
