// Stand-in for the AR engine SDK's detection result holder (a closed class of the engine).
package com.sensetime.sensear.detectResult;

public class SenseArDetectResult {
    public int faceCount;
}
