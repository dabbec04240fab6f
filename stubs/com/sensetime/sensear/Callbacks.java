// Stand-in for the AR engine SDK's native callback interfaces (closed classes of the engine).
package com.sensetime.sensear;

public class Callbacks {
    public interface StatusListener {
        void onMaterialRenderBegin(String instanceId);

        void onMaterialRenderEnd(String instanceId);
    }

    public interface ResultListener {
        void onTimeReport(TimeReportData data);
    }
}
