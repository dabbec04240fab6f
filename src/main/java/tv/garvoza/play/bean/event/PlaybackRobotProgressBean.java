package tv.garvoza.play.bean.event;

public class PlaybackRobotProgressBean {
    private long progress;

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public PlaybackRobotProgressBean(long progress) {
        this.progress = progress;
    }
}
