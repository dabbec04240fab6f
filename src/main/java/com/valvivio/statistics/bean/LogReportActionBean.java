package com.valvivio.statistics.bean;

import java.io.Serializable;

/**
 * An upload envelope with its log payload.
 */
public class LogReportActionBean extends LogReportBaseBean {
    private LogBean data;

    public LogBean getData() {
        return data;
    }

    public void setData(LogBean data) {
        this.data = data;
    }
}
