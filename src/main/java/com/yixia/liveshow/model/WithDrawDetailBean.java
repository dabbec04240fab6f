package com.yixia.liveshow.model;

import java.util.List;

/** One page of withdraw records. */
public class WithDrawDetailBean {
    private List<WithdrawRecordBean> list;
    private int total;
    private int limit;

    public List<WithdrawRecordBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public int getLimit() {
        return limit;
    }

    /** One withdrawal: money, time, state and the refusal reason. */
    public static class WithdrawRecordBean {
        private String money;
        private String time;
        private int status;
        private String reason;

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }

        public String getReason() {
            return reason;
        }

    }
}
