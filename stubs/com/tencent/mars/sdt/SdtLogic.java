// Stand-in for Tencent Mars' SdtLogic (signal detection of the native long link; none runs here).
package com.tencent.mars.sdt;

public class SdtLogic {
    private static ICallBack callBack;

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }

    public interface ICallBack {
        void reportSignalDetectResults(String resultsJson);
    }
}
