// Stand-in for the AR engine SDK's per-frame timing report (a closed class of the engine).
package com.sensetime.sensear;

public class TimeReportData {
    public long firstTime;
    public long secondTime;
    public long thirdTime;
    public long fourthTime;
    public long fifthTime;
    public long sixthTime;
}
