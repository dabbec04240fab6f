package com.valvivio.statistics.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The payload of one upload: the common header (cm) and the log entries.
 */
public class LogBean implements Serializable {
    private LogHeaderBean cm;
    private ArrayList<LogContentBean> log;

    public LogHeaderBean getCm() {
        return cm;
    }

    public void setCm(LogHeaderBean cm) {
        this.cm = cm;
    }

    public ArrayList<LogContentBean> getLog() {
        return log;
    }

    public void setLog(ArrayList<LogContentBean> log) {
        this.log = log;
    }
}
