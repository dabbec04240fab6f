package tv.garvoza.play.view.macwindowanim;

/** Start and end of a magic-window animation (called on the main thread). */
public interface AnimationCallback {
    void onAnimationStart();

    void onAnimationEnd();
}
