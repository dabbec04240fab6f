// Stand-in for the AR engine SDK's action-detection result (a closed class of the engine).
package com.sensetime.sensear;

public class SenseArActionInfo {
    public int[] handAction;
    public int handCount;
    public int[] faceAction;
    public int faceCount;
}
