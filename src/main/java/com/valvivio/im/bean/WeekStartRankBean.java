package com.valvivio.im.bean;

/**
 * The anchor's week-star gift ranking: this week's and last week's rank with the gift cover.
 */
public class WeekStartRankBean {
    private WeekRank currentWeek;
    private WeekRank lastWeek;

    public WeekRank getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(WeekRank currentWeek) {
        this.currentWeek = currentWeek;
    }

    public WeekRank getLastWeek() {
        return lastWeek;
    }

    public void setLastWeek(WeekRank lastWeek) {
        this.lastWeek = lastWeek;
    }

    public static class WeekRank {
        private int rank;
        private String cover;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

}
