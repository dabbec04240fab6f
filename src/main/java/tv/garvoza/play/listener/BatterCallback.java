/*
 * Callbacks for a combo run: its start, each count update, and its end.
 */
package tv.garvoza.play.listener;

public interface BatterCallback {

    void onBatterCount(int count);
    void onBatterStart();
    void onBatterEnd();

}
