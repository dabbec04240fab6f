package tv.garvoza.play.bean;

public class SliderBean {
}
