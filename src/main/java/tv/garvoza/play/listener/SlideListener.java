package tv.garvoza.play.listener;

/**
 * Reports a slide with the video's width and height, and its direction, NORMAL or LEFT.
 */
public interface SlideListener {

    enum SlideDirection {NORMAL, LEFT}

    void onSlide(int videoWidth, int videoHeight);
    void onSlideDirection(SlideDirection direction);

}
