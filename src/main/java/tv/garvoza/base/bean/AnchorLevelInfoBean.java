package tv.garvoza.base.bean;

import java.io.Serializable;

public class AnchorLevelInfoBean implements Serializable {
    private int anchorLevel;
    private int dailyRank;
    private int levelOpen;
    private long needScore;
    private int progress;
    private int rank;
    private int taskCount;
    private int taskCurr;

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(int anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public int getDailyRank() {
        return dailyRank;
    }

    public void setDailyRank(int dailyRank) {
        this.dailyRank = dailyRank;
    }

    public int getLevelOpen() {
        return levelOpen;
    }

    public void setLevelOpen(int levelOpen) {
        this.levelOpen = levelOpen;
    }

    public long getNeedScore() {
        return needScore;
    }

    public void setNeedScore(long needScore) {
        this.needScore = needScore;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public void setTaskCurr(int taskCurr) {
        this.taskCurr = taskCurr;
    }
}
