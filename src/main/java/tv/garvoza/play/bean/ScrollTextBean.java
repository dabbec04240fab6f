package tv.garvoza.play.bean;

/**
 * One line of a fans group's news ticker.
 */
public class ScrollTextBean {

    private String content;

    public String getContent() {
        return content;
    }
}
