/*
 * A single callback that reports progress as an integer percentage.
 */
package tv.garvoza.play.listener;

public interface ProgressListener {
    void onProgress(int percent);
}
