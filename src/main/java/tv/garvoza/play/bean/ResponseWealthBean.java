package tv.garvoza.play.bean;

public class ResponseWealthBean<T> {
}
